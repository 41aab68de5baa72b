/*
 * Worker-thread body of one ranking request. It posts the bytes through RankScreen.post and calls
 * the callback on this thread: with element 3 of the reply when element 1 is 2000, otherwise with
 * null.
 */
package yy.game.mrabbit.f.a.b;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

import app.ui.widget.base.Callback;
import yy.game.view.GameEngine;
import yy.game.mrabbiten.R;

final class RequestTask implements Runnable {
	final RankScreen owner;
	private final byte[] request;
	private final Callback callback;
	private final ProgressDialog dialog;

	RequestTask(RankScreen owner, byte request[], Callback callback,
			ProgressDialog dialog) {
		super();
		this.owner = owner;
		this.request = request;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		Vector result;

		try {
			result = RankScreen.post(GameEngine.context.getString(R.string.server_url), request);
			if (result != null) {
				Vector data;
				int code = ((Integer) result.get(1)).intValue();
				if (code == 2000) {
					data = (Vector) result.get(3);
					if (callback != null) {
						callback.onResult(data);
					}
				} else if (callback != null) {
					callback.onResult(null);
				}
			} else if (callback != null) {
				callback.onResult(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Handler handler = new Handler(Looper.getMainLooper());
			// Only the dialog dismissal goes to the main looper, and it runs even if parsing
			// threw.
			handler.post(new DialogDismissTask(this, dialog));
		}
		// Cleared last, so a new worker can start only after this one ends.
		owner.submitted = false;
	}
}
