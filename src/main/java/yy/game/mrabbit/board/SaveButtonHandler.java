/*
 * Button callback that delegates to SettingsPanel.sendNickname, which ignores the click while an
 * earlier send is still marked as in progress.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class SaveButtonHandler implements Callback {
    final SettingsPanel owner;

    SaveButtonHandler(final SettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        this.owner.sendNickname();
        return null;
    }
}
