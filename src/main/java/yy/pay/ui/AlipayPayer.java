/*
 * Builds a signed order string and hands it to AlipayLauncher. The result arrives later on
 * PayHandler, which closes the progress dialog and forwards the verified outcome to resultHandler.
 * pay stores the caller's Handler first, so any earlier payment's reply is delivered to the newest
 * caller. The progress dialog is shown only when the launch returns true.
 */
package yy.pay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import yy.game.view.GameEngine;
import yy.game.mrabbiten.R;
import yy.pay.crypto.AlipayLauncher;
import yy.pay.crypto.DialogUtil;
import yy.pay.crypto.NetworkChecker;
import yy.pay.crypto.PayKeys;
import yy.pay.crypto.RsaSigner;

public final class AlipayPayer {
	static String	TAG				= "MRabbit";
	private Context	context;
	private ProgressDialog progressDialog	= null;
	private Handler	handler;
	Activity		activity;
	Handler			resultHandler	= null;

	public AlipayPayer(Activity inact) {
		// A no-argument Handler binds to the constructing thread's Looper, so replies are handled
		// on that thread.
		handler = new PayHandler(this);
		activity = inact;
		context = activity.getApplicationContext();
	}

	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public final void pay(String orderName, String orderDesc, String orderPrice, Handler resultHandler) {
		this.resultHandler = resultHandler;

		try {
			MobclickAgent.onEvent(GameEngine.context, "支付宝下订单");
		}
		catch (Exception e1) {
		}

		// Returns quietly when offline; resultHandler has already been replaced but receives
		// nothing.
		if (!new NetworkChecker(activity).isAvailable())
			return;


		// 订单
		String PARTNER = "PARTNER_ID_PLACEHOLDER";
		String SELLER = "seller@shop.example";

		boolean isAlipayClientAvailable = (PARTNER.length() > 0 && SELLER.length() > 0);
		if (!isAlipayClientAvailable) {
			DialogUtil.showAlert(activity, "提示", "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
					R.drawable.infoicon);
		}
		else {
			try {
				// 生成订单信息
				String orderInfo = "partner=" + "\"" + PARTNER + "\"";
				orderInfo += "&";
				orderInfo += "seller=" + "\"" + SELLER + "\"";
				orderInfo += "&";
				// The trade number is the 10-character timestamp followed by a random int's text,
				// cut to 15 characters, so only its first five characters remain, including a
				// minus sign when negative.
				orderInfo += "out_trade_no=" + "\"" + (new SimpleDateFormat("MMddHHmmss").format(new Date())
						+ new Random().nextInt()).substring(0, 15) + "\"";
				orderInfo += "&";
				orderInfo += "subject=" + "\"" + orderName + "\"";
				orderInfo += "&";
				orderInfo += "body=" + "\"" + orderDesc + "\"";
				orderInfo += "&";
				orderInfo += "total_fee=" + "\"" + orderPrice + "\"";

				orderInfo += "&";
				orderInfo += "notify_url=" + "\"" + "http://notify.example/MRS/nr" + "\"";

				// Only the fields built so far are signed; sign and sign_type are appended
				// afterwards. A failed signing returns null, URLEncoder then throws, and the catch
				// below shows the toast.
				String sign = RsaSigner.sign(orderInfo, PayKeys.privateKey);
				sign = URLEncoder.encode(sign);
				orderInfo += "&sign=" + "\"" + sign + "\"&sign_type=\"RSA\"";

				AlipayLauncher pSdk = new AlipayLauncher();
				// Any earlier dialog is closed before the reference is replaced, so only one
				// dialog is tracked.
				if (pSdk.launch(orderInfo, handler, activity)) {
					dismissProgress();
					progressDialog = DialogUtil.showProgress(activity, "正在支付");
				}
			}
			catch (Exception ex) {
				// Any failure while building or launching the order ends in a short toast and no
				// result message.
				Toast.makeText(context, "连接异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
