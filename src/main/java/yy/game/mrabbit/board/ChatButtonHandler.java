package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

// Second blank button: closes the panel like its close icon.
final class ChatButtonHandler implements Callback {
    final SuggestPanel owner;

    ChatButtonHandler(final SuggestPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        if (this.owner.callback != null) {
            this.owner.callback.onResult(result);
        }

        return null;
    }
}
