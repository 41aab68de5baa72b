/*
 * Drives AdsMogoLayout end to end. Each test loads an AdServer with a config section and ad or
 * update data, then builds a layout on a Robolectric activity with the Recorder listener. It then
 * polls through waitFor until the listener's events or the server's request log show the outcome.
 * Static layout state is cleared before each test, and the layout's threads and the server are
 * stopped after it.
 */
package com.adsmogo.controller;

import static com.adsmogo.controller.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.controller.service.UpdateService;

import adserver.AdServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTestSupport.LoadingWebView.class)
public class AdsMogoCoreTest {
	private AdServer server;
	private AdsMogoLayout layout;
	/**
	 * Listener callbacks in arrival order, as "request X", "receive X", "click X" or "failed", so
	 * tests can assert the exact sequence.
	 */
	private final List<String> events = new ArrayList<String>();
	private ViewGroup received;

	@Before
	public void startServer() throws Exception {
		AdsMogoLayout.clear();
		server = new AdServer("www.admarket.mobi");
	}

	@After
	public void stop() {
		if (layout != null) {
			layout.clearThread();
		}
		server.stop();
	}

	private static String json(String singleQuoted) {
		// Lets JSON be written with single quotes inside Java strings; every ' becomes ", so no
		// value written this way can contain a single quote.
		return singleQuoted.replace('\'', '"');
	}

	/** Serves a config of these extra fields and rations and starts a layout on it. */
	private void start(String extra, String rations) {
		// Adds fixed location, transition and click settings, timestamp "t1", and black, opaque
		// colours around the caller's extra fields. rations is appended without conversion, so it
		// must already use double quotes.
		String section = json("{'extra':{" + extra + ",'location_on':0,'transition':0,'improve_click':0,'timestamp':'t1',"
				+ "'background_color_rgb':{'red':0,'green':0,'blue':0,'alpha':1},"
				+ "'text_color_rgb':{'red':0,'green':0,'blue':0,'alpha':1}},'rations':[") + rations + "]}";
		// The country code comes from a config center built with the same app id "app" and 2 as
		// the layout, so the served section is keyed as the layout looks it up.
		server.setConfig("app", 2, new AdsMogoConfigCenter("app", 2, false).getCountryCode(), section);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new AdsMogoLayout(activity, "app", false);
		layout.setAdsMogoListener(new Recorder());
	}

	/** A ration; key is its JSON value. */
	private static String ration(String name, int type, int weight, int priority, String key) {
		// key is appended after json() has run, so a string key such as WEIQIAN_KEY keeps its
		// escaped double quotes while the single quotes inside it stay single.
		return json("{'nid':'" + name + "','type':" + type + ",'nname':'" + name + "','weight':" + weight
				+ ",'priority':" + priority + ",'testmodel':0,'key':") + key + "}";
	}

	/**
	 * A JSON string whose content is itself object text, so the ration's key field parses as a
	 * string, not a nested object.
	 */
	private static final String WEIQIAN_KEY = "\"{'AppID':'app','PublisherID':'pub'}\"";

	/**
	 * other is captured when the call is made: received(null) waits for any first ad, and
	 * received(received) waits for a view different from the one current when the wait began.
	 */
	private Callable<Boolean> received(final ViewGroup other) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return received != null && received != other;
			}
		};
	}

	private Callable<Boolean> requested(final String request) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.requests().contains(request);
			}
		};
	}

	@Test
	public void fractalAdComesFromTheServerIsShownCountsClicksAndRotates() throws Exception {
		server.putFractalAd("pid1", json("{'adviewparam1':'','adviewparam2':'','adviewurl1':'http://www.admarket.mobi/img1.png',"
				+ "'adviewurl2':'','adclicktype':'1','adclickslogan':'','adclickurl1':'http://www.admarket.mobi/land',"
				+ "'adclickurl2':'','adclickurl3':'','adviewtype':3,'adtitle':'Carrots',"
				+ "'beacon':'http://www.admarket.mobi/beacon/1','addesc':''}"));
		// A cycle_time of 1 keeps rotation quick enough for the final wait to finish within
		// waitFor's limit; the single ration carries all the weight.
		start(json("'cycle_time':1"), ration("fractal", 50, 100, 1, "\"pid1\""));

		waitFor(received(null));
		assertEquals("[request fractal, receive fractal]", events.toString());
		assertTrue(received instanceof WebView);
		assertSame(layout, received.getParent());
		waitFor(requested("GET /beacon/1"));

		// a touch on the ad counts a click at the config server
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor(requested("GET /count?appid=app&nid=fractal&type=50"));
		assertTrue(events.contains("click fractal"));

		// a cycle later the next ad takes its place
		waitFor(received(received));
		// The new ad replaces the old view: the layout still holds exactly one child, the latest
		// one.
		assertEquals(1, layout.getChildCount());
		assertSame(received, layout.getChildAt(0));
	}

	@Test
	public void failedFractalRequestMovesToWeiQian() throws Exception {
		server.putWeiQianAd("pub", json("{'type':'image','url':'http://s2s.adwaken.cn:8090/img.png',"
				+ "'clickUrl':'https://s2s.adwaken.cn:8090/land','beacons':[{'type':'view','url':"
				+ "'http://s2s.adwaken.cn:8090/view/7'},{'type':'click','url':'http://s2s.adwaken.cn:8090/click/7'}]}"));
		// no Fractal ad for "none"; the WeiQian ration has no weight, so only a fallback reaches it
		start(json("'cycle_time':600"), ration("fractal", 50, 100, 1, "\"none\"") + ","
				+ ration("weiqian", 56, 0, 2, WEIQIAN_KEY));

		waitFor(received(null));
		// The failed ration's request comes before the fallback's, and no "failed" event appears
		// between them, since the fallback succeeded.
		assertEquals("[request fractal, request weiqian, receive weiqian]", events.toString());
		assertSame(layout, received.getParent());
		waitFor(requested("GET /view/7"));

		// a tap opens its landing page, a secure one too
		received.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The landing page opens as an AdsMogoWebView activity started from the layout's activity,
		// with the click URL in the "link" extra; the https URL must arrive unchanged.
		Intent landing = shadowOf(layout.activityReference.get()).getNextStartedActivity();
		assertEquals(AdsMogoWebView.class.getName(), landing.getComponent().getClassName());
		assertEquals("https://s2s.adwaken.cn:8090/land", landing.getStringExtra("link"));
	}

	@Test
	public void updateCheckOffersANewerVersion() throws Exception {
		server.setUpdate("app", json("{'package':'yy.game.mrabbiten','verNum':99,'des':'More maps',"
				+ "'url':'http://cfg.ads.example/app.apk','verName':'2.0','date':'2026-01-01'}"));
		start(json("'cycle_time':600,'package':'yy.game.mrabbiten','version':'99'"),
				ration("weiqian sdk", 1056, 1, 1, WEIQIAN_KEY));

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("More maps"));
		// Pressing the positive button and then draining the main looper must start UpdateService
		// with the served url in its "mogo_link" extra.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals("http://cfg.ads.example/app.apk", started.getStringExtra("mogo_link"));
	}

	/**
	 * Records only request, receive, click and failure callbacks; the other listener methods stay
	 * empty, so they never appear in events.
	 */
	class Recorder implements AdsMogoListener {
		public void onClickAd(String name) {
			events.add("click " + name);
		}

		public void onRealClickAd() {
		}

		public void onCloseMogoDialog() {
		}

		public void onCloseAd() {
		}

		public void onRequestAd(String name) {
			events.add("request " + name);
		}

		public void onReceiveAd(ViewGroup adView, String name) {
			events.add("receive " + name);
			received = adView;
		}

		public void onFailedReceiveAd() {
			events.add("failed");
		}
	}
}
