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
	private final byte[] bs;
	private final Callback callback;
	private final ProgressDialog dialog;

	RequestTask(RankScreen this$0, byte data[], Callback callback,
			ProgressDialog progressdialog) {
		super();
		owner = this$0;
		bs = data;
		this.callback = callback;
		dialog = progressdialog;
	}

	@Override
	public final void run() {
		Vector result;

		try {
			result = RankScreen.post(GameEngine.context.getString(R.string.server_url), bs);
			if (result != null) {
				Vector data;
				int code = ((Integer) result.get(1)).intValue();
				if (code == 2000) {
					data = (Vector) result.get(3);
					if (callback != null) {
						callback.onResult(data);
					}
				} else if (callback != null) {
					callback.onResult((Object) null);
				}
			} else if (callback != null) {
				callback.onResult((Object) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new DialogDismissTask(this, dialog));
		}
		owner.submitted = false;
	}
}
