package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered on the exit dialog; forwards to
 * {@link GameScene#onResumeGame()}.
 */
final class ResumeCallback implements Callback {

    final GameScene owner;

    ResumeCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.onResumeGame();
        return null;
    }
}
