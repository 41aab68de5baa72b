// Stand-in for the WQ ad SDK (not the real SDK): what an ad view reports.
package com.wqmobile.sdk.widget;

public interface WQCallback {
	void didReceiveAd();

	void didFailReceiveAd();
}
