/*
 * Callback bound to one GameScene that ignores its argument and, like BackToMapCallback, calls
 * backToMap on that scene on the invoking thread, then returns null.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the close listener of the result panel
 * created lazily by {@link GameScene#ensureResultPanel(boolean)}.
 */
final class LazyResultCloseCallback implements Callback {

    final GameScene owner;

    LazyResultCloseCallback(GameScene owner) {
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
