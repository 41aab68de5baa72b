/*
 * Callback that posts MissionState.MSTATE_1095 to the game scene for an EndPanel, whose owner
 * reference is only stored.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;

final class GoToState1095Listener implements Callback {
	final EndPanel owner;

	GoToState1095Listener(EndPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		GameScene.getInstance();
		GameScene.postState(MissionState.MSTATE_1095);
		return null;
	}
}
