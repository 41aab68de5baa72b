// Stand-in for the Fractalist ad SDK (not the real SDK): a plain banner view showing its ad text.
package com.fractalist.sdk.ad.view;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FtadBannerView extends FrameLayout {
	private final TextView text;
	private String adIdentify;

	public FtadBannerView(Activity activity) {
		super(activity);
		text = new TextView(activity);
		addView(text);
	}

	public void setAdIdentify(String id) {
		adIdentify = id;
	}

	public String getAdIdentify() {
		return adIdentify;
	}

	public void setShowCloseButton(boolean show) {
	}

	public void showAd(String adText) {
		text.setText(adText);
	}
}
