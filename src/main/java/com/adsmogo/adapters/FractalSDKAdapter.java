/*
 * Wraps the Fractalist SDK as an AdsMogo adapter and turns SDK status callbacks into one success
 * or failure report. For ad type 128, handle() asks the SDK for a full-screen start view.
 * Otherwise it sets up the SDK, registers this adapter as the status listener, starts an
 * FtadManager that feeds a banner view, and adds that view centered in the layout. Each reporting
 * callback clears adsMogoCoreListener, so only the first result is forwarded. finish() stops the
 * manager and releases the SDK config.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;
import com.fractalist.sdk.FractalistSdk;
import com.fractalist.sdk.ad.FtadSdk;
import com.fractalist.sdk.ad.FtadStatusListener;
import com.fractalist.sdk.ad.data.FtadReceiveState;
import com.fractalist.sdk.ad.data.FtadShowState;
import com.fractalist.sdk.ad.manager.FtadManager;
import com.fractalist.sdk.ad.view.FtadBannerView;

public class FractalSDKAdapter extends AdsMogoAdapter implements FtadStatusListener {
    /**
     * Its key is used as the SDK publisher id on both paths.
     */
    private Ration ration;

    public FractalSDKAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
        super(adMogoLayout, ration);
        this.ration = ration;
    }

    private FtadManager manager;
    private FtadBannerView adView;
    /**
     * Captured in handle(). The callbacks and finish() read it, so they assume handle() ran while
     * the activity was alive.
     */
    private Activity activity;

    public Ration click() {
        return getRation();
    }

    /**
     * Stops the manager and clears the listener, so SDK callbacks that arrive later report
     * nothing.
     */
    public void finish() {
        if(adView != null) {
            adView = null;
        }
        if(manager != null) {
            manager.stop();
            manager = null;
        }
        adsMogoCoreListener = null;
        FractalistSdk.releaseSdkConfig(activity);
        L.d(AdsMogoUtil.ADMOGO, "Fractal Finished");
    }

    public void handle() {
        AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
        if (adsMogoLayout == null) {
            return;
        }
        activity = adsMogoLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        try {
            // Ad type 128 takes the full-screen path, and no banner view is created on it.
            if (adsMogoLayout.configCenter.getAdType() == 128) {
                FtadSdk.setNeedFullScreenStartView(true);
                FtadSdk.showFullScreenStartView(ration.key, activity, "500", this);
            } else {
                FractalistSdk.initSdkConfig(activity, false);
                FtadSdk.setPublisherId(ration.key);
                FtadSdk.addFtadStatusListener(this);

                manager = new FtadManager(activity);
                adView = new FtadBannerView(activity);
                adView.setAdIdentify("banner");
                adView.setShowCloseButton(false);
                manager.addFtadNeeder(adView);
                manager.setDownloadInterval(0);
                manager.setPublisherId(ration.key);
                manager.start();
                
                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // The view is added at once, but the result is reported later through the SDK
                // callbacks.
                adsMogoLayout.addView(adView, bannerLayoutParams);
                L.i(AdsMogoUtil.ADMOGO, "adViewRequest");
            }
        } catch (Exception e) {
            // A setup exception reports failure once and clears the listener.
            if (adsMogoCoreListener != null) {
                adsMogoCoreListener.requestAdFail(null);
                adsMogoCoreListener = null;
            }
        }
    }

    @Override
    public void onAdClosed(String id) {

    }

    @Override
    public void onAdFullScreenClose(String id) {

    }

    @Override
    public void onAdFullScreenShow(String id) {
        L.d(AdsMogoUtil.ADMOGO, "Fractal Full Screen Show Success");
        if (!activity.isFinishing()) {
            if (null != adsMogoCoreListener) {
                // On the full-screen path adView was never created, so the reported view is null.
                adsMogoCoreListener.requestAdSuccess(adView, FRACTAL);
                adsMogoCoreListener = null;
            }
        }
    }

    @Override
    public void onClick(String id) {

    }

    @Override
    public void onReceiveAdFailad(String id, FtadReceiveState state) {
        L.d(AdsMogoUtil.ADMOGO, "Fractal Receive Failed");
        if (!activity.isFinishing()) {
            if (null != adsMogoCoreListener) {
                adsMogoCoreListener.requestAdFail(adView);
                adsMogoCoreListener = null;
            }
        }
    }

    @Override
    public void onReceiveAdSuccess(String id) {
        L.d(AdsMogoUtil.ADMOGO, "Fractal Receive AD Success");
    }

    @Override
    public void onShowAdFailed(String id, FtadShowState state) {
        L.d(AdsMogoUtil.ADMOGO, "Fractal Show AD Failed");
        if (!activity.isFinishing()) {
            if (null != adsMogoCoreListener) {
                adsMogoCoreListener.requestAdFail(adView);
                adsMogoCoreListener = null;
            }
        }
    }

    @Override
    public void onShowAdSuccess(String id) {
        L.d(AdsMogoUtil.ADMOGO, "Fractal Show AD  Success");
        if (!activity.isFinishing()) {
            if (null != adsMogoCoreListener) {
                adsMogoCoreListener.requestAdSuccess(adView, FRACTAL);
                adsMogoCoreListener = null;
            }
        }
    }
}
