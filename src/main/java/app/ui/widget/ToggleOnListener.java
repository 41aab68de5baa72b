/*
 * Callback that turns its ToggleSwitch on whenever invoked, ignoring its argument.
 */
package app.ui.widget;

import app.ui.widget.base.Callback;

final class ToggleOnListener implements Callback {
	final ToggleSwitch owner;
	ToggleOnListener(ToggleSwitch owner){
		this.owner = owner;
	}
	@Override
	public final Object onResult(Object o) {
		owner.setOn(true);
		return null;
	}
}
