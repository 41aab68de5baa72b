package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class ConfirmListener implements Callback {
	final ValuePanel owner;

	ConfirmListener(ValuePanel this$0) {
		super();
		owner = this$0;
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
