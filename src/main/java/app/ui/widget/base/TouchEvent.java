/*
 * Wraps a MotionEvent with a consumed flag; EditableLabel returns true without acting when the
 * flag is set.
 */
package app.ui.widget.base;

import android.view.MotionEvent;

public final class TouchEvent {
	public MotionEvent event;
	public boolean consumed;

	public TouchEvent(final MotionEvent me) {
		this.event = me;
	}
}
