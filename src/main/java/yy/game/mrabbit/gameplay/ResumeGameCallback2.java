package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the close listener of the result panel
 * created lazily by {@link GameScene#setBubbleVisible(boolean)}.
 */
final class ResumeGameCallback2 implements Callback {

    final GameScene owner;

    ResumeGameCallback2(GameScene owner) {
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
