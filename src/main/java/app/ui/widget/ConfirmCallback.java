/*
 * Dialog confirm callback that stores non-null entered text in its EditableLabel, then clears the
 * editing flag so the label can be edited again.
 */
package app.ui.widget;

import app.ui.widget.base.Callback;

final class ConfirmCallback implements Callback {
	final EditableLabel owner;

	ConfirmCallback(EditableLabel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object data) {
		if (data != null) {
			this.owner.text = (String) data;
		}
		this.owner.editing = false;
		return null;
	}
}
