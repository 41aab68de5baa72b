package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered on the menu bar panel; posts
 * {@link MissionState} {@code MSTATE_1072}, which removes that panel.
 */
final class BackToMenuCallback implements Callback {

    final GameScene owner;

    BackToMenuCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.postState(MissionState.MSTATE_1072);
        return null;
    }
}
