/*
 * Starts a purchase order, one at a time, guarded by sending. send calls GameScene.shareScore
 * directly when PayKeys already holds both keys; otherwise it shows a progress dialog and starts a
 * PayKeyTask thread that fetches the keys first. postData is the blocking HTTP POST that
 * PayKeyTask uses, returning the decoded Vector reply or null.
 */
package yy.game.mrabbit.config;

import android.app.ProgressDialog;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import yy.game.view.GameEngine;
import app.codec.ObjectReader;
import yy.game.mrabbit.block.ShopItem;
import yy.game.mrabbit.dialog.DialogHelper;
import yy.game.mrabbit.gameplay.GameScene;
import yy.pay.crypto.PayKeys;

public final class OrderSender {
	private static OrderSender instance;

	private OrderSender() {}

	public static OrderSender getInstance() {
		if (instance == null) {
			instance = new OrderSender();
		}
		return instance;
	}

	/**
	 * Uses a 10-second connection timeout. It returns null on a non-200 status or on any
	 * exception, including a reply that is not a Vector, and it closes the stream on every path
	 * once opened.
	 */
	static Vector postData(String url, byte[] data) {
		HttpPost post = new HttpPost(url);
		ByteArrayEntity entity = new ByteArrayEntity(data);
		post.setEntity(entity);
		InputStream inputStream = null;
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			inputStream = response.getEntity().getContent();
			return (Vector) ObjectReader.readObject(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * While true, further send calls are ignored. It is cleared right after shareScore on the
	 * direct path, or in PayKeyTask's finally block on the background path.
	 */
	boolean sending = false;

	public final void send(ShopItem item, String title, String content,
			String price) {
		if (!sending) {
			sending = true;

			try {
				// Wrapped so that a failure in MobclickAgent.onEvent never stops the order.
				MobclickAgent.onEvent(GameEngine.context, "");
			} catch (Exception e) {
			}
			boolean hasKey = false;
			// Both keys must be non-null; the private key needs at least 16 characters and the
			// public key more than 16.
			if(PayKeys.privateKey!=null && PayKeys.privateKey.length()>=16 && PayKeys.publicKey !=null &&PayKeys.publicKey.length()>16)
		    {
				hasKey = true;
		    }
			if(hasKey){
				GameScene.getInstance().shareScore(item, title, content, price);
				sending = false;
			}
			else {
				// keys are fetched first in a background task
				ProgressDialog dlg = DialogHelper.showProgressDialog(
						GameEngine.activity, "", false);
				// sending stays true from here until PayKeyTask finishes.
				Thread thread = new Thread(new PayKeyTask(this, title, content, price,dlg,item));
				thread.setName("send suggest");
				thread.start();
			}
		}

	}
}
