package yy.pay.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.json.JSONObject;

/**
 * Dialogs of the payment path and the parser of the payment app's result strings.
 */
public final class DialogUtil {

	public static void showAlert(Activity activity, String title, String msg, int iconRes) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(iconRes);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton("确定", null);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showDialog(Activity activity, String title, String msg, int iconRes) {
		showAlert(activity, title, msg, iconRes);
	}

	public static ProgressDialog showProgress(Activity activity, String msg) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/** Splits src on sep; each part is key=value, split at its first '='. */
	public static JSONObject parseToJson(String src, String sep) {
		JSONObject json = new JSONObject();
		try {
			String[] parts = src.split(java.util.regex.Pattern.quote(sep));
			for (int i = 0; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0) {
					json.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
