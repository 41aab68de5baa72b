/*
 * Lets the WeiQian ad page load inside its own WebView, because the default
 * shouldOverrideUrlLoading returns false. When a page finishes, it starts the beacon-view count
 * and reports success.
 */
package com.adsmogo.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WeiQianWebViewClient extends
		WebViewClient {

	final WeiQianAPIAdapter adapter;

	WeiQianWebViewClient(WeiQianAPIAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (adapter.weiqian != null) {
			String bv = adapter.weiqian.getBeaconsViewUrl();
			// No thread is started for a null or empty beacon URL; success is still reported
			// below.
			if (bv != null && !bv.equals("")) {
				new WeiQianCountThread(adapter, bv).start();
			}
		}
		// The WebView itself is the ad view handed to the core.
		adapter.sendResult(true,view);

	}
}
