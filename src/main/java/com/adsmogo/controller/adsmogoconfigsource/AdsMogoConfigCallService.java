/*
 * Fetches the app's ad config from the server by trying third-level domains in random order until
 * one returns non-empty text. The constructor builds a URL template once, and getConfigData fills
 * in each domain in turn. A real config is cached to storage through the activity and then parsed
 * by AdsMogoAnalysisJson. Any response also schedules SendOfflineData on the layout's scheduler.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.count.SendOfflineData;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AdsMogoConfigCallService {
	AdsMogoLayout adsMogoLayout = null;
	String timestamp = null;
	ArrayList thirdDomains = new ArrayList();
	String baseRequestUrl = null;

	public AdsMogoConfigCallService(AdsMogoLayout adsMogoLayout, String timestamp) {
		this.adsMogoLayout = adsMogoLayout;
		this.timestamp = timestamp;
		ArrayList domains = AdsMogoRequestDomain.getThirdDomains();
		// Shuffles a shallow copy by drawing without replacement, leaving the shared domain list
		// unchanged.
		ArrayList unpicked = (ArrayList) domains.clone();
		Random random = new Random();
		while (unpicked.size() > 0) {
			int i = Math.abs(random.nextInt()) % unpicked.size();
			thirdDomains.add(unpicked.remove(i));
		}

		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		String path = String.format(
				AdsMogoRequestDomain.urlConfig,
				adsMogoLayout.configCenter.getAppid(),
				295,
				adsMogoLayout.configCenter.getAdType(),
				adsMogoLayout.configCenter.getCountryCode());
		// The %s slot for the third domain sits between the second domain and the already
		// formatted path.
		baseRequestUrl = "http://cfg." + secondDomain + "%s" + path;
	}

	private String getConfigUrl(int i, String timestamp) {
		String thirdDomain = (String) thirdDomains.get(i);
		String url = String.format(baseRequestUrl, thirdDomain);
		if (!TextUtils.isEmpty(timestamp)) {
			// Only spaces are encoded, so a timestamp "a b" is sent as "a%20b".
			url = url + "&timestamp=" + timestamp.replace(" ", "%20");
		}
		return url;
	}

	public AdsMogoConfigData getConfigData() {
		if (adsMogoLayout == null) {
		    L.i(AdsMogoUtil.ADMOGO,"AdsMogoConfigCallService getConfigData adsMogoLayout is null");
			return null;
		}
		if (adsMogoLayout.configCenter == null) {
		    L.i(AdsMogoUtil.ADMOGO,"AdsMogoConfigCallService getConfigData configCenter is null");
			return null;
		}
		AdsMogoNetWorkHelper adsMogoNetWorkHelper = new AdsMogoNetWorkHelper();
		L.i(AdsMogoUtil.ADMOGO,"AdsMogoConfigCallService thirdDomains size is:"+thirdDomains.size());
		for (int i = 0; i < thirdDomains.size(); i++) {
			String url = getConfigUrl(i, timestamp);
			L.i(AdsMogoUtil.ADMOGO,"getConfigData url is :"+url);
			String data = adsMogoNetWorkHelper.getContentByGetType(url);
			L.i(AdsMogoUtil.ADMOGO,"getConfigData is :"+data);
			// An empty reply moves on to the next domain, and null is returned once all have
			// failed.
			if (TextUtils.isEmpty(data)) {
				continue;
			}
			L.i(AdsMogoUtil.ADMOGO,"getConfigData is not null");
			// Offline data is sent as soon as any domain answers, even with the empty marker.
			adsMogoLayout.scheduler.schedule(new SendOfflineData(
					adsMogoLayout), 0L, TimeUnit.SECONDS);
			// Newlines are removed before comparing. The marker means there is no config, so
			// nothing is cached and null is returned.
			if(data.replace("\n", "").equals("[\"empty\"]")){
				L.i(AdsMogoUtil.ADMOGO,"getConfigData is Empty");
				return null;
			}
			L.i(AdsMogoUtil.ADMOGO,"getConfigData is no Empty");
			// If the activity is gone, caching is skipped but the data is still parsed and
			// returned.
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity != null) {
				FileReadWrite.writeConfigRomSource(
						activity,
						adsMogoLayout.configCenter.getAppid(),
						String.valueOf(adsMogoLayout.configCenter
								.getAdType()),
						adsMogoLayout.configCenter.getCountryCode(),
						data);
			} else {
			    L.i(AdsMogoUtil.ADMOGO,"AdsMogoConfigCallService getConfigData activity is null");
			}
			return AdsMogoAnalysisJson.parseConfigurationString(data,
					adsMogoLayout.configCenter.getCountryCode());
		}

		return null;
	}
}
