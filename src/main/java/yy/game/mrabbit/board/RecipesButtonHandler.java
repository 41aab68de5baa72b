/*
 * Button callback that passes null to the owning SettingsPanel's finishCallback once
 * setFinishCallback has supplied one, and otherwise does nothing.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

// Opens the craft panel through the owner's finish callback.
final class RecipesButtonHandler implements Callback {
    final SettingsPanel owner;

    RecipesButtonHandler(final SettingsPanel owner) {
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
