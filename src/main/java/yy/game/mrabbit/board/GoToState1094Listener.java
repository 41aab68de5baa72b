/*
 * Callback that ignores its argument, posts MissionState.MSTATE_1094 through the static
 * GameScene.postState and returns null; it holds the EndPanel it was built with.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;

final class GoToState1094Listener implements Callback {
	final EndPanel owner;

	GoToState1094Listener(EndPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		GameScene.postState(MissionState.MSTATE_1094);
		return null;
	}
}
