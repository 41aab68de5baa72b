/*
 * The banner view starts a configuration refresh for its appid in its constructor. When a
 * configuration is ready, isReadyLoadAd creates the core on the UI thread and starts the rotation.
 * Touches that start on the view are passed to the core as possible clicks. The single-thread
 * scheduler and the main-thread handler are shared by the core, the adapters and their runnables.
 * clearThread shuts both down for good.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.controller.listener.AdsMogoListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The banner view: it loads the configuration for its appid and then shows the ads the core
 * picks, one network at a time.
 */
public class AdsMogoLayout extends RelativeLayout {
	/** Ad type of a banner. */
	static final int BANNER = 2;

	public final WeakReference<Activity> activityReference;
	public final AdsMogoConfigCenter configCenter;
	/**
	 * Bound to the main looper, so posts from any thread run on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so scheduled timers, requests and rotations run one after another.
	 */
	public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	AdsMogoListener adsMogoListener;
	private AdsMogoCore core;

	public AdsMogoLayout(Activity activity, String appid, boolean expressMode) {
		super(activity);
		activityReference = new WeakReference<Activity>(activity);
		configCenter = new AdsMogoConfigCenter(appid, BANNER, expressMode);
		new AdsMogoConfigSource(this).refreshConfig();
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		adsMogoListener = listener;
	}

	public AdsMogoListener getAdsMogoListener() {
		return adsMogoListener;
	}

	/** A configuration has been posted: the core starts once, on the UI thread. */
	public void isReadyLoadAd() {
		handler.post(new Runnable() {
			public void run() {
				// Repeated calls create no second core, and after clearThread the shut-down
				// scheduler stops a late call from starting one.
				if (core == null && !scheduler.isShutdown()) {
					core = new AdsMogoCore(AdsMogoLayout.this);
					core.rotate();
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN counts, so one tap is one click check. Returning super's result leaves
		// the touch to reach the ad view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && core != null) {
			core.click();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Drops the configurations cached for this process. */
	public static void clear() {
		// The map is static, so every layout in the process loses its cached configurations.
		AdsMogoConfigCenter.ramConfig.clear();
	}

	/** Stops the scheduler, the rotation and the adapters. */
	public void clearThread() {
		// shutdownNow drops queued tasks and interrupts a running one. Removing all callbacks also
		// drops pending result posts, so none of them reaches the core.
		scheduler.shutdownNow();
		handler.removeCallbacksAndMessages(null);
		if (core != null) {
			core.stop();
		}
	}
}
