/*
 * Maps a ration's type to an adapter subclass, which the core wires up before calling handle().
 * The core sets adsMogoCoreListener and adsMogoCoreReference first, and the adapter reports its
 * result through that listener. An adapter may start a timer on the layout's scheduler, and after
 * 30 seconds the timer reports a failure through requestTimeOut. The layout is held weakly, so an
 * adapter does not keep it alive.
 */
package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * An ad network: handle() requests one ad and reports it to adsMogoCoreListener.
 */
public abstract class AdsMogoAdapter {
	/** Network ids (ration types) of the HTTP API adapters. */
	static final int FRACTAL = 50;
	static final int WEIQIAN = 56;
	/** The SDK adapters of the same networks have the network id plus this. */
	static final int SDK = 1000;
	/** Seconds an adapter with a timer waits for its ad. */
	private static final int TIMEOUT_SECONDS = 30;

	public WeakReference<AdsMogoLayout> adMogoLayoutReference;
	public WeakReference adsMogoCoreReference;
	public AdsMogoCoreListener adsMogoCoreListener;
	private final Ration ration;
	private ScheduledFuture timer;

	public AdsMogoAdapter(AdsMogoLayout adsMogoLayout, Ration ration) {
		adMogoLayoutReference = new WeakReference<AdsMogoLayout>(adsMogoLayout);
		this.ration = ration;
	}

	/** The adapter for the ration's type, or null for a type no adapter serves. */
	public static AdsMogoAdapter getAdapter(AdsMogoLayout adsMogoLayout, Ration ration) {
		try {
			switch (ration.type) {
			case FRACTAL:
				return new FractalAdapter(adsMogoLayout, ration);
			case WEIQIAN:
				return new WeiQianAPIAdapter(adsMogoLayout, ration);
			// Case labels must be constants, and FRACTAL + SDK is the constant 1050, as WEIQIAN +
			// SDK is 1056.
			case FRACTAL + SDK:
				return new FractalSDKAdapter(adsMogoLayout, ration);
			case WEIQIAN + SDK:
				return new WeiQianAdapter(adsMogoLayout, ration);
			}
		} catch (Exception e) {
			L.e(AdsMogoUtil.ADMOGO, "adapter for " + ration.name, e);
			return null;
		}
		return null;
	}

	public Ration getRation() {
		return ration;
	}

	public abstract void handle();

	public abstract void finish();

	/** The ration to count a click on the shown ad for, or null when it is not counted now. */
	public abstract Ration click();

	public void clearCache() {
	}

	/** The ad did not come in time: reported as a failure, unless a result was reported. */
	public void requestTimeOut() {
		// Cancels the timer first, which does nothing when the timer itself is running this
		// method.
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdFail(null);
			// Cleared so that a second call reports nothing.
			adsMogoCoreListener = null;
		}
	}

	public void startTimer() {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		// With no layout, or a scheduler that is shut down, no timer is set; schedule would
		// otherwise throw RejectedExecutionException.
		if (layout == null || layout.scheduler.isShutdown()) {
			return;
		}
		timer = layout.scheduler.schedule(new Runnable() {
			public void run() {
				requestTimeOut();
			}
		}, TIMEOUT_SECONDS, TimeUnit.SECONDS);
	}

	public void shoutdownTimer() {
		if (timer != null) {
			// false lets a timeout that is already running finish instead of interrupting it.
			timer.cancel(false);
			timer = null;
		}
	}
}
