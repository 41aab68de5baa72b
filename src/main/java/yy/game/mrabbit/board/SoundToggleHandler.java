/*
 * Toggle callback that casts its result to Boolean, so null or a non-Boolean throws. It calls
 * GameSettings.toggleSound only when soundOn differs, so a repeated report of the same state never
 * flips sound back.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.config.GameSettings;

final class SoundToggleHandler implements Callback {
    final SettingsPanel owner;

    SoundToggleHandler(final SettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        boolean on = (Boolean) result;
        if (GameSettings.getInstance().soundOn != on) {
            GameSettings.getInstance().toggleSound();
        }

        return null;
    }
}
