/*
 * Callback whose onResult ignores its argument, forwards one fixed mission state to the owning
 * GameScene's postState, and returns null to the widget that fired it.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the settings panel's finish callback; posts
 * {@link MissionState} {@code MSTATE_1011}, which creates the recipe panel.
 */
final class OpenRecipesCallback implements Callback {

    final GameScene owner;

    OpenRecipesCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.postState(MissionState.MSTATE_1011);
        return null;
    }
}
