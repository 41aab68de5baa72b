/*
 * Two-segment on/off switch built from two Button2 children placed side by side inside its own
 * clipped, rounded fill. Each child's click callback calls setOn, which fires the switch listener
 * with the new Boolean and fills only the button matching the state. setOnSilently changes the
 * state without notifying. Touches and drawing are forwarded to the children, with the switch's
 * absolute position as their offset.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;

public final class ToggleSwitch extends BaseWidget {
	private Button2 offButton, onButton;
	protected Callback listener;
	//properties
	private boolean on;
    public ToggleSwitch(int x, int y, int width) {
        left = x; top = y;
        // Height is fixed at 48 to match both buttons.
        this.width = width; height = 48;
        setFilledColors(0xff370000, 0xff370000);
        clearBorder();
        if (onButton==null) {
            onButton = new Button2(0, 0, 1, 1);
            onButton.setColors(0xffffb924, 0x99ffb924);
            onButton.clearBorder();
            onButton.setTextColors(0xffffffff, 0xffffffff);
            onButton.setListener(new ToggleOnListener(this));
        }
        if (offButton==null) {
            offButton = new Button2(0, 0, 1, 1);
            offButton.setColors(0xffffb924, 0x99ffb924);
            offButton.clearBorder();
            offButton.setTextColors(0xffffffff, 0xffffffff);
            offButton.setListener(new ToggleOffListener(this));
        }
        // Each half gets width>>1: width 300 gives two 150 px buttons at child x 0 and 150. An odd
        // width leaves the last column showing the switch fill.
        int halfWidth = width>>1;
        onButton.left = 0; onButton.top = 0;
        onButton.width = halfWidth; onButton.height = 48;
        offButton.left = halfWidth; offButton.top = 0;
        offButton.width = halfWidth; offButton.height = 48;
        // on starts false, so the off button is the filled one.
        updateHighlight();
    }
	//highlight the button that matches the current state
	private void updateHighlight() {
		if (on) {
			onButton.setFilled(true);
			offButton.setFilled(false);
		} else {
			onButton.setFilled(false);
			offButton.setFilled(true);
		}
	}
	@Override
	public final void update(long t) {
		if (!visible) return;
	}
	//x, y is the offset for the absolute positioning
	@Override
	public final void draw(Canvas c, Paint p, int xBase, int yBase, long t) {
		if (!visible) return;
		if (width<=0||height<=0) return;
        p.setAntiAlias(true);
		int x = left+xBase; int y = top+yBase;
		//clip
		c.save();
		c.clipRect(x, y, x+width, y+height, Region.Op.INTERSECT);
		//fill
		if (filled) {
			p.setStyle(Paint.Style.FILL);
			if (pressed) p.setColor(pressedFillColor);
			else p.setColor(fillColor);
            c.drawRoundRect(new RectF(x, y, x+width, y+height), 8.0f,8.0f, p);
		}
		//button child
		onButton.drawChild(c, p, x, y, t);
		// Children get the switch's absolute x, y as their offset, so their left/top stay relative
		// to the switch.
		offButton.drawChild(c, p, x, y, t);
		//end clip
		c.restore();
	}
	public final void setOnText(String text) {
		onButton.setText(text);
	}
	public final void setOffText(String text) {
		offButton.setText(text);
	}
    public final void setListener(Callback listener) {
        this.listener = listener;
    }
	//mouse event - return true if item was handled
	@Override
	public final boolean onTouch(TouchEvent e, int xOffset, int yOffset, long t) {
		if (!visible) return false;
		if (e.consumed) return true;
		int x = left+xOffset; int y = top+yOffset;
		// Both buttons see the event. The switch never reports it as handled, though a press
		// inside a button sets e.consumed.
		onButton.onTouch(e, x, y, t);
		offButton.onTouch(e, x, y, t);
		return false;
	}
	protected final void setOn(boolean b) {
		if (on!=b) {
			on = b;
			// The listener gets the new state boxed as a Boolean, and only on a real change;
			// clicks on the side already selected are ignored.
			if (listener!=null) listener.onResult(b);
			updateHighlight();
		}
	}
    public final void setOnSilently(boolean b) {
        on = b;
        // Updates the state and highlight without calling the listener.
        updateHighlight();
    }
}
