/*
 * Button callback that collapses its ResultPanel back to the lone stats button and leaves the
 * level save untouched.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

//收缩监听
final class CollapseListener implements Callback {
	final ResultPanel owner;

	CollapseListener(ResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		owner.collapse();
		return null;
	}
}
