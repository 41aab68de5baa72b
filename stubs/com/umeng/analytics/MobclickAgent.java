// Stand-in for the analytics SDK (not the real SDK): keeps the events it is given in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.Vector;

public class MobclickAgent {
	public static final Vector<String> events = new Vector<String>();

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static void onError(Context context) {
		events.add("error-reporting");
	}

	public static void onPause(Context context) {
		events.add("pause");
	}

	public static void onResume(Context context) {
		events.add("resume");
	}
}
