package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered on the exchange panel; posts
 * {@link MissionState} {@code MSTATE_1062}, which removes that panel.
 */
final class CloseExchangeCallback implements Callback {

    final GameScene owner;

    CloseExchangeCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.postState(MissionState.MSTATE_1062);
        return null;
    }
}
