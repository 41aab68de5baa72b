/*
 * Tracks two adapters: requesting, whose ad is being fetched, and showing, whose view is in the
 * layout. A success moves requesting to showing and finishes the old one. Each adapter gets its
 * own Result, and a result counts only while that adapter is still requesting, so late reports are
 * dropped. Once stop sets stopped, no entry point starts or shows anything.
 */
package com.adsmogo.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.count.SendOfflineData;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoRequestDomain;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * The rotation: picks a ration with RationManager, lets its adapter request an ad, shows the
 * view of a success, moves to the next ration on a failure and picks again every cycleTime
 * seconds. Runs on the UI thread; adapter results from other threads are posted there.
 */
public class AdsMogoCore {
	private final WeakReference<AdsMogoLayout> layoutReference;
	private final RationManager rationManager;
	/** The adapter whose request is running, and the one whose ad is shown. */
	private AdsMogoAdapter requesting;
	private AdsMogoAdapter showing;
	/**
	 * Set only by stop and never cleared.
	 */
	private boolean stopped;

	public AdsMogoCore(AdsMogoLayout layout) {
		layoutReference = new WeakReference<AdsMogoLayout>(layout);
		rationManager = new RationManager(layout.configCenter);
	}

	/** Picks from the freshest configuration, by weight (or its adf network first). */
	public void rotate() {
		request(rationManager.getNextRation(true));
	}

	private void request(Ration ration) {
		AdsMogoLayout layout = layoutReference.get();
		if (layout == null || stopped) {
			return;
		}
		AdsMogoListener listener = layout.getAdsMogoListener();
		// With no ration, the app is told of the failure and a new rotation is tried after
		// cycleTime.
		if (ration == null) {
			if (listener != null) {
				listener.onFailedReceiveAd();
			}
			scheduleRotation(layout);
			return;
		}
		AdsMogoAdapter adapter = AdsMogoAdapter.getAdapter(layout, ration);
		// An unserved type skips at once to the next ration, recursing once per skipped ration
		// until one is served or none is left.
		if (adapter == null) {
			request(rationManager.getNextRation(false));
			return;
		}
		// Set before handle(), because an adapter may report during handle() and Result compares
		// against this field.
		requesting = adapter;
		adapter.adsMogoCoreReference = new WeakReference(this);
		// A fresh Result per adapter, so an older adapter's results fail the identity check.
		adapter.adsMogoCoreListener = new Result(adapter);
		if (listener != null) {
			listener.onRequestAd(ration.name);
		}
		adapter.handle();
	}

	private void scheduleRotation(AdsMogoLayout layout) {
		AdsMogoConfigData data = layout.configCenter.adsMogoConfigDataList.getCurConfigData();
		Extra extra = data == null ? null : data.getExtra();
		// Without an extra or a positive cycleTime, no further rotation happens and the current ad
		// stays.
		if (extra == null || extra.cycleTime <= 0 || layout.scheduler.isShutdown()) {
			return;
		}
		// Waits on the scheduler thread, then posts, so rotate runs on the UI thread; a cycleTime
		// of 30 rotates 30 seconds after this call.
		layout.scheduler.schedule(new Runnable() {
			public void run() {
				layout.handler.post(new Runnable() {
					public void run() {
						rotate();
					}
				});
			}
		}, extra.cycleTime, TimeUnit.SECONDS);
	}

	/** Takes the results of one adapter to the UI thread; those of an adapter no longer waited for are dropped. */
	class Result implements AdsMogoCoreListener {
		private final AdsMogoAdapter adapter;

		Result(AdsMogoAdapter adapter) {
			this.adapter = adapter;
		}

		public void requestAdSuccess(ViewGroup adView, int netType) {
			requestAdSuccess(adView, netType, RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		public void requestAdSuccess(final ViewGroup adView, int netType, final int widthPx, final int heightPx) {
			post(new Runnable() {
				public void run() {
					// A success arriving after a timeout or failure has moved on is ignored.
					if (requesting == adapter) {
						onSuccess(adView, widthPx, heightPx);
					}
				}
			});
		}

		public void requestAdFail(final ViewGroup adView) {
			post(new Runnable() {
				public void run() {
					if (requesting == adapter) {
						onFail(adView);
					}
				}
			});
		}

		private void post(Runnable runnable) {
			AdsMogoLayout layout = layoutReference.get();
			if (layout != null) {
				layout.handler.post(runnable);
			}
		}
	}

	private void onSuccess(ViewGroup adView, int widthPx, int heightPx) {
		AdsMogoLayout layout = layoutReference.get();
		if (layout == null || stopped) {
			return;
		}
		// Walks backwards so each removal leaves the indices still to visit unchanged.
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			View child = layout.getChildAt(i);
			if (child != adView) {
				layout.removeView(child);
			}
		}
		// Added only when unattached. A view the adapter already placed in the layout is kept, and
		// one with another parent is not added.
		if (adView != null && adView.getParent() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPx, heightPx);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(adView, params);
		}
		// The previous adapter is finished only now, after its view has been removed above.
		if (showing != null) {
			showing.finish();
			showing.clearCache();
		}
		showing = requesting;
		requesting = null;
		AdsMogoListener listener = layout.getAdsMogoListener();
		if (listener != null) {
			// showing is non-null here, because onSuccess runs only while requesting matched a
			// live adapter.
			listener.onReceiveAd(adView, showing.getRation().name);
		}
		scheduleRotation(layout);
	}

	private void onFail(ViewGroup adView) {
		AdsMogoLayout layout = layoutReference.get();
		if (layout == null || stopped) {
			return;
		}
		// Removed only if the failed view sits in this layout.
		if (adView != null && adView.getParent() == layout) {
			layout.removeView(adView);
		}
		// requesting is non-null here, because onFail runs only when it equals the reporting
		// adapter.
		requesting.finish();
		requesting = null;
		request(rationManager.getNextRation(false));
	}

	/** A touch on the shown ad: the adapter says whether it counts as a click now. */
	public void click() {
		if (showing != null) {
			// The adapter decides; null means this touch is not counted.
			Ration ration = showing.click();
			if (ration != null) {
				countClick(ration);
			}
		}
	}

	/** Counts one click on an ad of this ration and tells the app. */
	public void countClick(Ration ration) {
		AdsMogoLayout layout = layoutReference.get();
		if (layout == null) {
			return;
		}
		// The count URL is built from the domain parts plus urlCount, filled with appid, nid and
		// type, and stored before any send.
		SendOfflineData.store("http://cfg." + AdsMogoRequestDomain.getSecondDomain()
				+ AdsMogoRequestDomain.getThirdDomains().get(0)
				+ String.format(AdsMogoRequestDomain.urlCount, layout.configCenter.getAppid(), ration.nid,
						ration.type));
		// The click stays stored even with the scheduler shut down; only the immediate send is
		// skipped.
		if (!layout.scheduler.isShutdown()) {
			layout.scheduler.schedule(new SendOfflineData(layout), 0, TimeUnit.SECONDS);
		}
		AdsMogoListener listener = layout.getAdsMogoListener();
		if (listener != null) {
			listener.onClickAd(ration.name);
			listener.onRealClickAd();
		}
	}

	/** Stops the rotation and ends the adapters. */
	public void stop() {
		// Set first, so request, onSuccess and onFail ignore anything that arrives later.
		stopped = true;
		if (requesting != null) {
			requesting.finish();
			requesting = null;
		}
		if (showing != null) {
			showing.finish();
			showing.clearCache();
			showing = null;
		}
	}
}
