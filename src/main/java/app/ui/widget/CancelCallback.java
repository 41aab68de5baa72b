/*
 * Dialog cancel callback that clears its EditableLabel's editing flag so a later tap can reopen
 * the dialog.
 */
package app.ui.widget;

import app.ui.widget.base.Callback;

final class CancelCallback implements Callback {
	final EditableLabel owner;

	CancelCallback(EditableLabel owner) {
		this.owner = owner;
	}

	@Override
	public final Object onResult(Object data) {
		this.owner.editing = false;
		return null;
	}
}
