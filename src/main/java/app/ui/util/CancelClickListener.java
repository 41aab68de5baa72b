/*
 * Negative-button handler for the input dialog: it passes null to an optional callback, then
 * clears InputDialog's showing flag so another dialog can open.
 */
package app.ui.util;

import android.content.DialogInterface;

import app.ui.widget.base.Callback;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final Callback callback;

	CancelClickListener(final Callback cb) {
		this.callback = cb;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.callback != null) {
			this.callback.onResult(null);
		}
		InputDialog.showing = false;
	}
}
