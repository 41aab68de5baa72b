/*
 * Button callback that posts MissionState.MSTATE_1001 to the game scene; StatusBarPanel's settings
 * button uses it, and owner is only stored.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;

final class GoToState1001Listener implements Callback {
	final StatusBarPanel owner;

	GoToState1001Listener(StatusBarPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		GameScene.getInstance();
		GameScene.postState(MissionState.MSTATE_1001);
		return null;
	}
}
