/*
 * Static helpers that show a progress dialog, show an alert and close a progress dialog. Failures
 * are caught inside each helper and never reach the caller.
 */
package yy.game.mrabbit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import yy.game.mrabbiten.R;

public final class DialogHelper {

	// 提示
	public static ProgressDialog showProgressDialog(Activity activity,
			CharSequence msg, boolean cancelAble) {
		ProgressDialog dialog = null;
		try {
			dialog = new ProgressDialog(activity);
			dialog.setTitle(null);
			dialog.setMessage(msg);
			dialog.setIndeterminate(false);
			dialog.setCancelable(cancelAble);
			// When the dialog is cancelled, CancelKeyListener sends a back-key release to the
			// activity.
			dialog.setOnCancelListener(new CancelKeyListener(activity));
			dialog.show();
		} catch (Exception e) {
			// If building or showing the dialog throws, the method returns null. Callers have to
			// be ready for null, and dismissProgressDialog accepts null.
			dialog = null;
		}
		return dialog;
	}

	// 警告框
	public static void showAlertDialog(Activity activity, String title,
			String msg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(R.drawable.infoicon);
			builder.setTitle(title);
			builder.setMessage(msg);
			// A button with a null listener just closes the alert when tapped.
			builder.setPositiveButton("确定", null);
			builder.show();
		} catch (Exception e) {

		}
	}

	// 关闭提示框
	public static void dismissProgressDialog(ProgressDialog dialog) {
		// A null dialog, such as one that failed in showProgressDialog, is ignored.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
