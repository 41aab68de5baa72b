/*
 * Shows a message on the one shared toast from Toaster.
 */
package yy.game.mrabbit.feedback;

import android.widget.Toast;

final class ToastTask implements Runnable {
	private final String message;

	ToastTask(String msg) {
		this.message = msg;
	}

	@Override
	public final void run() {
		// Holds Toaster.lock so that two posted messages don't change the shared toast at the same
		// moment.
		synchronized (Toaster.lock) {
			// Nothing is shown if Toaster.createToast has not been called yet.
			if (Toaster.toast != null) {
				// Cancelling first lets a new message replace the toast now on screen instead of
				// waiting for it to end.
				Toaster.toast.cancel();
				Toaster.toast.setText(this.message);
				Toaster.toast.setDuration(Toast.LENGTH_SHORT);
				Toaster.toast.show();
			}
		}
	}
}
