package yy.game.mrabbit.feedback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import app.device.info.DeviceInfo;
import yy.game.view.GameEngine;
import yy.game.mrabbit.config.GameSettings;

/**
 * Runs on a worker thread. All UI changes go through Toaster or a Handler on the main looper.
 */
final class SuggestTask implements Runnable {
	final SuggestView owner;
	private final String text;

	SuggestTask(SuggestView view, String string) {
		this.owner = view;
		this.text = string;
	}

	@Override
	public final void run() {
		Toaster.showMessage("正在提交，请稍候！");
		String string = DeviceInfo.getDeviceId();
		// GameSettings constants are inlined below
		GameSettings gameSettings = GameSettings.getInstance();
		StringBuilder stringBuilder = new StringBuilder("http://www.game-host.example/MRS");
		stringBuilder.append("/Sug");
		HttpPost httpPost = new HttpPost(stringBuilder.toString());
		// Form fields: i is the user text, o is the screen size as "w:480 h:800" for a 480x800
		// screen, c is the version string, p is the device id and l is the language.
		ArrayList list = new ArrayList();
		String string2 = this.text;
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("i",
				string2);
		list.add(basicNameValuePair);
		SuggestView suggestView = this.owner;
		String string3 = "w:" + suggestView.screenWidth + " h:" + suggestView.screenHeight;
		BasicNameValuePair nameValuePair = new BasicNameValuePair("o",
				string3);
		list.add(nameValuePair);
		GameSettings gameSettings2 = GameSettings.getInstance();
		BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("c",
				"1.0.19");
		list.add(basicNameValuePair2);
		BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("p",
				string);
		list.add(basicNameValuePair3);
		GameSettings gameSettings3 = GameSettings.getInstance();
		BasicNameValuePair basicNameValuePair4 = new BasicNameValuePair("l", "en");
		list.add(basicNameValuePair4);
		// If UTF-8 is unsupported, the error is only logged and the post goes out with no form
		// body.
		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					list, "UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			unsupportedEncodingException.printStackTrace();
		}
		try {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			// Only status 200 reads the body. Any other status shows the busy message.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String string4 = "提交失败";
				// The input is cleared only after the body has been read. If reading throws, the
				// fallback text is shown and the input is kept.
				try {
					HttpEntity httpEntity = httpResponse.getEntity();
					string4 = EntityUtils.toString(httpEntity);
					Looper looper = Looper.getMainLooper();
					Handler handler = new Handler(looper);
					ClearInputTask clearInputTask = new ClearInputTask(this);
					handler.post(clearInputTask);
				} catch (ParseException parseException) {
					parseException.printStackTrace();
				} catch (IOException iOException) {
					iOException.printStackTrace();
				}
				// The reply "eversion" finishes the activity and quits the game instead of showing
				// a toast. Any other reply text is shown as the toast.
				if (string4.equals("eversion")) {
					SuggestView suggestView2 = this.owner;
					if (suggestView2.activity != null) {
						Activity activity = suggestView2.activity;
						activity.finish();
					}
					GameEngine.requestQuit();
					return;
				}
				Toaster.showMessage(string4);
				return;
			} else {
				String string5 = "服务器忙，请稍候重试！";
				Toaster.showMessage(string5);
				return;
			}
		} catch (ClientProtocolException clientProtocolException) {
			String string6 = "无法连接到网络，请稍候重试！";
			Toaster.showMessage(string6);
			return;
		} catch (IOException iOException) {
			String string7 = "无法连接到网络，请稍候重试！";
			Toaster.showMessage(string7);
		}
	}
}
