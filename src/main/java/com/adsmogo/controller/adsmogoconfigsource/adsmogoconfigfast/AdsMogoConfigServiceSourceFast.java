/*
 * Server link: asks AdsMogoConfigCallService for configuration, sending the timestamp of the
 * freshest configuration already in the data list, or "" when the list is empty. A returned
 * configuration is cached in the in-memory map and posted to the list. When the request yields
 * nothing, the next source, the offline file in the chain, is tried only if the list is still
 * empty. This keeps any configuration the storage link posted earlier.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCallService;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

/**
 * 网络请求
 * 
 */
public class AdsMogoConfigServiceSourceFast extends AdsMogoConfigSource {

	public AdsMogoConfigServiceSourceFast(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	/*
	 * 刷新配置信息(non-Javadoc)
	 * 
	 * @see
	 * com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource#refreshConfig
	 * ()
	 */
	public void refreshConfig() {
		if (adsMogoLayout == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigServiceSource refreshConfig adsMogoLayout is null");
			return;
		}
		if (adsMogoLayout.configCenter == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigServiceSource refreshConfig configCenter is null");
			return;
		}
		if (adsMogoLayout.configCenter.adsMogoConfigDataList == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigServiceSource refreshConfig configList is null");
			return;
		}
		String timeStamp = "";

		// getFreshConfigData(false) is only called on a non-empty list; a config without extra
		// data leaves the timestamp as "".
		if (adsMogoLayout.configCenter.adsMogoConfigDataList.size() > 0) {
			Extra extra = adsMogoLayout.configCenter.adsMogoConfigDataList
					.getFreshConfigData(false).getExtra();
			if (extra != null) {
				timeStamp = extra.timestamp;
			}
		}
		L.i(AdsMogoUtil.ADMOGO, "Config timeStamp is :" + timeStamp);
		AdsMogoConfigCallService adsMogoConfigCallService = new AdsMogoConfigCallService(
				adsMogoLayout, timeStamp);
		// The result comes back directly, so the request finishes before this method goes on, on
		// whichever thread called refreshConfig.
		AdsMogoConfigData configData = adsMogoConfigCallService.getConfigData();
		if (configData != null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigCallService configData is not null");
			String appid = adsMogoLayout.configCenter.getAppid();
			int adType = adsMogoLayout.configCenter.getAdType();
			String countryCode = adsMogoLayout.configCenter.getCountryCode();
			AdsMogoConfigCenter.ramConfig.put(appid + adType + countryCode,
					configData);
			adsMogoLayout.configCenter.adsMogoConfigDataList
					.postConfigData(configData);
		} else {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigCallService configData is null");
			if (adsMogoLayout.configCenter.adsMogoConfigDataList.size() <= 0) {
				nextConfigSource.refreshConfig();
			}
		}
	}

}
