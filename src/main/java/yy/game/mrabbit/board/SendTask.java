/*
 * Sends the stored bytes to the URL in R.string.server_url through SettingsPanel.postRequest and
 * reports the outcome to the callback exactly once.
 */
package yy.game.mrabbit.board;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

import app.ui.widget.base.Callback;
import yy.game.view.GameEngine;
import yy.game.mrabbit.dialog.DialogHelper;
import yy.game.mrabbiten.R;

// Posts the nickname request to the game server and hands the reply's payload on.
final class SendTask implements Runnable {
    final SettingsPanel owner;
    private final byte[] data;
    private final Callback callback;
    private final ProgressDialog dialog;

    SendTask(SettingsPanel owner, byte[] data, Callback callback, ProgressDialog dialog) {
        super();
        this.owner = owner;
        this.data = data;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            Vector result = SettingsPanel.postRequest(GameEngine.context.getString(R.string.server_url), this.data);
            // Index 1 of the reply must be an Integer equal to 2000; only then is index 3 passed
            // on, and any other reply gives null.
            if (result != null && ((Integer) result.get(1)).intValue() == 2000) {
                this.callback.onResult(result.get(3));
            } else {
                this.callback.onResult(null);
            }
        } catch (Exception e) {
            // Any exception, including a bad cast or a missing index in a short reply, also ends
            // with a null result.
            e.printStackTrace();
            this.callback.onResult(null);
        } finally {
            // Dialogs must be touched on the UI thread, so dismissal is posted to the main looper,
            // while dialogShown is reset directly on this thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.dismissProgressDialog(dialog);
                }
            });
            this.owner.dialogShown = false;
        }
    }
}
