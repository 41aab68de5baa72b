// Stand-in for the WQ ad SDK (not the real SDK): a plain view that shows its ad text and reports to its callback.
package com.wqmobile.sdk.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ADView extends FrameLayout {
	private final TextView text;
	private WQCallback callback;

	public ADView(Activity activity) {
		super(activity);
		text = new TextView(activity);
		addView(text);
	}

	public void setAdReceiveCallBack(WQCallback callback) {
		this.callback = callback;
	}

	/** Loads an ad on the UI thread: it needs an app id and a publisher id. */
	public void Init(final String appId, final String publisherId, int refreshSeconds, final boolean test) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean ok = appId != null && appId.length() > 0 && publisherId != null && publisherId.length() > 0;
				if (ok) {
					text.setText((test ? "Test ad " : "Ad ") + publisherId);
				}
				if (callback != null) {
					if (ok) {
						callback.didReceiveAd();
					} else {
						callback.didFailReceiveAd();
					}
				}
			}
		});
	}
}
