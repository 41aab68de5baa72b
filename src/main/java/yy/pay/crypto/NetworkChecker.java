package yy.pay.crypto;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is up; when none is, the player is told so.
 */
public final class NetworkChecker {
	private Activity activity;

	public NetworkChecker(Activity activity) {
		this.activity = activity;
	}

	public final boolean isAvailable() {
		boolean available = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			available = info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!available) {
			DialogUtil.showAlert(activity, "提示", "网络不可用，请检查网络连接。", android.R.drawable.ic_dialog_alert);
		}
		return available;
	}
}
