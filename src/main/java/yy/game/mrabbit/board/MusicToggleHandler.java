/*
 * Toggle callback that casts its result to Boolean, so null or a non-Boolean throws. It calls
 * GameSettings.toggleMusic only when musicOn differs, so a repeated report of the same state never
 * flips music back.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.config.GameSettings;

final class MusicToggleHandler implements Callback {
    final SettingsPanel owner;

    MusicToggleHandler(final SettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        boolean on = (Boolean) result;
        if (GameSettings.getInstance().musicOn != on) {
            GameSettings.getInstance().toggleMusic();
        }

        return null;
    }
}
