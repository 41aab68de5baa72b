/*
 * Reads the telephony device ID and the Wi-Fi MAC address through Android system services, using
 * the context in GameEngine.context.
 */
package app.device.info;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import yy.game.view.GameEngine;

public final class DeviceInfo {

	/**
	 * Returns null when that context is null or the call throws, for example for lack of
	 * permission.
	 */
	public static String getDeviceId() {
		Context ctx = GameEngine.context;
		if (ctx != null) {
			try {
				return ((TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static String getMacAddress() {
		Context ctx = GameEngine.context;

		if (ctx != null) {
			try {
				return ((WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getMacAddress();

			} catch (Exception e) {
			}
		}
		return null;
	}

}
