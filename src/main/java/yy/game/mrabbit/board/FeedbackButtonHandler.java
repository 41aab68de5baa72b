/*
 * Ignores the result it receives and returns null. GameEngine.activity must be set before a click,
 * since both the SuggestView, sized to the game screen, and the dialog are built on it.
 */
package yy.game.mrabbit.board;

import android.app.AlertDialog;

import app.ui.widget.base.Callback;
import yy.game.view.GameEngine;
import yy.game.mrabbit.feedback.SuggestView;

// Opens the feedback form in a dialog over the game.
final class FeedbackButtonHandler implements Callback {
    final SettingsPanel owner;

    FeedbackButtonHandler(final SettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        // Each click builds a new view and a new dialog.
        SuggestView view = new SuggestView(GameEngine.activity, GameEngine.screenWidth, GameEngine.screenHeight);
        new AlertDialog.Builder(GameEngine.activity).setView(view).show();
        return null;
    }
}
