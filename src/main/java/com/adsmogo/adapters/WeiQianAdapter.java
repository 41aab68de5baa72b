/*
 * Shows a banner through the WQ mobile SDK's ADView. The constructor reads AppID and PublisherID
 * from the ration key, which is JSON. handle() starts the timer, builds the view, registers this
 * adapter as the SDK's callback and adds the view centred in the layout. didReceiveAd,
 * didFailReceiveAd and requestTimeOut all end in sendResult, which stops the timer and clears the
 * listener, so only the first outcome reaches it.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;
import com.wqmobile.sdk.widget.ADView;
import com.wqmobile.sdk.widget.WQCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * weiqian渠道SDK.
 * 
 */
public class WeiQianAdapter extends AdsMogoAdapter implements WQCallback{
	/**
	 * The adView.
	 */
	private ADView adView;
	
	/**
	 * The AppID.
	 */
	private String AppID=null;
	
	/**
	 * The PublisherID.
	 */
	private  String PublisherID=null;
	
	/** The activity. */
	private Activity activity;

	/**
	 * A key that is not JSON, or that lacks AppID or PublisherID, throws JSONException out of the
	 * constructor.
	 */
	public WeiQianAdapter(AdsMogoLayout adMogoLayout, Ration ration) throws JSONException {
		super(adMogoLayout, ration);
		JSONObject j=new JSONObject(getRation().key);
		AppID=j.getString("AppID");
		PublisherID=j.getString("PublisherID");
		L.v(AdsMogoUtil.ADMOGO, "WeiQianSDKAdapter start");
	}
	
	@Override
	public void handle() {
		// The timer starts first, so every early return below must stop it.
		startTimer();
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			shoutdownTimer();
			return;
		}
		// 得到activity
		activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			shoutdownTimer();
			return;
		}
		// 得到当前ration配置信息
		adMogoLayout.configCenter.adsMogoConfigDataList
			.getCurConfigData().getExtra();
		// Any exception while building, registering or adding the view is reported as a failure.
		try {
			/**
			 * 请求广告
			 */
			if(adMogoLayout.configCenter.getAdType()==2){
				adView = new ADView(activity);
				adView.Init(AppID, PublisherID, 600, getRation().testmodel);
			} else {
				adMogoLayout.configCenter.getAdType();
			}
			// Registering this adapter routes the SDK's outcome to didReceiveAd or
			// didFailReceiveAd.
			adView.setAdReceiveCallBack(this);
			RelativeLayout.LayoutParams requestParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			requestParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			adMogoLayout.addView(adView,requestParams);
		} catch (Exception e) {
			L.d(AdsMogoUtil.ADMOGO, "WeiQian failure");
			sendResult(false, adView);
		}
	}
	
	/**
	 * Send result.
	 * 
	 * @param success
	 *            whether an ad came
	 * @param resultView
	 *            the result view
	 */
	private void sendResult(boolean success, ViewGroup resultView) {
		
		// The timer is stopped before the checks below, so it stops even when nothing can be
		// reported.
		this.shoutdownTimer();
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null) {
			return;
		}
		if (!success) {
			adsMogoCoreListener.requestAdFail(resultView);
		}
		else {
			adsMogoCoreListener.requestAdSuccess(resultView, WEIQIAN);
		}
		// Clearing the listener makes any later result, such as a timeout after success, return
		// early.
		adsMogoCoreListener = null;
	}


	@Override
	public void finish() {
		adsMogoCoreListener = null;
		L.d(AdsMogoUtil.ADMOGO, "WeiQian finish");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void didReceiveAd() {
		L.d(AdsMogoUtil.ADMOGO, "WeiQian success");
		// The callback is detached first, so the SDK cannot deliver a second outcome.
		adView.setAdReceiveCallBack(null);
		// activity is the field set in handle(), not the layout's current reference.
		if(!activity.isFinishing()){
			sendResult(true, adView);
		}
	}

	@Override
	public void didFailReceiveAd() {
		L.d(AdsMogoUtil.ADMOGO, "WeiQian failure");
		adView.setAdReceiveCallBack(null);
		if(!activity.isFinishing()){
		sendResult(false, adView);
		}
	}
	
	@Override
	public void requestTimeOut() {
		L.e(AdsMogoUtil.ADMOGO, "weiqian time out");
		// Reports failure with no view before the base timeout handling runs.
		sendResult(false, null);
		super.requestTimeOut();
	}
}
