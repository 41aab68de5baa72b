/*
 * Holds what a layout requests and the configurations that arrive for it. The country code is read
 * once, from the default locale at construction, and each instance keeps its own
 * AdsMogoConfigDataList. The static ramConfig is shared by every instance in the process.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the layout asks for (appid, ad type, country, mode) and the configurations it got.
 */
public class AdsMogoConfigCenter {
	/** Configurations of this process, keyed appid + adType + countryCode. */
	public static Map ramConfig = new HashMap();

	/**
	 * One list per layout, separate from the static ramConfig.
	 */
	public AdsMogoConfigDataList adsMogoConfigDataList = new AdsMogoConfigDataList();

	private final String appid;
	private final int adType;
	private final boolean expressMode;
	private final String countryCode;

	public AdsMogoConfigCenter(String appid, int adType, boolean expressMode) {
		this.appid = appid;
		this.adType = adType;
		this.expressMode = expressMode;
		// Lowercased under Locale.US, so "US" becomes "us" whatever the device locale. A locale
		// with no country gives "".
		this.countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.US);
	}

	public String getAppid() {
		return appid;
	}

	public int getAdType() {
		return adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public boolean isExpressMode() {
		return expressMode;
	}

	/** "lat,lng", or "" while no location is known (the app asks for none). */
	public String getLatitudeAndlongitude() {
		return "";
	}
}
