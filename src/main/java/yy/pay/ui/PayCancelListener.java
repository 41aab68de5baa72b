/*
 * Turns cancelling a dialog into a back-key press on the given activity, passing no KeyEvent.
 */
package yy.pay.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class PayCancelListener implements DialogInterface.OnCancelListener {

	Activity	activity;

	public PayCancelListener(Activity inActivity) {
		activity = inActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
