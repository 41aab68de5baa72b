/*
 * Callback bound to one GameScene that turns a Boolean notification into a call to
 * ensureResultPanel on that scene, on the thread that invokes onResult.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the board's state listener; forwards the
 * boolean result to {@link GameScene#ensureResultPanel(boolean)}.
 */
final class GameOverCallback implements Callback {

    final GameScene owner;

    GameOverCallback(GameScene owner) {
        this.owner = owner;
    }

    /**
     * Forwards the flag to {@link GameScene#ensureResultPanel(boolean)}.
     *
     * @param object a {@code Boolean}
     * @return always {@code null}
     */
    @Override
    public final Object onResult(Object object) {
        // A null or non-Boolean argument throws here, before ensureResultPanel runs.
        owner.ensureResultPanel(((Boolean) object).booleanValue());
        return null;
    }
}
