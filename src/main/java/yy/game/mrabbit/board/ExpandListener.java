/*
 * Button callback that expands its ResultPanel from the stats button into the full result view.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

// 展开监听
final class ExpandListener implements Callback {
	final ResultPanel owner;

	ExpandListener(ResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		owner.expand();
		return null;
	}
}
