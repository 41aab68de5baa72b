/*
 * Callback that pushes one fixed mission state through MenuScene's static pushState whenever it
 * fires, ignoring both its argument and its owner.
 */
package yy.game.mrabbit.menu;

import yy.game.mrabbit.gameplay.MissionState;
import app.ui.widget.base.Callback;

final class InfoOpenListener implements Callback {
final MenuScene owner;
InfoOpenListener(MenuScene owner) { this.owner = owner; }
@Override
public final Object onResult(Object result) {
	MenuScene.pushState(MissionState.MSTATE_1071);
	return null;
    }
}
