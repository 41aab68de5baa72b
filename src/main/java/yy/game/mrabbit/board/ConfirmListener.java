/*
 * OK-button callback for ValuePanel: unless the panel is locked, it hides the panel and passes its
 * value to the listener, if one is set.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class ConfirmListener implements Callback {
	final ValuePanel owner;

	ConfirmListener(ValuePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object data) {
		if (!owner.locked) {
			owner.hide();
			if (owner.listener != null)
				owner.listener.onResult(Integer.valueOf(owner.value));
		}
		return null;
	}
}
