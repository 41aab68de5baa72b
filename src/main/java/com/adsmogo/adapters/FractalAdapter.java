/*
 * Fetches one ad from an ad server over HTTP and shows it as a 320x50 HTML banner in a WebView, or
 * as a full-screen dialog, for an AdsMogoLayout. handle() posts a user-agent lookup to the
 * layout's handler, picks the ad-type filters from the config's ad type, and schedules
 * requestFeactalAD on the layout's scheduler. requestFeactalAD posts form parameters, parses the
 * JSON reply into ftadAD, builds HTML for the view type, and posts the display work back to the
 * handler. FractalWebViewClient reports success once the page has loaded, fires the beacon, and
 * routes taps by click type. ftadAD and adsMogoLayout are shared by the worker thread, the handler
 * and the WebView callbacks, and finish() clears them.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.adview.ShowFullDialog;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.model.obj.Ftad;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FractalAdapter extends AdsMogoAdapter {
	public FractalAdapter(AdsMogoLayout adsMogoLayout, Ration ration) {
		super(adsMogoLayout, ration);
		L.i(AdsMogoUtil.ADMOGO, "Create FractalAdapter");
	}
	 /**
	  * Used as both the connect and the socket timeout for every request in this class, in
	  * milliseconds (30 s).
	  */
	 private final int TIMEOUT_TIME = 30000;
	
	/**
	 * Read in handle() only when the activity is still alive; otherwise it keeps its default of 0.
	 */
	private double density;
	/**
	 * Banner height and width in screen pixels, sent to the listener as the ad size on success.
	 */
	private int px50;
	private int px320;
	/**
	 * Comma-separated filters sent as the adtype and adclicktype request fields; handle() resets
	 * both on every call.
	 */
	private String adtype="1,2,3";
	private String adclicktype="1,2,3,4";
	/**
	 * Ad parsed from the last response. It stays null until analysisJson succeeds and is cleared
	 * by finish().
	 */
	Ftad ftadAD = null;
	private WebView bannerView;
	AdsMogoLayout adsMogoLayout = null;
	/**
	 * Sent as deviceua only while non-empty, so a request built before the value is filled leaves
	 * the field out.
	 */
	String UA="";
	@Override
	public void clearCache() {
		if(bannerView != null){
			bannerView.clearCache(true);
			bannerView.clearView();
			bannerView=null;
		}
	}

	@Override
	public Ration click() {
		if(ftadAD!=null){
			if(ftadAD.getAdclicktype().equals("2")){
				return null;
			}
		}
		return getRation();
	}

	@Override
	public void finish() {
		if(webView!=null){
			webView=null;
		}
		ftadAD = null;
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {
		adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null||adsMogoLayout.configCenter==null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity != null) {
			density = AdsMogoScreenCalc.getDensity(activity);
			adsMogoLayout.handler.post(new GetUserAgent(this,activity));
		}
		// Ad type 128 asks for full-screen ads (adtype "4") and also allows click type "0". Every
		// other type asks for banner view types 1 to 3.
		if(adsMogoLayout.configCenter.getAdType()==128){
			adtype="4";
			adclicktype="0,1,2,3,4";
		}else{
			adtype="1,2,3";
			adclicktype="1,2,3,4";
		}
		// Converts the 50 and 320 sizes using the density read above.
		px50 = AdsMogoScreenCalc.convertToScreenPixels(50, density);;
		px320 = AdsMogoScreenCalc.convertToScreenPixels(320, density);;
		final Ration ration = getRation();
		// The request runs on the scheduler with zero delay rather than on the caller's thread,
		// because the HTTP call below blocks.
		adsMogoLayout.scheduler.schedule(new Runnable() { 
			public void run() { 
				requestFeactalAD(ration.key); 
			} 
        
		}, 0, TimeUnit.SECONDS);
	}
	/**
	 * Any non-200 status, network error or JSON error reports failure. On success the work is
	 * handed to the handler rather than done on this worker thread.
	 */
	final void requestFeactalAD(String app_id){
		String URL = "http://www.admarket.mobi/ftad/apiadreq";
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParams);
		if(TextUtils.isEmpty(URL)){
			L.w(AdsMogoUtil.ADMOGO, "fractal request Fail at URl err:"+URL);
			sendResult(false, null);
			return;
		}
		HttpPost  post = new HttpPost (URL);
		String charset = HTTP.UTF_8;
		// The form is built at request time, so it carries the adtype and adclicktype that
		// handle() chose.
		ArrayList params = getHttpParams(app_id);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,charset);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String ResponseBody = EntityUtils.toString(response.getEntity());
				// analysisJson sets ftadAD or reports failure itself. A null ftadAD after it also
				// reports failure in the else branch below.
				analysisJson(ResponseBody);
				if(ftadAD!=null){
					// Zero padding and margins keep the content inside the 320x50 box it is drawn
					// in.
					String htmlStr="<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
							"<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
						// The view type picks the layout. 1 shows only the title, 2 shows a 45px
						// icon beside one text line, 3 shows a full image, and 4 uses a dialog.
						// Server values are HTML-escaped before they go into the markup. An
						// unknown type still gets displayed with only the header markup.
						switch(ftadAD.getAdviewtype()){
						case 2:
							htmlStr+=
							String.format("<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><img style='width:%dpx;height:%dpx;float:left;padding:2px' src='%s'></img> " +
							"<p style='line-height:%dpx;color:#000;'>%s</p></div></a>" ,320,50,45,45,
							escapeHtml(ftadAD.getAdviewurl2()),50,escapeHtml(ftadAD.getAdviewparam1()));
							
							break;
						case 1:	
							htmlStr+= String.format("<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><p style='line-height:%dpx;text-align:center'>%s</p></div></a>" ,320,50,50,escapeHtml(ftadAD.getAdtitle()));
							break;
						case 3:
							htmlStr+=String.format("<a href='www.baidu.com'><img width='%d' height='%d' src='%s'></img></a>",320,50,escapeHtml(ftadAD.getAdviewurl1()));
							break;
						case 4:
							// Shown through the handler because the dialog needs the UI thread.
							// The adapter is passed in so the dialog can call back into it.
							adsMogoLayout.handler.post(new Runnable() {
            		            public void run() {
            		            	AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
            						if (adsMogoLayout == null) {
            							return;
            						}
            						Activity activity = adsMogoLayout.activityReference.get();
            						if (activity != null) {
                		            	ShowFullDialog fullAdDialog = new ShowFullDialog(activity);
        								fullAdDialog.showFullAdDialog(ftadAD.getAdviewurl1(), ftadAD.getAdviewparam2(),FractalAdapter.this);
        								
            						}
            		            }

            		        });
							break;
						default:
							break;
						}
						// Type 4 is shown by the dialog, so only the other types create a banner
						// WebView.
						if(adsMogoLayout!=null&&ftadAD.getAdviewtype()!=4){
							adsMogoLayout.handler.post(new DisplayFractalADRunnable(this,htmlStr));
						}
					} else sendResult(false, null);
			}
			else {
				L.w(AdsMogoUtil.ADMOGO, "fractal request Fail at StatusCode:"+response.getStatusLine().getStatusCode());
				sendResult(false, null);
			}
		}
		catch(Exception e){
				L.w(AdsMogoUtil.ADMOGO, "fractal request Fail :"+e);
				sendResult(false, null);
		}
	 	
	}
	
	/**
	 * String.valueOf turns a null field into the text "null" instead of throwing.
	 */
	private static String escapeHtml(String value){
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	/**
	 * udid and mac are added only while the layout and its activity are alive. Note that udid
	 * carries the config's app id.
	 */
	private ArrayList  getHttpParams(String key){
		ArrayList  httpParams =  new ArrayList(); 
		httpParams.add(new BasicNameValuePair("version","2.0"));
		httpParams.add(new BasicNameValuePair("pid",key));
		httpParams.add(new BasicNameValuePair("adtype",adtype));
		httpParams.add(new BasicNameValuePair("adclicktype",adclicktype));
		
		httpParams.add(new BasicNameValuePair("devicename",Build.MODEL));
		httpParams.add(new BasicNameValuePair("deviceos","android"+Build.VERSION.RELEASE));
		
		if(!TextUtils.isEmpty(UA)){
			httpParams.add(new BasicNameValuePair("deviceua",UA)); 
		}
		
		if(adsMogoLayout!=null){
			Activity localContext= adsMogoLayout.activityReference.get();
		    if(localContext!=null){
				
		    	httpParams.add(new BasicNameValuePair("udid",adsMogoLayout.configCenter.getAppid()));
				httpParams.add(new BasicNameValuePair("mac",GetUserInfo.getIDByMAC(localContext))); 
		    }
		}
		
		return  httpParams;
	}
	
	
	/**
	 * Returns "" for a null context. Otherwise it reads the user agent from the static webView,
	 * which must already be set.
	 */
	static String getUA(Context context) {
		if(context==null){
			return "";
		}
		 return webView.getSettings().getUserAgentString();
	}
	
	static WebView webView;

	/**
	 * Only the first array element is used. A missing key or a non-integer adviewtype throws
	 * JSONException, which discards the whole ad by returning null.
	 */
	private Ftad analysisAdcontentJson(JSONArray ftads) {
		if (ftads == null | TextUtils.isEmpty(ftads.toString()) | ftads.length() <= 0) {
			return null;
		} else {
			Ftad ftad = null;
			try {
				ftad = new Ftad();
				JSONObject obj = ftads.getJSONObject(0);
				ftad.setAdviewparam1(obj.getString("adviewparam1"));
				ftad.setAdviewparam2(obj.getString("adviewparam2"));
				ftad.setAdviewurl1(obj.getString("adviewurl1"));
				ftad.setAdviewurl2(obj.getString("adviewurl2"));
				ftad.setAdclicktype(obj.getString("adclicktype"));
				ftad.setAdclickslogan(obj.getString("adclickslogan"));
				ftad.setAdclickurl1(obj.getString("adclickurl1"));
				ftad.setAdclickurl2(obj.getString("adclickurl2"));
				ftad.setAdclickurl3(obj.getString("adclickurl3"));
				ftad.setAdviewtype(obj.getInt("adviewtype"));
				ftad.setAdtitle(obj.getString("adtitle"));
				ftad.setBeacon(obj.getString("beacon"));
				ftad.setAddesc(obj.getString("addesc"));
			} catch (JSONException e) {
				L.w(AdsMogoUtil.ADMOGO, "fractal analysis ftad Fail :"+e);
				ftad = null;
			}
			return ftad;
		}
	}

	/**
	 * Walks the path ftad, then adcontents, then adcontent. An empty body or a parse error reports
	 * failure here. A successful parse can still leave ftadAD null if the element is incomplete.
	 */
	private void analysisJson(String responseBody) {
		if (TextUtils.isEmpty(responseBody)) {
			L.w(AdsMogoUtil.ADMOGO, "fractal request Fail at json is null");
			sendResult(false, null);
		}
		else {
			try {
				JSONObject obj = new JSONObject(responseBody);
				obj = obj.getJSONObject("ftad");
				obj = obj.getJSONObject("adcontents");
				JSONArray ftads = obj.getJSONArray("adcontent");
				ftadAD = analysisAdcontentJson(ftads);
			} catch (JSONException e) {
				L.w(AdsMogoUtil.ADMOGO, "fractal analysis json Fail :"+e);
				sendResult(false, null);
			}
		}
	}

	
	class FractalWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			// Success is reported only after the HTML has finished loading, with this WebView as
			// the banner. The beacon is hit on a new thread because loadUrl blocks.
			if(ftadAD!=null&&adsMogoLayout!=null){
				sendResult(true, view);
				if(!TextUtils.isEmpty(ftadAD.getBeacon())){
					final String beacon = ftadAD.getBeacon();
					new Thread() { public void run() { loadUrl(beacon); } }.start();
				}
			}
			super.onPageFinished(view, url);
		}
		
		 @Override    
	       public boolean shouldOverrideUrlLoading(WebView view, String url) {    
			 if(adsMogoLayout==null){
				 L.d(AdsMogoUtil.ADMOGO, "Fractal click error adMogoLayout is null");
			 }else{
				 final Activity activity =adsMogoLayout.activityReference.get();
				 if(activity!=null&&ftadAD!=null){
					 String type = ftadAD.getAdclicktype();
					 if(!type.equals("0")){
						if(type.equals("1")){
							// Tries the in-app web view for adclickurl1 first. If starting it
							// throws, it falls back to a system VIEW intent for the same URL.
							try{
								Intent i = new Intent(activity, AdsMogoWebView.class);
								Bundle bundle = new Bundle();
								bundle.putString("link", ftadAD.getAdclickurl1());
								i.putExtras(bundle);
								activity.startActivity(i);
							}catch(Exception e){
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);    
								Uri content_url = Uri.parse(ftadAD.getAdclickurl1());   
								intent.setData(content_url);   
								activity.startActivity(intent);
							}
						}else if(type.equals("2")){
							final String okString, cancelString, titleString, messageString;
							// A "cn" country code gets Chinese dialog labels; every other code
							// gets English.
							if (adsMogoLayout.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
								okString = "确认";
								cancelString = "取消";
								titleString = "提示";
								messageString = "确定要下载吗?";
							} else {
								okString = "OK";
								cancelString = "Cancel";
								titleString = "Message";
								messageString = "Are you sure you want to download?";
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setMessage(messageString)
									.setTitle(titleString);
							builder.setPositiveButton(okString,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											intent
													.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri.parse(ftadAD.getAdclickurl1());
											intent.setData(content_url);
											activity
													.startActivity(intent);
											// The click is counted only after the user confirms
											// the download.
											sendClick();
										}
									});
							builder.setNegativeButton(cancelString,new CancelClickListener(this));
							AlertDialog dialog = builder.create();
							dialog.show();
							
						}else if(type.equals("3")){
							ShowFullDialog fullAdDialog = new ShowFullDialog(activity);
							fullAdDialog.showClickDialog(ftadAD.getAdclickurl2());
						}else if(type.equals("4")){
							try{
								// Opens the dialer with adclickurl3, then requests the same URL as
								// a tracking call on this thread.
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(ftadAD.getAdclickurl3()));
								activity.startActivity(intent);
								if(!TextUtils.isEmpty(ftadAD.getAdclickurl3())){
									loadUrl(ftadAD.getAdclickurl3());
								}
							}catch(Exception e){
								L.w(AdsMogoUtil.ADMOGO, "fractal open call err:"+e);
							}
						}else if(type.equals("4.1")){
							
						}else if(type.equals("4.2")){
							
						}
						
					 }
				    }
			 }
	            return true;    
	       }    
		
	}
	
	/**
	 * Sends a blocking GET and ignores the response, so it serves only as a tracking ping.
	 * Failures are logged and nothing more.
	 */
	public void loadUrl(String URL){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet get = new HttpGet(URL);
		try {
			client.execute(get);
		} catch (Exception e) {
			L.e(AdsMogoUtil.ADMOGO, "fractal load URL err:"+e);
		}
	}

	/**
	 * Drops the result if the layout or activity is gone, the activity is finishing, or finish()
	 * has cleared the listener. Success reports FRACTAL with the px320 by px50 size.
	 */
	final void sendResult(boolean success,ViewGroup bannerView){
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
			adsMogoCoreListener.requestAdFail(bannerView);
		} else {
			adsMogoCoreListener.requestAdSuccess(bannerView, FRACTAL, px320, px50);
		}
	}
	/**
	 * 广告的显示
	 * 
	 */
	public void DisplayFractalAD(String htmlString) {
		// Builds a new transparent WebView with JavaScript enabled each time. It is reported only
		// later, from onPageFinished.
		if (!TextUtils.isEmpty(htmlString)) {
			if (adsMogoLayout != null) {
				Activity activity = adsMogoLayout.activityReference.get();
				if(activity!=null){
					bannerView = new WebView(activity);
					bannerView.setBackgroundColor(Color.alpha(0));
					bannerView.setWebViewClient(new FractalWebViewClient());
					bannerView.getSettings().setJavaScriptEnabled(true);
					bannerView.loadDataWithBaseURL(null,
							htmlString, "text/html", "UTF-8", null);
					bannerView.getSettings().setDefaultTextEncodingName("UTF-8");
					bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				}
			}
		}

	}
	public void sendClick(){
		// Counts the click on the core, if it still exists, against this adapter's ration.
		AdsMogoCore core = (AdsMogoCore) adsMogoCoreReference.get();
		if(core!=null){
			core.countClick(getRation());
		}
	}
	public void sendImp(){
		// Expects ftadAD to be set. It fires the beacon on the calling thread, then reports
		// success with no view.
		if(!TextUtils.isEmpty(ftadAD.getBeacon())){
			loadUrl(ftadAD.getBeacon());
		}
		sendResult(true, null);
	}
	
}
