/*
 * Turns the cancelling of a dialog into a back-key release on the activity that was given, so that
 * cancelling is handled the same way as pressing back.
 */
package yy.game.mrabbit.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class CancelKeyListener implements DialogInterface.OnCancelListener {
	Activity activity;
	
	public CancelKeyListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Builds a key-up event for the back key and passes it to onKeyUp. What happens next is up
		// to the activity.
		this.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(
				KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
