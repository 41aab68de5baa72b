/*
 * Loads the ad configuration through a fallback chain of sources once a network ping succeeds.
 * refreshConfig starts the ping with this object as delegate, and pingSuccess then queues
 * RefreshConfigRunnable on the layout's scheduler. That runnable builds a fresh chain of memory,
 * storage, server and offline-asset sources, using the fast or normal variants depending on
 * express mode, and calls refreshConfig on the head of the chain. Each link either posts
 * configuration into the config center's shared data list or hands off to its nextConfigSource.
 * After the chain returns, a non-empty data list marks the layout ready and an update is posted to
 * the layout's handler.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRamSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRomSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigServiceSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRamSourceNormal;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRomSourceNormal;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigServiceSourceNormal;
import com.adsmogo.util.AdsMogoNetworkState;
import com.adsmogo.util.AdsMogoUpDate;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.util.concurrent.TimeUnit;

/**
 * 用户配置处理父类
 * 
 */
public class AdsMogoConfigSource implements AdsMogoNetworkState.PingStateDelegate {

	/**
	 * Links of the chain; RefreshConfigRunnable fills in only the set that matches the express
	 * mode, and each run replaces them with new instances.
	 */
	AdsMogoConfigSource configServiceSourceFast;
	AdsMogoConfigSource configServiceSourceNormal;
	AdsMogoConfigSource configRomSourceFast;
	AdsMogoConfigSource configRomSourceNormal;
	AdsMogoConfigSource configRamSourceFast;
	AdsMogoConfigSource configRamSourceNormal;
	/**
	 * Fallback link that a source calls when it has no configuration; RefreshConfigRunnable sets
	 * it, and the offline-file link is given none.
	 */
	public AdsMogoConfigSource nextConfigSource;
	AdsMogoConfigSource configSourceOfflineFile;
	protected AdsMogoLayout adsMogoLayout;

	public AdsMogoConfigSource(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	/*
	 * ping线程回调网络检测成功回调(non-Javadoc)
	 * 
	 * @see
	 * com.adsmogo.util.AdsMogoNetworkState.PingStateDelegate#pingSuccess()
	 */
	public void pingSuccess() {
		// A delay of zero queues the chain on the scheduler right away, so pingSuccess returns
		// without doing the loading work itself.
		adsMogoLayout.scheduler.schedule(new RefreshConfigRunnable(this), 0,
				TimeUnit.SECONDS);
	}

	/**
	 * 调用网络检测(ping)，根据ping的结果进行刷新
	 */
	public void refreshConfig() {
		// Subclasses override this with their own lookup, so only the base instance pings; only
		// pingSuccess is implemented here, so loading starts only after a successful ping.
		new AdsMogoNetworkState().startPing(this);
	}

	static class RefreshConfigRunnable implements Runnable {
		final AdsMogoConfigSource source;

		RefreshConfigRunnable(AdsMogoConfigSource source) {
			this.source = source;
		}

		public void run() {
			if (source.adsMogoLayout == null) {
				L.e(AdsMogoUtil.ADMOGO,
						"AdsMogoConfigSource refreshConfig adsMogoLayout is null");
				return;
			}
			if (source.adsMogoLayout.configCenter.isExpressMode()) {
				L.i(AdsMogoUtil.ADMOGO, "ad is expressModel");
				source.configRamSourceFast = new AdsMogoConfigRamSourceFast(
						source.adsMogoLayout);
				source.configRomSourceFast = new AdsMogoConfigRomSourceFast(
						source.adsMogoLayout);
				source.configServiceSourceFast = new AdsMogoConfigServiceSourceFast(
						source.adsMogoLayout);
				source.configSourceOfflineFile = new AdsMogoConfigSourceOfflineFile(
						source.adsMogoLayout);
				source.configRamSourceFast.nextConfigSource = source.configRomSourceFast;
				source.configRomSourceFast.nextConfigSource = source.configServiceSourceFast;
				source.configServiceSourceFast.nextConfigSource = source.configSourceOfflineFile;
				// The chain runs synchronously on this thread, so the size check below sees
				// whatever the links posted before returning.
				source.configRamSourceFast.refreshConfig();
			} else {
				L.i(AdsMogoUtil.ADMOGO, "ad not is expressModel");
				source.configRamSourceNormal = new AdsMogoConfigRamSourceNormal(
						source.adsMogoLayout);
				source.configRomSourceNormal = new AdsMogoConfigRomSourceNormal(
						source.adsMogoLayout);
				source.configServiceSourceNormal = new AdsMogoConfigServiceSourceNormal(
						source.adsMogoLayout);
				source.configSourceOfflineFile = new AdsMogoConfigSourceOfflineFile(
						source.adsMogoLayout);
				source.configRamSourceNormal.nextConfigSource = source.configRomSourceNormal;
				source.configRomSourceNormal.nextConfigSource = source.configServiceSourceNormal;
				source.configServiceSourceNormal.nextConfigSource = source.configSourceOfflineFile;
				source.configRamSourceNormal.refreshConfig();
			}
			L.i(AdsMogoUtil.ADMOGO, "get config ok");
			L.i(AdsMogoUtil.ADMOGO, "configList size:"
					+ source.adsMogoLayout.configCenter.adsMogoConfigDataList
							.size());
			// An empty list means no source produced configuration, so the layout is not marked
			// ready and no update is posted.
			if (source.adsMogoLayout.configCenter.adsMogoConfigDataList.size() > 0) {
				source.adsMogoLayout.isReadyLoadAd();
				// 回调更新广告
				Runnable runnable = new Runnable() {
					public void run() {
						AdsMogoUpDate upDate = new AdsMogoUpDate(
								source.adsMogoLayout);
						upDate.upDate();
					}
				};
				try {
					// The update is posted to the layout's handler instead of run here, so it runs
					// on that handler's thread; a failed post is only printed.
					source.adsMogoLayout.handler.post(runnable);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
