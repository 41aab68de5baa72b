/*
 * Button callback that posts MissionState.MSTATE_1061 to the game scene; StatusBarPanel's
 * achievement button uses it, and owner is only stored.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;

final class GoToState1061Listener implements Callback {
	final StatusBarPanel owner;

	GoToState1061Listener(StatusBarPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		GameScene.getInstance();
		GameScene.postState(MissionState.MSTATE_1061);
		return null;
	}
}
