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
		ArrayList arraylist = AdsMogoRequestDomain.getThirdDomains();
		ArrayList arraylist1 = (ArrayList) arraylist.clone();
		Random random = new Random();
		while (arraylist1.size() > 0) {
			int i = Math.abs(random.nextInt()) % arraylist1.size();
			thirdDomains.add((String) arraylist1.remove(i));
		}

		String s1 = AdsMogoRequestDomain.getSecondDomain();
		String s2 = String.format(
				AdsMogoRequestDomain.urlConfig,
				new Object[] {
						adsMogoLayout.configCenter.getAppid(),
						Integer.valueOf(295),
						Integer.valueOf(adsMogoLayout.configCenter.getAdType()),
						adsMogoLayout.configCenter.getCountryCode() });
		baseRequestUrl = (new StringBuilder()).append("http://cfg.")
				.append(s1).append("%s").append(s2).toString();
	}

	private String getCfgDomain(int i, String s) {
		String s1 = (String) thirdDomains.get(i);
		String s2 = String.format(baseRequestUrl, new Object[] { s1 });
		if (!TextUtils.isEmpty(s)) {
			s2 = (new StringBuilder()).append(s2).append("&timestamp=")
					.append(timestamp.replace(" ", "%20")).toString();
		}
		return s2;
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
			String s = getCfgDomain(i, timestamp);
			L.i(AdsMogoUtil.ADMOGO,"getConfigData url is :"+s);
			String data = adsMogoNetWorkHelper.getContentByGetType(s);
			L.i(AdsMogoUtil.ADMOGO,"getConfigData is :"+data);
			if (TextUtils.isEmpty(data)) {
				continue;
			}
			L.i(AdsMogoUtil.ADMOGO,"getConfigData is not null");
			adsMogoLayout.scheduler.schedule(new SendOfflineData(
					adsMogoLayout), 0L, TimeUnit.SECONDS);
			if(data.replace("\n", "").equals("[\"empty\"]")){
				L.i(AdsMogoUtil.ADMOGO,"getConfigData is Empty");
				return null;
			}
			L.i(AdsMogoUtil.ADMOGO,"getConfigData is no Empty");
			Activity activity = (Activity) adsMogoLayout.activityReference.get();
			if (activity != null) {
				FileReadWrite.writeConfigRomSource(
						activity,
						adsMogoLayout.configCenter.getAppid(),
						(new StringBuilder(String.valueOf(adsMogoLayout.configCenter
								.getAdType()))).toString(),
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
