/*
 * Callback that pushes one fixed mission state through MenuScene's static pushState on any result
 * and returns null; onResult does not use the stored owner.
 */
package yy.game.mrabbit.menu;

import yy.game.mrabbit.gameplay.MissionState;
import app.ui.widget.base.Callback;

final class InfoCloseListener implements Callback {
final MenuScene owner;
InfoCloseListener(MenuScene owner) { this.owner = owner; }
@Override
public final Object onResult(Object result) {
	MenuScene.pushState(MissionState.MSTATE_1072);
	return null;
    }
}
