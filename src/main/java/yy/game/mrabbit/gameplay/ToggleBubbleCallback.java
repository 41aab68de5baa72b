package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the board's state listener; forwards the
 * boolean result to {@link GameScene#setBubbleVisible(boolean)}.
 */
final class ToggleBubbleCallback implements Callback {

    final GameScene owner;

    ToggleBubbleCallback(GameScene owner) {
        this.owner = owner;
    }

    /**
     * Forwards the flag to {@link GameScene#setBubbleVisible(boolean)}.
     *
     * @param object a {@code Boolean}
     * @return always {@code null}
     */
    @Override
    public final Object onResult(Object object) {
        owner.setBubbleVisible(((Boolean) object).booleanValue());
        return null;
    }
}
