/*
 * Passes a close button's result on to the owner's callback when one is set, and always returns
 * null.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class CloseButtonHandler implements Callback {
    final SettingsPanel owner;

    CloseButtonHandler(final SettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        // With no callback set, the result is dropped.
        if (this.owner.callback != null) {
            this.owner.callback.onResult(result);
        }

        return null;
    }
}
