/*
 * Runs each GET on a new DefaultHttpClient with 30-second connect and read timeouts. Failures come
 * back as null or -1 instead of exceptions.
 */
package com.adsmogo.controller;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Plain GET requests of the ad library.
 */
public class AdsMogoNetWorkHelper {
	/**
	 * HttpConnectionParams takes milliseconds, so this is 30 seconds.
	 */
	private static final int TIMEOUT_TIME = 30000;

	private HttpResponse get(String url) throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		return new DefaultHttpClient(httpParams).execute(new HttpGet(url));
	}

	/** The body of a 200 reply, else null. */
	public String getContentByGetType(String url) {
		try {
			HttpResponse response = get(url);
			// Any other status, such as 204 or 404, gives null.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// UTF-8 is used only when the entity declares no charset.
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The status code of the reply, or -1 without one. */
	public int getStatusCodeByGetType(String url) {
		try {
			// Every status, 404 included, is returned as is; -1 means no response came at all.
			return get(url).getStatusLine().getStatusCode();
		} catch (Exception e) {
			return -1;
		}
	}
}
