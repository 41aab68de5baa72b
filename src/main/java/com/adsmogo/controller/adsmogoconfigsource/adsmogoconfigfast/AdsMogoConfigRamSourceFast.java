/*
 * Memory cache link: looks up the static ramConfig map with the key app id + ad type + country
 * code. On a hit it posts that configuration to the data list; on a miss it passes control to the
 * next source.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

/**
 * 内存配置缓存处理
 * 
 */
public class AdsMogoConfigRamSourceFast extends AdsMogoConfigSource {

	public AdsMogoConfigRamSourceFast(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	/*
	 * 刷新配置(non-Javadoc)
	 * 
	 * @see
	 * com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource#refreshConfig
	 * ()
	 */
	public void refreshConfig() {
		if (adsMogoLayout == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigRamSourceFast refreshConfig adsMogoLayout is null");
			return;
		}
		if (adsMogoLayout.configCenter == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigRamSourceFast refreshConfig adsMogoLayout.configCenter is null");
			return;
		}

		AdsMogoConfigData ram = null;
		// The lookup is skipped on an empty map, so ram stays null and the chain falls through to
		// the next source.
		if (AdsMogoConfigCenter.ramConfig.size() > 0) {
			L.i(AdsMogoUtil.ADMOGO, "ramConfig size > 0");
			String appid = adsMogoLayout.configCenter.getAppid();
			int adType = adsMogoLayout.configCenter.getAdType();
			String countryCode = adsMogoLayout.configCenter.getCountryCode();
			ram = (AdsMogoConfigData) AdsMogoConfigCenter.ramConfig.get(appid
					+ adType + countryCode);
		}

		if (ram == null) {
			L.i(AdsMogoUtil.ADMOGO, "ram is null");
			// 调用下一级
			if (nextConfigSource != null) {
				nextConfigSource.refreshConfig();
			}
		} else {
			L.i(AdsMogoUtil.ADMOGO, "ram is not null");
			if (adsMogoLayout.configCenter.adsMogoConfigDataList != null) {
				adsMogoLayout.configCenter.adsMogoConfigDataList
						.postConfigData(ram);
				// Clearing the link after a hit keeps this instance from reaching later sources;
				// if the data list is null, nothing is posted and the link stays in place.
				this.nextConfigSource = null;
			}
		}
	}

}
