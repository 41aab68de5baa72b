/*
 * Keeps one shared toast and shows messages on it from any thread by posting a ToastTask to the
 * main looper.
 */
package yy.game.mrabbit.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

	public static Toast toast = null;
	static Object lock = new Object();

	public static void createToast(Context c){
		// This must run before any message is shown. Until then ToastTask skips every message.
		toast = Toast.makeText(c, "", Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(String toastMessage) {
		// A new Handler on the main looper works from any thread, including SuggestTask's worker
		// thread.
		new Handler(Looper.getMainLooper()).post(new ToastTask(toastMessage));
	}	
}
