package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered on the bag panel; posts
 * {@link MissionState} {@code MSTATE_1002}, which removes that panel.
 */
final class OpenBagCallback implements Callback {

    final GameScene owner;

    OpenBagCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.postState(MissionState.MSTATE_1002);
        return null;
    }
}
