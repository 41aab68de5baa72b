// Stand-in for the Fractalist ad SDK (not the real SDK): remembers whether it is set up.
package com.fractalist.sdk;

import android.app.Activity;

import com.fractalist.sdk.ad.FtadSdk;

public class FractalistSdk {
	private static boolean ready;

	public static void initSdkConfig(Activity activity, boolean test) {
		ready = activity != null;
	}

	public static void releaseSdkConfig(Activity activity) {
		ready = false;
		FtadSdk.removeListeners();
	}

	public static boolean isReady() {
		return ready;
	}
}
