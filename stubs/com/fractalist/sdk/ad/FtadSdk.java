// Stand-in for the Fractalist ad SDK (not the real SDK): publisher id, listeners, full-screen start view.
package com.fractalist.sdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.fractalist.sdk.ad.data.FtadShowState;

import java.util.ArrayList;

public class FtadSdk {
	private static final ArrayList<FtadStatusListener> listeners = new ArrayList<FtadStatusListener>();
	private static String publisherId;
	private static boolean needFullScreenStartView;

	public static void setPublisherId(String id) {
		publisherId = id;
	}

	public static String getPublisherId() {
		return publisherId;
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
		needFullScreenStartView = need;
	}

	/** Shows a full-screen view for the publisher id for the given milliseconds, then closes it. */
	public static void showFullScreenStartView(final String pid, Activity activity, String millis,
			final FtadStatusListener listener) {
		if (!needFullScreenStartView || pid == null || pid.length() == 0) {
			listener.onShowAdFailed(pid, new FtadShowState("no start view for publisher id " + pid));
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = new TextView(activity);
		view.setText(pid);
		dialog.setContentView(view);
		dialog.show();
		listener.onAdFullScreenShow(pid);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
				listener.onAdFullScreenClose(pid);
			}
		}, Long.parseLong(millis));
	}
}
