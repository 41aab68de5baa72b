/*
 * Hides the owning EndPanel first, then passes the result to the wrapped callback, always
 * returning null.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class EndMapListener implements Callback {
	final EndPanel owner;
	final Callback callback;

	EndMapListener(EndPanel owner, Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final Object onResult(Object obj) {
		owner.setVisible(false);
		// callback must not be null, or this throws after the panel is already hidden.
		callback.onResult(obj);
		return null;
	}
}
