package com.adsmogo.controller;

import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests of the ad library.
 */
public class AdsMogoNetWorkHelper {
	private static final int TIMEOUT_TIME = 30000;

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_TIME);
		conn.setReadTimeout(TIMEOUT_TIME);
		return conn;
	}

	/** The body of a 200 reply, else null. */
	public String getContentByGetType(String url) {
		try {
			HttpURLConnection conn = open(url);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			L.w(AdsMogoUtil.ADMOGO, "GET " + url + " failed: " + e);
			return null;
		}
	}

	/** The status code of the reply, or -1 without one. */
	public int getStatusCodeByGetType(String url) {
		try {
			HttpURLConnection conn = open(url);
			try {
				return conn.getResponseCode();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			L.w(AdsMogoUtil.ADMOGO, "GET " + url + " failed: " + e);
			return -1;
		}
	}
}
