package yy.game.mrabbit.board;

import android.app.AlertDialog;

import app.ui.widget.base.Callback;
import yy.game.view.GameEngine;
import yy.game.mrabbit.feedback.SuggestView;

// Opens the feedback form in a dialog over the game.
final class ChatButtonHandler implements Callback {
    final SuggestPanel owner;

    ChatButtonHandler(final SuggestPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        SuggestView view = new SuggestView(GameEngine.activity, GameEngine.screenWidth, GameEngine.screenHeight);
        new AlertDialog.Builder(GameEngine.activity).setView(view).show();
        return null;
    }
}
