/*
 * Fetches a banner ad from a server API and shows it in a WebView sized 320 by 48
 * density-independent pixels. handle() posts a user-agent lookup to the layout's handler, works
 * out the banner's pixel size and schedules RequestWeiQianRunnable with no delay on the layout's
 * scheduler. parseWeiQianJson turns a server reply into a WeiQian. displayWeiQianAD, wrapped by
 * DisplayWeiQianRunnable, renders the weiqian field and wires up click handling. Results reach the
 * core listener through sendResult, which reads the px320 and px48 values set in handle(), so
 * handle() must run before any result is sent.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.model.obj.WeiQian;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class WeiQianAPIAdapter.
 */
public class WeiQianAPIAdapter extends AdsMogoAdapter {
	/**
	 * One WebView shared by every adapter instance, created lazily by getUA only to read the
	 * default user-agent string.
	 */
	static WebView webView;

	/** The density. */
	private double density;

	/** The px48. */
	private double px48;

	/** The px320. */
	private double px320;

	/** The extra. */
	Extra extra;

	/** The weiqian广告内容. */
	WeiQian weiqian;

	/**
	 * Filled by GetUserAgent when the layout's handler runs it; stays empty until then, or for
	 * good if no context was given.
	 */
	String UA = "";

	/** The APIURL. */
	static String APIURL = "http://s2s.adwaken.cn:8090/wqs2s/getad?dev=%s&key=%s&as=%s&pf=Android&pkg=%s&sw=320&sh=48&exm=true&IP=%s&ac=%s&sr=%s&ct=%s&mf=%s&md=%s&imei=%s&imsi=%s";

	/** The TIMEOUTTIME. */
	final static int TIMEOUT_TIME = 30000;

	/** The bannerView. */
	private WebView bannerView;

	/**
	 * Gets the user agent string.
	 */
	static String getUA(Context context) {
		// A null context yields the empty string, and no WebView is created.
		String ua = "";
		if (context == null) {
			return ua;
		} else {
			// The WebView is built once and reused, so later calls only read its settings.
			if (webView == null) webView = new WebView(context);
			ua = webView.getSettings().getUserAgentString();
			return ua;
		}
	}

	/**
	 * Instantiates a new weiqian api adapter.
	 * 
	 * @param adMogoLayout
	 *            the ad mogo layout
	 * @param ration
	 *            the ration
	 */
	public WeiQianAPIAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
		L.v(AdsMogoUtil.ADMOGO, "WeiQianAPIAdapter start");
	}

	/**
	 * 具体响应
	 */
	@Override
	public void handle() {
		// 取出layout
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		// 得到activity
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}

		// The user-agent lookup is posted to the handler rather than run inline, so it can finish
		// after the ad request below has been scheduled.
		adsMogoLayout.handler.post(new GetUserAgent(activity));

		// 屏幕像素密度
		this.density = AdsMogoScreenCalc.getDensity(activity);
		// 获取320 * 48时所需要变化的像素点
		this.px48 = AdsMogoScreenCalc.convertToScreenPixels(48, density);
		// These pixel sizes are kept for sendResult, which passes them to the listener as the
		// banner's width and height.
		this.px320 = AdsMogoScreenCalc.convertToScreenPixels(320, density);

		// 得到当前ration配置信息 这里取出来
		extra = adsMogoLayout.configCenter.adsMogoConfigDataList
				.getCurConfigData().getExtra();

		// 请求广告
		adsMogoLayout.scheduler.schedule(new RequestWeiQianRunnable(this,
				getRation()), 0, TimeUnit.SECONDS);

	}

	/**
	 * The Class DisplayWeiQianRunnable.
	 */
	class DisplayWeiQianRunnable implements Runnable {
		/**
		 * Held so run() can forward to displayWeiQianAD on whatever thread posts this runnable.
		 */
		private WeiQianAPIAdapter weiQianAPIAdapter;

		/**
		 * Instantiates a new display weiqian runnable.
		 * 
		 * @param weiQianAPIAdapter
		 *            the weiqian api adapter
		 */
		public DisplayWeiQianRunnable(WeiQianAPIAdapter weiQianAPIAdapter) {
			this.weiQianAPIAdapter = weiQianAPIAdapter;
		}

		@Override
		public void run() {

			weiQianAPIAdapter.displayWeiQianAD();
		}

	}

	/**
	 * Display weiQian ad.
	 */
	public void displayWeiQianAD() {
		// 取出layout
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		// 得到activity
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}

		// A new WebView is built on every display; clearCache releases the previous one.
		bannerView = new WebView(activity);

		bannerView.getSettings().setJavaScriptEnabled(true);

		bannerView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		/* No extre area when the screen showed. */
		bannerView.setHorizontalScrollBarEnabled(false);

		bannerView.setVerticalScrollBarEnabled(false);

		// With no parsed ad or no type, failure is reported and the fresh WebView is never shown.
		if (weiqian == null) {
			sendResult(false, null);
			return;
		}

		String tp = weiqian.getType();
		if (tp == null || tp.equals("")) {
			sendResult(false, null);
			return;
		}

		// Text ads are built into an icon-plus-two-lines layout; each server value is HTML-escaped
		// so quotes or angle brackets in it cannot break the markup.
		if (tp.equals("text")) {
			String data = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
					+ "<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
					+ "<div style='width:320dpx;height:48dpx; '>"
					+ "<img style='width:42dpx;height:42dpx;float:left;padding:3px;' src='"
					+ TextUtils.htmlEncode(weiqian.getUrl())
					+ "'>"
					+ "<div style='height:50dpx;' ><p>"
					+ TextUtils.htmlEncode(weiqian.getHeadline())
					+ "</p><p>"
					+ TextUtils.htmlEncode(weiqian.getBody())
					+ "</p></div></div>";

			bannerView.loadDataWithBaseURL(null, data, "text/html", "UTF-8",
					null);
		} else if (tp.equals("image")) {
			// Image ads get a fixed 320 by 50 image tag around the escaped URL.
			String data = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
					+ "<style type='text/css'>*{padding:0px;margin:0px;} </style>"
					+ "<img width='320' height='50' src='"
					+ TextUtils.htmlEncode(weiqian.getUrl())
					+ "'></img>";
			bannerView.loadDataWithBaseURL(null, data, "text/html", "UTF-8",
					null);
		} else {
			// Any other type is treated as a page and loaded straight from its URL.
			bannerView.loadUrl(weiqian.getUrl());
		}
		bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		bannerView.setWebViewClient(new WeiQianWebViewClient(this));
		
		bannerView.setWebChromeClient(new MyWebChromeClient());

		// Click handling runs only on ACTION_DOWN and always returns false, so the WebView still
		// gets every touch event.
		bannerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && weiqian != null) {
					String tp = weiqian.getType();
					// html and audio ads, and ads without a type, are left for the page itself to
					// handle.
					if (tp == null || tp.equals("") || tp.equals("html") || tp.equals("audio"))
						return false;
					// 没有点击统计地址时不处理点击
					String countUrl = weiqian.getBeaconsClickUrl();
					// Without a click beacon URL nothing happens, even if a click URL is present.
					if (countUrl == null || countUrl.equals("")) {
						return false;
					}
					// The click beacon is reported on its own thread before the click URL is
					// opened.
					new WeiQianCountThread(WeiQianAPIAdapter.this, countUrl).start();
					String weiqianUrl = weiqian.getClickUrl();
					if (weiqianUrl != null && !weiqianUrl.equals("")) {
						AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
						if (adsMogoLayout == null) {
							return false;
						}
						Uri uri = Uri.parse(weiqianUrl);
						Context context = adsMogoLayout.activityReference.get();
						if (context == null) {
							return false;
						}
						// The scheme prefix picks the intent: tel opens the dialer, mailto and sms
						// go to their handlers, and http or https opens AdsMogoWebView. Any other
						// scheme is ignored.
						if (weiqianUrl.startsWith("tel:")) {
							try {
								Intent intent = new Intent(Intent.ACTION_DIAL, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} catch (Exception e) {
								L.e(AdsMogoUtil.ADMOGO, "Can't call");
							}
						} else if (weiqianUrl.startsWith("mailto:")) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} catch (Exception e) {
								L.e(AdsMogoUtil.ADMOGO, "Cannot send a mail");
							}
						} else if (weiqianUrl.startsWith("http:") || weiqianUrl.startsWith("https:")) {
							try {
								// The link is passed under the key "link". If the activity cannot
								// be started, a plain ACTION_VIEW intent is tried instead, outside
								// any try block.
								Intent intent = new Intent(context, AdsMogoWebView.class);
								Bundle bundle = new Bundle();
								bundle.putString("link", weiqianUrl);
								intent.putExtras(bundle);
								context.startActivity(intent);

							} catch (Exception e) {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setData(Uri.parse(weiqianUrl));
								context.startActivity(intent);
							}
						} else if (weiqianUrl.startsWith("sms:")) {
							try {
								Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
								context.startActivity(intent);
							} catch (Exception e) {
								L.e(AdsMogoUtil.ADMOGO, "Cannot send a message");
							}
						}
					}
				}
				return false;
			}

		});
	}

	/**
	 * Parses the weiqian json.
	 * 
	 * @param jsonObj
	 *            the json obj
	 * @return the weiqian
	 */
	final WeiQian parseWeiQianJson(JSONObject jsonObj) {

		WeiQian weiQian = new WeiQian();
		JSONArray jsonArray;
		try {
			// Only the first element of "ads" is used. An empty array, an "html" ad, or a missing
			// "ads", "type", "url" or "beacons" key yields null.
			jsonArray = jsonObj.getJSONArray("ads");

			int length = jsonArray.length();
			if (length <= 0) {
				return null;
			}

			JSONObject jsonObject = jsonArray.getJSONObject(0);
			String type = jsonObject.getString("type");
			weiQian.setType(type);
			// headline and body are required only for text ads, and their absence fails the whole
			// parse.
			if (("text").equals(type)) {
				weiQian.setHeadline(jsonObject.getString("headline"));
				weiQian.setBody(jsonObject.getString("body"));
			} else if (("html").equals(type)) {
				return null;
			}

			String clickUrl = "";
			try {
				// clickUrl is optional: a missing key leaves the empty string, and an empty value
				// is never stored.
				clickUrl = jsonObject.getString("clickUrl");
			} catch (Exception e) {
			}

			if (clickUrl != null && !clickUrl.equals(""))
				weiQian.setClickUrl(clickUrl);
			weiQian.setUrl(jsonObject.getString("url"));
			JSONArray beacons = jsonObject.getJSONArray("beacons");
			int l = beacons.length();
			// Beacons other than "view" or "click" are skipped; if a type repeats, the last URL
			// wins.
			for (int i = 0; i < l; i++) {
				JSONObject object = beacons.getJSONObject(i);
				String type1 = object.getString("type");
				if (type1.equals("view")) {
					String url = object.getString("url");
					weiQian.setBeaconsViewUrl(url);

				} else if (type1.equals("click")) {
					String url = object.getString("url");
					weiQian.setBeaconsClickUrl(url);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return weiQian;
	}

	/**
	 * Send result.
	 * 
	 * @param success
	 *            whether an ad came
	 * @param resultView
	 *            the result view
	 */
	final void sendResult(boolean success, ViewGroup resultView) {
		// Nothing is reported when the layout or activity is gone, the activity is finishing, or
		// no listener is attached.
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null) {
			return;
		}
		if (!success) {
			adsMogoCoreListener.requestAdFail(resultView);
		} else {
			
			// The pixel sizes are truncated to int; for example, a computed 72.5 would be passed
			// as 72.
			adsMogoCoreListener.requestAdSuccess(resultView, WEIQIAN, (int)px320, (int)px48);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adsmogo.adapters.AdsMogoAdapter#click()
	 * 
	 * @return the ration
	 */

	public Ration click() {
		// Returns the same ration this adapter was built with.
		return getRation();
	}

	// 关闭时回调
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adsmogo.adapters.AdsMogoAdapter#finish()
	 */

	public void finish() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adsmogo.adapters.AdsMogoAdapter#clearCache()
	 */

	public void clearCache() {
		
		// The view is cleared and its reference dropped, so a later display starts from a new
		// WebView.
		if (bannerView != null) {
			bannerView.clearView();
			bannerView = null;
		}
		
	}

	/**
	 * The Class GetUserAgent.
	 */
	class GetUserAgent implements Runnable {

		/** The context. */
		Context context;

		/**
		 * Instantiates a new gets the user agent.
		 * 
		 * @param context
		 *            the context
		 */
		public GetUserAgent(Context context) {
			// With a null context the field stays null, and run() then stores the empty string in
			// UA.
			super();
			if(context==null){
				return;
			}
			this.context = context;
		}

		@Override
		public void run() {
			UA = getUA(context);

		}
	}

	/**
	 * Only calls through to the default progress handling.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
	
	/**
	 * URL-encodes as UTF-8, so "a b&c" becomes "a+b%26c"; if the charset is rejected, the input is
	 * returned unchanged.
	 */
	static String encodeInfo(String _src) {
		try {
			return URLEncoder.encode(_src, "utf-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return _src;
	}
}
