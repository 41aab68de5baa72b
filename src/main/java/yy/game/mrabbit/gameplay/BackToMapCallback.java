/*
 * Callback that ignores its argument and calls backToMap on the GameScene given at construction,
 * on whichever thread invokes onResult, then returns null.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered on the exit dialog; forwards to
 * {@link GameScene#backToMap()}.
 */
final class BackToMapCallback implements Callback {

    final GameScene owner;

    BackToMapCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.backToMap();
        return null;
    }
}
