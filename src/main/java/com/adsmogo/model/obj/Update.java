/*
 * A plain holder of one offered version. versionCode is an int; version and date are kept as
 * strings.
 */
package com.adsmogo.model.obj;

/**
 * A new version of the app offered by the update server.
 */
public class Update {
	public String packageName;
	public String description;
	public String download_url;
	public String version;
	public String date;
	public String appName;
	public int versionCode;
}
