/*
 * Static helpers that each read one device or network fact from Android system services or network
 * interfaces. The results are strings, so they can be placed directly into request parameters.
 */
package com.adsmogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device facts sent with ad requests; a fact that cannot be read is "".
 */
public class GetUserInfo {

	public static String getIDByMAC(Context context) {
		try {
			// The application context is used so the WifiManager is not tied to a short-lived
			// activity. Any exception, such as a missing permission, falls through to "".
			WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getIpAddress() {
		try {
			// Walks every interface and returns the first non-loopback IPv4 address. IPv6
			// addresses are skipped, and which address wins depends on the order the system lists
			// them.
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) en.nextElement();
				for (Enumeration addrs = ni.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = (InetAddress) addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getMccInfo(Context context) {
		// getNetworkOperator is the MCC followed by the MNC. For "12345" this returns "123" and
		// getMncInfo returns "45"; a string shorter than 3 characters gives "".
		String op = telephony(context).getNetworkOperator();
		return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
	}

	public static String getMncInfo(Context context) {
		String op = telephony(context).getNetworkOperator();
		// Needs more than three characters, so a bare three-digit operator string yields no MNC.
		return op != null && op.length() > 3 ? op.substring(3) : "";
	}

	public static String getImei(Context context) {
		try {
			// getDeviceId can throw SecurityException without the phone-state permission; the
			// catch turns that into "".
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			// Same handling as getImei: a null result or a SecurityException both give "".
			String id = telephony(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** "2" on Wi-Fi, "1" on a mobile network, "0" without a network. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "0";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as "1".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
	}
}
