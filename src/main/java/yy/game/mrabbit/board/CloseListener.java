/*
 * Button callback that makes its ResultPanel close, which clears the level save and collapses the
 * panel.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

//关闭监听
final class CloseListener implements Callback {
	final ResultPanel owner;

	CloseListener(ResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		owner.close();
		return null;
	}
}
