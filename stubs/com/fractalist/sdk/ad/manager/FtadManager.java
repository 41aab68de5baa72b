// Stand-in for the Fractalist ad SDK (not the real SDK): fills its banner views and reports to the SDK's listeners.
package com.fractalist.sdk.ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fractalist.sdk.FractalistSdk;
import com.fractalist.sdk.ad.FtadSdk;
import com.fractalist.sdk.ad.FtadStatusListener;
import com.fractalist.sdk.ad.data.FtadReceiveState;
import com.fractalist.sdk.ad.view.FtadBannerView;

import java.util.ArrayList;

public class FtadManager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<FtadBannerView> needers = new ArrayList<FtadBannerView>();
	private String publisherId;
	private boolean running;

	public FtadManager(Activity activity) {
	}

	public void addFtadNeeder(FtadBannerView view) {
		needers.add(view);
	}

	public void setDownloadInterval(int seconds) {
	}

	public void setPublisherId(String id) {
		publisherId = id;
	}

	/** Fills each banner view once, on the UI thread: an ad needs the SDK set up and a publisher id. */
	public void start() {
		running = true;
		handler.post(new Runnable() {
			public void run() {
				if (!running) {
					return;
				}
				boolean ok = FractalistSdk.isReady() && publisherId != null && publisherId.length() > 0;
				for (FtadBannerView view : needers) {
					String id = view.getAdIdentify();
					for (FtadStatusListener listener : FtadSdk.listeners()) {
						if (ok) {
							view.showAd("Ad " + publisherId);
							listener.onReceiveAdSuccess(id);
							listener.onShowAdSuccess(id);
						} else {
							listener.onReceiveAdFailad(id, new FtadReceiveState());
						}
					}
				}
			}
		});
	}

	public void stop() {
		running = false;
	}
}
