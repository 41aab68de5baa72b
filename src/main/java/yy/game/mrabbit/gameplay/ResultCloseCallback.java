/*
 * Callback that holds nothing but the scene passed in at construction, so every close of the
 * result panel acts on that one GameScene.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the close listener of the result panel
 * created in the {@link GameScene} constructor.
 */
final class ResultCloseCallback implements Callback {

    /**
     * Set once by the constructor and used without a null check, so a null owner throws on the
     * first close.
     */
    final GameScene owner;

    ResultCloseCallback(GameScene owner) {
        this.owner = owner;
    }

    /**
     * Invokes {@link GameScene#backToMap()}.
     *
     * @param object unused
     * @return always {@code null}
     */
    @Override
    public final Object onResult(Object object) {
        owner.backToMap();
        return null;
    }
}
