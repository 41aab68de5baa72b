/*
 * Builds a WeiQian ad request from the ration's JSON key and from device, network and screen data,
 * then sends one GET. An "ok" reply is parsed into adapter.weiqian and handed on through
 * PostDisplayWeiQianRunnable. Success is reported later, by WeiQianWebViewClient, once the page
 * loads. Every failure after the key is read reports sendResult(false, null). A missing layout or
 * activity ends the run silently.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.encryption.SHA1;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class RequestWeiQianRunnable implements Runnable {
	
	final WeiQianAPIAdapter adapter;
	private Ration ration;

	
	public RequestWeiQianRunnable(WeiQianAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	@Override
	public void run() {
		AdsMogoLayout adMogoLayout = adapter.adMogoLayoutReference.get();
		// No result is sent here, so the core gets no report from this run.
		if (adMogoLayout == null) {
			L.e(AdsMogoUtil.ADMOGO, "Request  weiQian adMogoLayout=null");
			return;
		}

		Activity activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		
		String appKey = "";
		String publishId = "";
		try {
			// ration.key must be a JSON object with both AppID and PublisherID. A missing name
			// makes getString throw, and the failure is reported.
			JSONObject j = new JSONObject(ration.key);
			appKey = j.getString("AppID");
			publishId = j.getString("PublisherID");
		} catch (Exception e) {
			adapter.sendResult(false, null);
			L.e(AdsMogoUtil.ADMOGO, "WeiQian parse JSON or Stringformat err :" + e);
			return;
		}
		
		// The MAC address loses its colons and is lowercased before hashing, so "AA:BB" is hashed
		// as "aabb".
		String dev = 
			SHA1.SHA(GetUserInfo.getIDByMAC(activity).replace(":", "").toLowerCase());
		
		String packagename = GetUserInfo.getPackageName(activity);
		
		String ip = GetUserInfo.getIpAddress();
		
		String mcc = GetUserInfo.getMccInfo(activity);
		
		String mnc = GetUserInfo.getMncInfo(activity);
		String lat = "";
		String lng = "";
		// The config center shown always returns "", so lat and lng stay empty and are never
		// appended.
		String latAndLong = adMogoLayout.configCenter.getLatitudeAndlongitude();
		if (latAndLong != null && !latAndLong.equals("")) {
			// "12.3,45.6" gives lat "12.3" and lng "45.6"; a value without a comma leaves both
			// empty.
			String strings[] = latAndLong.split(",");
			if (strings != null && strings.length > 1) {
				lat = strings[0];
				lng = strings[1];
			}
		}
		String sr = "";
		int screen[] = AdsMogoScreenCalc.getWidthAndHeight(activity);
		if (screen != null && screen.length > 1)
			sr = screen[0] + "x" + screen[1];
		// Network type "2" maps to ct "1", and every other value maps to "2".
		String ct = GetUserInfo.getNetworkType(activity).equals("2") ? "1" : "2";
		String mf = WeiQianAPIAdapter.encodeInfo(Build.MANUFACTURER);
		String md = WeiQianAPIAdapter.encodeInfo(Build.MODEL);
		String imei = GetUserInfo.getImei(activity);
		String imsi = GetUserInfo.getImsi(activity);
		String httpUrl = null;
		try {
			// The twelve arguments fill APIURL in this order, with a fixed "1" in sixth place. A
			// pattern that does not fit them throws, and the failure is reported.
			httpUrl = String.format(WeiQianAPIAdapter.APIURL, new Object[] { dev, publishId
					, appKey, packagename, ip, "1", sr, ct,
					mf, md, imei, imsi });
		} catch (Exception e2) {
			adapter.sendResult(false, null);
			L.e(AdsMogoUtil.ADMOGO, "WeiQian URL Stringformat err :" + e2);
			return;
		}
		// Optional parameters are appended only when non-empty. Only ua is passed through
		// encodeInfo; the others go in as they are.
		if (!TextUtils.isEmpty(mcc))
			httpUrl += "&mcc=" + mcc;
		if (!TextUtils.isEmpty(mnc))
			httpUrl += "&mnc=" + mnc;
		if (!TextUtils.isEmpty(lat))
			httpUrl += "&lat=" + lat;
		if (!TextUtils.isEmpty(lng))
			httpUrl += "&lng=" + lng;
		if (!TextUtils.isEmpty(adapter.UA))
			httpUrl += "&ua=" + WeiQianAPIAdapter.encodeInfo(adapter.UA);
		try {
			
			org.apache.http.params.HttpParams httpParameters = new BasicHttpParams();
			// Connection and read timeouts both use TIMEOUT_TIME, in milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, WeiQianAPIAdapter.TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParameters, WeiQianAPIAdapter.TIMEOUT_TIME);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			if (!TextUtils.isEmpty(httpUrl)) {
				HttpGet mHttpGet = new HttpGet(httpUrl);
				HttpResponse mResponse = httpClient.execute(mHttpGet);
				if (mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(mResponse.getEntity());
					// An empty body counts as a failure, the same as a non-200 reply.
					if (TextUtils.isEmpty(retSrc)) {
						L.e(AdsMogoUtil.ADMOGO, "WeiQian return is null");
						adapter.sendResult(false, null);
					} else {
						JSONObject jsonObj = new JSONObject(retSrc);
						// A body that is not JSON, or lacks "status", throws and is reported by
						// the catch below.
						String status = jsonObj.getString("status");
						if (status.equals("ok")) {
							adapter.weiqian = adapter.parseWeiQianJson(jsonObj);
							// Scheduled with no delay on the layout's scheduler. A shut-down
							// scheduler throws there, and the catch reports the failure.
							if (adapter.weiqian != null)
								adMogoLayout.scheduler
										.schedule(
												new PostDisplayWeiQianRunnable(
														adapter), 0L,
												TimeUnit.SECONDS);
							else {
								L
										.e(AdsMogoUtil.ADMOGO,
												"Weiqian ads is null");
								adapter.sendResult(false, null);
							}
						} else {
							// If "message" is missing, getString throws before sendResult runs,
							// and the catch reports the failure instead.
							String errstr = jsonObj.getString("message");
							L.e(AdsMogoUtil.ADMOGO, "WeiQian request err :" + errstr);
							adapter.sendResult(false, null);
						}
					}
				} else {
					L
							.e(AdsMogoUtil.ADMOGO,
									"WeiQian request  err:StatusCode is not 200");
					adapter.sendResult(false, null);
				}
			}
		} catch (Exception e) {
			// Catches network, JSON and scheduling errors alike, so each of them ends in exactly
			// one failure report.
			adapter.sendResult(false, null);
			L.e(AdsMogoUtil.ADMOGO, "WeiQian request err:" + e);
		}
	}
}
