package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

// Opens the craft panel through the owner's finish callback.
final class NameButtonHandler implements Callback {
    final SuggestPanel owner;

    NameButtonHandler(final SuggestPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        if (this.owner.finishCallback != null) {
            this.owner.finishCallback.onResult(null);
        }

        return null;
    }
}
