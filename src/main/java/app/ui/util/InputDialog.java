/*
 * Shows a modal text-entry alert with confirm and cancel buttons, built on GameEngine.context. The
 * package-visible showing flag makes further calls return at once until one of the two button
 * listeners clears it.
 */
package app.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import yy.game.view.GameEngine;
import app.ui.widget.base.Callback;

public final class InputDialog {
	private static AlertDialog.Builder dialogBuilder;

	/**
	 * Set here after show() and cleared by ConfirmClickListener and CancelClickListener.
	 */
	static boolean showing=false;

	public static void showInputDialog(final String title,
			final String defaultContent, final Callback confirmCallback,
			final Callback cancelCallback) {
		if(showing){
			return;
		}
		if (dialogBuilder != null) {
			dialogBuilder = null;
		}


		final Context context = GameEngine.context;

		// With no context, nothing is shown, showing stays false and neither callback is ever
		// invoked.
		if (context != null) {
			dialogBuilder = new AlertDialog.Builder(context);

			dialogBuilder.setTitle(title);

			final EditText input = new EditText(context);
			input.setText(defaultContent);

			dialogBuilder.setView(input);

			dialogBuilder.setPositiveButton("确定", new ConfirmClickListener(
					input, confirmCallback));
			dialogBuilder.setNegativeButton("取消", new CancelClickListener(
					cancelCallback));
			// only the buttons reset the showing flag, so the dialog must not be dismissed otherwise
			dialogBuilder.setCancelable(false);

			dialogBuilder.show();

			showing=true;
		}
	}
}
