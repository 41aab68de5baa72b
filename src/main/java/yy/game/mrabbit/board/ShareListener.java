/*
 * Share button callback that forwards to its ResultPanel's share, which starts the social send.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

//分享监听
final class ShareListener implements Callback {
	final ResultPanel owner;

	ShareListener(ResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object obj) {
		owner.share();
		return null;
	}
}
