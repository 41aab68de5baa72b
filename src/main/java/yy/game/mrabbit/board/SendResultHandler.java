/*
 * Completion callback. It clears the owner's sending flag so sendNickname can run again, and on a
 * non-null reply it stores element 0 of the Vector as GameDataStore's userId.
 */
package yy.game.mrabbit.board;

import java.util.Vector;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.block.GameDataStore;

// The server's answer to the nickname request: the nickname it saved, or null.
final class SendResultHandler implements Callback {
    final SettingsPanel owner;

    SendResultHandler(final SettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object data) {
        this.owner.sending = false;
        if (data != null) {
            GameDataStore.getInstance().userId = (String) ((Vector) data).get(0);
        }

        return null;
    }
}
