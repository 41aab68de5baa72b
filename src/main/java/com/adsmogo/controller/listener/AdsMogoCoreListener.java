/*
 * Callbacks an adapter makes into the core: a success call with or without the ad's pixel size,
 * and a failure call.
 */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

/**
 * What an adapter tells the core about its request.
 */
public interface AdsMogoCoreListener {
	void requestAdSuccess(ViewGroup adView, int netType);

	void requestAdSuccess(ViewGroup adView, int netType, int widthPx, int heightPx);

	void requestAdFail(ViewGroup adView);
}
