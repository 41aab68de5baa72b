package app.ui.util;

import android.util.Log;

public final class Logger {
	/**
	 * Logs at debug level under tag "yy"; null messages are skipped.
	 */
	public static void log(final String log) {
		if (log != null) {
			Log.d("yy", log);
		}
	}
}
