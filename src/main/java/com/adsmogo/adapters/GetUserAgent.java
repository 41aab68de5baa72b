/*
 * Creates a WebView for the activity and stores it in the static FractalAdapter.webView. It then
 * reads the user agent into adapter.UA, in that order.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Reads the WebView user agent on the UI thread for the Fractal requests.
 */
class GetUserAgent implements Runnable {
	private final FractalAdapter adapter;
	private final Activity activity;

	GetUserAgent(FractalAdapter adapter, Activity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	public void run() {
		FractalAdapter.webView = new WebView(activity);
		adapter.UA = FractalAdapter.getUA(activity);
	}
}
