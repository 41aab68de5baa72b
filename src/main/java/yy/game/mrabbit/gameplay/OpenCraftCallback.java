package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the bag panel's finish callback; posts
 * {@link MissionState} {@code MSTATE_1011}, which creates the craft panel.
 */
final class OpenCraftCallback implements Callback {

    final GameScene owner;

    OpenCraftCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.postState(MissionState.MSTATE_1011);
        return null;
    }
}
