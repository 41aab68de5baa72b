// Stand-in for the Fractalist ad SDK (not the real SDK): listeners; it has no full-screen start view.
package com.fractalist.sdk.ad;

import android.app.Activity;

import com.fractalist.sdk.ad.data.FtadShowState;

import java.util.ArrayList;

public class FtadSdk {
	private static final ArrayList<FtadStatusListener> listeners = new ArrayList<FtadStatusListener>();

	public static void setPublisherId(String id) {
	}

	public static void addFtadStatusListener(FtadStatusListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public static void removeListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	public static ArrayList<FtadStatusListener> listeners() {
		synchronized (listeners) {
			return new ArrayList<FtadStatusListener>(listeners);
		}
	}

	public static void setNeedFullScreenStartView(boolean need) {
	}

	/** The start view (ad type 128) is not served here: the listener hears at once that none is shown. */
	public static void showFullScreenStartView(String pid, Activity activity, String millis,
			FtadStatusListener listener) {
		listener.onShowAdFailed(pid, new FtadShowState());
	}
}
