/*
 * Dialog and parsing helpers. One shows an alert with a single confirm button and only logs its
 * failures. One shows a cancelable, indeterminate progress dialog whose cancel goes to
 * PayCancelListener and returns it so the caller can dismiss it. One turns separated key=value
 * pairs into a JSONObject of strings.
 */
package yy.pay.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.json.JSONObject;

import yy.pay.ui.PayCancelListener;

public final class DialogUtil {

	public static void showAlert(Activity activity, String title, String msg, int iconRes) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(iconRes);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton("确定", null);
			builder.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 支付中的等待框，取消时按返回键处理
	public static ProgressDialog showProgress(Activity activity, String msg) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new PayCancelListener(activity));
		dialog.show();
		return dialog;
	}

	// "key=value" 按分隔符拆开，只在第一个 '=' 处分开键和值
	public static JSONObject parseToJson(String src, String sep) throws Exception {
		JSONObject json = new JSONObject();
		// String.split treats sep as a regular expression, so a separator such as "|" must be
		// escaped. Parts with no '=', or with '=' first, are skipped. For example, "a=1&b=x=y&=z"
		// with "&" gives {a:"1", b:"x=y"}.
		String[] parts = src.split(sep);
		for (int i = 0; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0) {
				json.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
		}
		return json;
	}
}
