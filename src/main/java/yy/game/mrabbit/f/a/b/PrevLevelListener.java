/*
 * Callback for RankScreen's previous-level button; it steps the level back, wrapping from 1 to 7.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;

final class PrevLevelListener implements Callback {
	final RankScreen owner;

	PrevLevelListener(RankScreen owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object data) {
		owner.prevLevel();
		return null;
	}
}
