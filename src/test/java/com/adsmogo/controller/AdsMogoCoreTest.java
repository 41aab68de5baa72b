package com.adsmogo.controller;

import static com.adsmogo.controller.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoListener;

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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTestSupport.LoadingWebView.class)
public class AdsMogoCoreTest {
	private AdServer server;
	private AdsMogoLayout layout;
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

	/** Serves a config of these rations and starts a layout on it. */
	private void start(String rations) {
		String section = "{\"extra\":{\"cycle_time\":600,\"location_on\":0,\"transition\":0,\"improve_click\":0,"
				+ "\"timestamp\":\"t1\",\"background_color_rgb\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1},"
				+ "\"text_color_rgb\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1}},\"rations\":[" + rations + "]}";
		server.setConfig("app", 2, new AdsMogoConfigCenter("app", 2, false).getCountryCode(), section);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new AdsMogoLayout(activity, "app", false);
		layout.setAdsMogoListener(new Recorder());
	}

	private static String ration(String name, int type, int weight, int priority, String key) {
		return "{\"nid\":\"" + name + "\",\"type\":" + type + ",\"nname\":\"" + name + "\",\"weight\":" + weight
				+ ",\"priority\":" + priority + ",\"testmodel\":0,\"key\":" + key + "}";
	}

	private Callable<Boolean> received() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return received != null;
			}
		};
	}

	@Test
	public void fractalAdComesFromTheServerAndIsShown() throws Exception {
		server.putFractalAd("pid1", "{\"adviewparam1\":\"\",\"adviewparam2\":\"\",\"adviewurl1\":\"http://www.admarket.mobi/img1.png\","
				+ "\"adviewurl2\":\"\",\"adclicktype\":\"1\",\"adclickslogan\":\"\",\"adclickurl1\":\"http://www.admarket.mobi/land\","
				+ "\"adclickurl2\":\"\",\"adclickurl3\":\"\",\"adviewtype\":3,\"adtitle\":\"Carrots\","
				+ "\"beacon\":\"http://www.admarket.mobi/beacon/1\",\"addesc\":\"\"}");
		start(ration("fractal", 50, 100, 1, "\"pid1\""));

		waitFor(received());
		assertEquals("[request fractal, receive fractal]", events.toString());
		assertTrue(received instanceof WebView);
		assertSame(layout, received.getParent());
		assertTrue(server.requests().toString(), server.requests().contains("GET /beacon/1"));
	}

	@Test
	public void failedFractalRequestMovesToWeiQian() throws Exception {
		server.putWeiQianAd("pub", "{\"type\":\"image\",\"url\":\"http://s2s.adwaken.cn:8090/img.png\","
				+ "\"clickUrl\":\"http://s2s.adwaken.cn:8090/land\",\"beacons\":[{\"type\":\"view\",\"url\":"
				+ "\"http://s2s.adwaken.cn:8090/view/7\"},{\"type\":\"click\",\"url\":\"http://s2s.adwaken.cn:8090/click/7\"}]}");
		// no Fractal ad for "none"; the WeiQian ration has no weight, so only a fallback reaches it
		start(ration("fractal", 50, 100, 1, "\"none\"") + ","
				+ ration("weiqian", 56, 0, 2, "\"{\\\"AppID\\\":\\\"app\\\",\\\"PublisherID\\\":\\\"pub\\\"}\""));

		waitFor(received());
		assertEquals("[request fractal, request weiqian, receive weiqian]", events.toString());
		assertSame(layout, received.getParent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests().contains("GET /view/7");
			}
		});
	}

	class Recorder implements AdsMogoListener {
		public void onClickAd(String name) {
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
