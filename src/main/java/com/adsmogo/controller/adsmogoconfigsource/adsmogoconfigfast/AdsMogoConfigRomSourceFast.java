/*
 * Storage cache link: reads a saved configuration through FileReadWrite for the current app id, ad
 * type and country code. On a miss it calls the next source at once on the same thread. On a hit
 * it posts the configuration and copies it into the in-memory map under the key the memory source
 * uses. It then queues ConfigCallServiceRunnable, so the next source, the server link in the
 * chain, refreshes in the background while the stored data is already in use.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.util.concurrent.TimeUnit;

/**
 * Rom文件缓存获取
 * 
 */
public class AdsMogoConfigRomSourceFast extends AdsMogoConfigSource {

	public AdsMogoConfigRomSourceFast(AdsMogoLayout adsMogoLayout) {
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
					"AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
			return;
		}
		if (adsMogoLayout.configCenter == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigRomSourceFast refreshConfig configCenter is null");
			return;
		}
		if (adsMogoLayout.configCenter.adsMogoConfigDataList == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
			return;
		}
		// The layout holds the activity through a reference that may be cleared; without the
		// activity storage cannot be read, so the chain stops here without calling the next
		// source.
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			L.i(AdsMogoUtil.ADMOGO,
					"AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
			return;
		}
		String appid = adsMogoLayout.configCenter.getAppid();
		int adType = adsMogoLayout.configCenter.getAdType();
		String countryCode = adsMogoLayout.configCenter.getCountryCode();
		AdsMogoConfigData rom = FileReadWrite.readConfigRomSource(activity,
				appid, adType + "", countryCode);

		if (rom == null) {
			L.i(AdsMogoUtil.ADMOGO, "rom is null");
			// 调用下一级
			if (nextConfigSource != null) {
				nextConfigSource.refreshConfig();
			}
		} else {
			L.i(AdsMogoUtil.ADMOGO, "rom not is null");
			adsMogoLayout.configCenter.adsMogoConfigDataList.postConfigData(rom);
			AdsMogoConfigCenter.ramConfig
					.put(appid + adType + countryCode, rom);
			// 启动线程
			if (adsMogoLayout != null) {
				// Passes the stored config's timestamp, or "" when it has no extra data; the delay
				// of zero queues the runnable immediately.
				adsMogoLayout.scheduler.schedule(
						new ConfigCallServiceRunnable(this,
								rom.getExtra() == null ? "" : rom.getExtra().timestamp, this), 0,
						TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * 开启Service获取刷新
	 * 
	 */
	static class ConfigCallServiceRunnable implements Runnable {

		/**
		 * When built from refreshConfig, this and adsMogoConfigRomSourceFast refer to the same
		 * source.
		 */
		final AdsMogoConfigRomSourceFast fast;
		String timeStmp;
		AdsMogoConfigRomSourceFast adsMogoConfigRomSourceFast;

		public ConfigCallServiceRunnable(AdsMogoConfigRomSourceFast fast,
				String timeStmp,
				AdsMogoConfigRomSourceFast adsMogoConfigRomSourceFast) {
			this.fast = fast;
			this.timeStmp = timeStmp;
			this.adsMogoConfigRomSourceFast = adsMogoConfigRomSourceFast;
		}

		public void run() {
			L.i(AdsMogoUtil.ADMOGO, "Runnable call service");
			// nextConfigSource is read when the runnable runs, not when it is queued; if it is
			// null, nothing is refreshed.
			if (adsMogoConfigRomSourceFast.nextConfigSource != null) {
				adsMogoConfigRomSourceFast.nextConfigSource.refreshConfig();
			}
		}
	}
}
