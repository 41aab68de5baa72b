/*
 * Callback for RankScreen's next-level button; it advances the shown level, wrapping from 7 to 1.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class NextLevelListener  implements Callback {
	final RankScreen owner;

	NextLevelListener(RankScreen owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object data) {
		owner.nextLevel();
		return null;
	}
}
