/*
 * Writes non-null messages to the Android debug log under the tag "yy".
 */
package app.ui.util;

import android.util.Log;

public final class Logger {
	public static void log(final String message) {
		if (message != null) {
			Log.d("yy", message);
		}
	}
}
