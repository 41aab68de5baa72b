/*
 * Support shared by the ad tests. waitFor polls a condition while draining the main looper and
 * gives up after a fixed time. The shadow WebView reports page loads as successful, so code that
 * waits on page-finished callbacks can proceed.
 */
package com.adsmogo.controller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.adsmogo.util.AdsMogoUtil;

import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Waiting for the ad library's threads, and a WebView whose pages finish loading. */
public class AdsTestSupport {

	/** Runs the UI thread's tasks until the condition holds (60 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				// The failure message carries the ad library's log lines, so a timed-out test
				// shows what the library did before it stalled.
				fail("timed out; the ad library logged: " + ShadowLog.getLogsForTag(AdsMogoUtil.ADMOGO));
			}
			shadowOf(Looper.getMainLooper()).idle();
			// idle only runs main-looper tasks; the sleep gives the library's own threads time to
			// finish work and post results.
			Thread.sleep(20);
		}
	}

	/** Robolectric's WebView loads nothing; this one reports each loaded page as finished. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
				String historyUrl) {
			performSuccessfulPageLoadClientCallbacks();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}
}
