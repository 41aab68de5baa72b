/*
 * Callback that ignores its argument, so null is accepted. It calls postState on the GameScene
 * passed to its constructor, on the invoking thread, and returns null.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered on the achievement popup; posts
 * {@link MissionState} {@code MSTATE_1061}, which shows the achievement panel.
 */
final class OpenAchievementsCallback implements Callback {

    final GameScene owner;

    OpenAchievementsCallback(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final Object onResult(Object object) {
        owner.postState(MissionState.MSTATE_1061);
        return null;
    }
}
