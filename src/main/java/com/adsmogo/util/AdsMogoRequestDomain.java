/*
 * Holds format strings for the config, update and count paths, plus the domain pieces.
 * AdsMogoNetworkState builds its host from the second domain and the first third domain.
 */
package com.adsmogo.util;

import java.util.ArrayList;

/**
 * Hosts and paths of the ad configuration server: http://cfg.<second domain><third domain><path>.
 */
public class AdsMogoRequestDomain {
	/** appid, SDK version, ad type, country code. */
	public static String urlConfig = "/config?appid=%s&ver=%d&type=%d&country=%s";
	/** appid. */
	public static String urlUpdate = "/update?appid=%s";
	/** appid, network id, network type: one click on an ad. */
	public static String urlCount = "/count?appid=%s&nid=%s&type=%d";

	/**
	 * getThirdDomains returns this list itself, so every caller shares it and sees any change made
	 * to it.
	 */
	private static final ArrayList thirdDomains = new ArrayList();
	static {
		thirdDomains.add(".example");
		thirdDomains.add(".test");
	}

	public static ArrayList getThirdDomains() {
		return thirdDomains;
	}

	public static String getSecondDomain() {
		return "ads";
	}
}
