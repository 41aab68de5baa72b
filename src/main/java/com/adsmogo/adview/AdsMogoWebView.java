/*
 * Shows an activity that fills the screen with a WebView and loads the "link" intent extra. A
 * plain WebViewClient keeps link navigation inside this WebView.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser for ad clicks: opens the extra "link".
 */
public class AdsMogoWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
