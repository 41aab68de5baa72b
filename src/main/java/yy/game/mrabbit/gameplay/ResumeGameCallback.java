package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the close listener of the result panel
 * created in the {@link GameScene} constructor.
 */
final class ResumeGameCallback implements Callback {

    final GameScene owner;

    ResumeGameCallback(GameScene owner) {
        this.owner = owner;
    }

    /**
     * Invokes {@link GameScene#onResumeGame()}.
     *
     * @param object unused
     * @return always {@code null}
     */
    @Override
    public final Object onResult(Object object) {
        owner.onResumeGame();
        return null;
    }
}
