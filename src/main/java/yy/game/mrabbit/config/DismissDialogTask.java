/*
 * Runnable that closes the given progress dialog and, only if sendError is true, then opens an
 * alert on GameEngine.activity with empty strings.
 */
package yy.game.mrabbit.config;

import android.app.ProgressDialog;

import yy.game.view.GameEngine;
import yy.game.mrabbit.dialog.DialogHelper;

final class DismissDialogTask implements Runnable {
	PayKeyTask owner;
	private final ProgressDialog dialog;
	private final boolean sendError;
	DismissDialogTask(PayKeyTask owner,ProgressDialog dialog,boolean sendError )
	{
		this.owner = owner;
		this.dialog = dialog;
		this.sendError = sendError;
	}
	/**
	 * The dialog is dismissed before the optional alert is shown.
	 */
	public final void run() {
		DialogHelper.dismissProgressDialog(dialog);
		if (sendError) {
			DialogHelper
			.showAlertDialog(
					GameEngine.activity,
					"",
					"");
		}

	}



}
