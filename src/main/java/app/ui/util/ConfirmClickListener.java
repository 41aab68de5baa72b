/*
 * Positive-button handler for the input dialog: it passes the EditText's current text as a String
 * to the callback, then clears InputDialog's showing flag.
 */
package app.ui.util;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import app.ui.widget.base.Callback;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final Callback callback;

	ConfirmClickListener(final EditText input, final Callback callback) {
		this.input = input;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		final Editable value = input.getText();

		// There is no null check before this call, so the callback given to the constructor must
		// be non-null.
		callback.onResult(value.toString());
		InputDialog.showing = false;
	}
}
