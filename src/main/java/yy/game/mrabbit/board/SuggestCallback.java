package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class SuggestCallback implements Callback {
    final SuggestPanel owner;

    SuggestCallback(final SuggestPanel owner) {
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
