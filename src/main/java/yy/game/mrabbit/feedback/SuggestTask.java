/*
 * Sends a feedback message from a worker thread as a UTF-8 form POST. Outcomes reach the user as
 * toasts through Toaster. A readable HTTP 200 reply clears the owner's input field on the main
 * looper. A reply of exactly "eversion" finishes the activity and asks the game engine to quit.
 * Other replies are shown as toasts. Non-200 statuses and network errors show fixed messages.
 */
package yy.game.mrabbit.feedback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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

final class SuggestTask implements Runnable {
	final SuggestView owner;
	private final String text;

	SuggestTask(SuggestView owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		// Toaster posts to the main looper, so calling it from this worker thread works.
		Toaster.showMessage("正在提交，请稍候！");
		String deviceId = DeviceInfo.getDeviceId();
		StringBuilder stringBuilder = new StringBuilder("http://www.game-host.example/MRS");
		stringBuilder.append("/Sug");
		HttpPost httpPost = new HttpPost(stringBuilder.toString());
		ArrayList list = new ArrayList();
		list.add(new BasicNameValuePair("i", this.text));
		// Screen size is sent as one string, for example "w:480 h:800" for 480 by 800.
		list.add(new BasicNameValuePair("o", "w:" + owner.screenWidth + " h:" + owner.screenHeight));
		list.add(new BasicNameValuePair("c", "1.0.19"));
		list.add(new BasicNameValuePair("p", deviceId));
		list.add(new BasicNameValuePair("l", "en"));
		try {
			// If UTF-8 is not supported, the request still goes out, but with no body.
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			// The body is only read for status 200. Every other status gets the "busy" toast.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// This default stays if reading the body throws. The default is then shown as the
				// toast.
				String reply = "提交失败";
				try {
					reply = EntityUtils.toString(httpResponse.getEntity());
					// The input is cleared only after the body has been read without an exception.
					new Handler(Looper.getMainLooper()).post(new ClearInputTask(this));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This reply ends the app instead of showing a toast. The activity is finished
				// only when the owner holds one.
				if (reply.equals("eversion")) {
					if (owner.activity != null) {
						owner.activity.finish();
					}
					GameEngine.requestQuit();
					return;
				}
				Toaster.showMessage(reply);
				return;
			} else {
				Toaster.showMessage("服务器忙，请稍候重试！");
				return;
			}
		} catch (ClientProtocolException e) {
			// Protocol errors and other I/O errors show the same "no network" message.
			Toaster.showMessage("无法连接到网络，请稍候重试！");
			return;
		} catch (IOException e) {
			Toaster.showMessage("无法连接到网络，请稍候重试！");
		}
	}
}
