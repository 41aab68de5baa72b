/*
 * Back-button callback for ValuePanel that hides the panel whatever the lock state, without
 * notifying its listener.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class DismissListener  implements Callback {
	final ValuePanel owner;

	DismissListener(ValuePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object data) {
		owner.hide();
		return null;
	}
}
