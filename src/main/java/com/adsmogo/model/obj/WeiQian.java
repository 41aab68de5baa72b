/*
 * A bean for one ad's type, headline, body, target URLs and view and click beacon URLs. Every
 * field is a String, null until its setter is called.
 */
package com.adsmogo.model.obj;

/**
 * One ad of the WeiQian ad API reply.
 */
public class WeiQian {
	private String type;
	private String headline;
	private String body;
	private String clickUrl;
	private String url;
	private String beaconsViewUrl;
	private String beaconsClickUrl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBeaconsViewUrl() {
		return beaconsViewUrl;
	}

	public void setBeaconsViewUrl(String beaconsViewUrl) {
		this.beaconsViewUrl = beaconsViewUrl;
	}

	public String getBeaconsClickUrl() {
		return beaconsClickUrl;
	}

	public void setBeaconsClickUrl(String beaconsClickUrl) {
		this.beaconsClickUrl = beaconsClickUrl;
	}
}
