/*
 * Callback that turns its ToggleSwitch off whenever invoked, ignoring its argument.
 */
package app.ui.widget;

import app.ui.widget.base.Callback;

final class ToggleOffListener implements Callback {
	final ToggleSwitch owner;
	ToggleOffListener(ToggleSwitch owner){
		this.owner = owner;
	}
	@Override
	public final Object onResult(Object o) {
		owner.setOn(false);
		return null;
	}
}
