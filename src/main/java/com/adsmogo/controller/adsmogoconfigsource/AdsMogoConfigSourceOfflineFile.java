/*
 * Last-resort configuration source that reads a bundled asset named after the app id.
 * refreshConfig checks that the layout, activity and config center exist, then opens
 * "<appid>.config" from the activity's assets and reads it into a string.
 * parseOfflineConfigurationString picks the section for the ad type and country, parses it and
 * caches it in the shared in-memory map. It then posts it to the data list and writes it to
 * storage for the storage source. A missing asset is only logged, and this link never calls a
 * further source.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线文件
 * 
 */
public class AdsMogoConfigSourceOfflineFile extends AdsMogoConfigSource {

	public AdsMogoConfigSourceOfflineFile(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 * @param adType
	 * @param appid
	 */
	private void parseOfflineConfigurationString(String json, int adType,
			String appid) {
		JSONObject jsonConfig = null;
		try {
			jsonConfig = new JSONObject(json);
			// 解析数据
			String countryCode = adsMogoLayout.configCenter.getCountryCode();
			// Type 6 selects the full-screen section and any other type the banner one; "cn" in
			// any letter case picks the _cn variant and every other code the _en one, so type 6
			// with "CN" reads fullscreen_cn.
			if (adType == 6) { // 全屏
				if (countryCode.equalsIgnoreCase("cn")) {
					jsonConfig = jsonConfig.getJSONObject("fullscreen_cn");
				} else {
					jsonConfig = jsonConfig.getJSONObject("fullscreen_en");
				}
			} else {
				if (countryCode.equalsIgnoreCase("cn")) {
					jsonConfig = jsonConfig.getJSONObject("banner_cn");
				} else {
					jsonConfig = jsonConfig.getJSONObject("banner_en");
				}
			}
			// Only the chosen section is parsed and written to storage, not the whole file.
			json = jsonConfig.toString();
			if (TextUtils.isEmpty(json)) {
				return;
			}
			AdsMogoConfigData configData = AdsMogoAnalysisJson
					.parseConfigurationString(json, countryCode);
			if (configData != null) {
				// The key is app id, type and country concatenated, so "abc", 6, "cn" gives
				// "abc6cn", the same key the memory source builds for its lookup.
				AdsMogoConfigCenter.ramConfig
						.put(appid + adType + countryCode, configData);
				adsMogoLayout.configCenter.adsMogoConfigDataList
						.postConfigData(configData);
			}
			// 写rom
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				L.i(AdsMogoUtil.ADMOGO,
						"AdsMogoConfigCallService getConfigData activity is null");
				return;
			}
			String adTypeStr = adType + "";
			FileReadWrite.writeConfigRomSource(activity, appid, adTypeStr,
					countryCode, json);
		} catch (JSONException e) {
			L.e(AdsMogoUtil.ADMOGO,
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		} catch (NullPointerException e) {
			L.e(AdsMogoUtil.ADMOGO,
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		}
	}

	/**
	 * 流转化成String
	 * 
	 * @param is
	 * @return
	 */
	public String convertStreamToString(InputStream is) {
		// Each line gets a trailing newline, so the result ends with one; close is attempted in
		// every case, and the method returns null if reading or closing fails.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			L.e(AdsMogoUtil.ADMOGO,
					"Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				L.e(AdsMogoUtil.ADMOGO,
						"Caught IOException in convertStreamToString()", e);
				return null;
			}
		}
		return sb.toString();
	}

	/*
	 * 刷新配置(non-Javadoc)
	 * 
	 * @see
	 * com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource#refreshConfig
	 * ()
	 */
	public void refreshConfig() {
		try {
			L.v(AdsMogoUtil.ADMOGO, "read Offline File");
			if (adsMogoLayout == null) {
				L.i(AdsMogoUtil.ADMOGO,
						"AdsMogoConfigSourceOfflineFile refreshConfig adsMogoLayout is null");
				return;
			}
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				L.i(AdsMogoUtil.ADMOGO,
						"AdsMogoConfigSourceOfflineFile refreshConfig activity is null");
				return;
			}
			if (adsMogoLayout.configCenter == null) {
				L.i(AdsMogoUtil.ADMOGO,
						"AdsMogoConfigSourceOfflineFile refreshConfig configCenter is null");
				return;
			}
			String appid = adsMogoLayout.configCenter.getAppid();
			int adType = adsMogoLayout.configCenter.getAdType();

			AssetManager assetMg = activity.getAssets();
			// A missing asset throws IOException, which is caught below and logged as no offline
			// file.
			InputStream ims = assetMg.open(appid + ".config");
			String json = convertStreamToString(ims);
			parseOfflineConfigurationString(json, adType, appid);
		} catch (IOException e) {
			L.v(AdsMogoUtil.ADMOGO, "No Offline File");
		}
	}

}
