package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.block.GameDataStore;

// Reply of the nickname request: on success the sent nickname becomes the player's name.
final class SendResultHandler implements Callback {
    final SuggestPanel owner;

    SendResultHandler(final SuggestPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        if (result != null) {
            GameDataStore.getInstance().userId = this.owner.nicknameField.getText();
        }
        this.owner.sending = false;
        return null;
    }
}
