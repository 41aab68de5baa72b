/*
 * Events the ad layout reports to the app, from the request through receipt or failure, then
 * clicks and closing.
 */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

/**
 * What the ad layout tells the app.
 */
public interface AdsMogoListener {
	void onClickAd(String name);

	void onRealClickAd();

	void onCloseMogoDialog();

	void onCloseAd();

	void onRequestAd(String name);

	void onReceiveAd(ViewGroup adView, String name);

	void onFailedReceiveAd();
}
