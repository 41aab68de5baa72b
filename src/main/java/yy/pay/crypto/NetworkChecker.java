/*
 * Reports whether the activity has a connected active network and treats any exception during the
 * lookup as no network. Every false result also raises an alert dialog.
 */
package yy.pay.crypto;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

	private Activity	activity;

	public NetworkChecker(Activity activity) {
		this.activity = activity;
	}

	// 无网络时提示玩家（调用方直接返回）
	public final boolean isAvailable() {
		boolean available = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A null NetworkInfo means there is no active network; both null and not-connected
			// count as unavailable.
			available = info != null && info.isConnected();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (!available) {
			DialogUtil.showAlert(activity, "提示", "网络连接不可用，请检查网络设置。", android.R.drawable.ic_dialog_alert);
		}
		return available;
	}
}
