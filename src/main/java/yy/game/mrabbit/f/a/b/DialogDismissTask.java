/*
 * Main-thread task that RequestTask posts when a ranking request ends; it closes that request's
 * progress dialog through DialogHelper.
 */
package yy.game.mrabbit.f.a.b;

import android.app.ProgressDialog;

import yy.game.mrabbit.dialog.DialogHelper;

final class DialogDismissTask implements Runnable {
	final RequestTask task;
	private final ProgressDialog dialog;

	DialogDismissTask(RequestTask task, ProgressDialog dialog) {
		super();
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		DialogHelper.dismissProgressDialog(dialog);
	}
}
