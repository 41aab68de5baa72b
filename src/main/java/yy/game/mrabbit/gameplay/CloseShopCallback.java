/*
 * Closes the shop from the panel itself: posting the close state means draw recycles the panel on
 * a later frame, not during this call.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered on the shop panel; posts
 * {@link MissionState} {@code MSTATE_1082}, which hides that panel.
 */
final class CloseShopCallback implements Callback {

    final GameScene owner;

    CloseShopCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.postState(MissionState.MSTATE_1082);
        return null;
    }
}
