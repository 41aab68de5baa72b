package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Enumeration;

import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

/**
 * Container that updates and draws the BaseWidget entries of children relative to its own
 * position. Entries that are not widgets are skipped.
 */
public final class ToggleGroup extends BaseWidget {
	//properties
    private boolean expanded;
	//update the widget and its children
	@Override
	public final void update(long t) {
		if (!visible) return;
		//update children
		Enumeration er = children.elements();
		while (er.hasMoreElements()) {
			Object o = er.nextElement();
			if (!(o instanceof BaseWidget)) continue;
			BaseWidget b = (BaseWidget)o;
			b.update(t);
		}
	}
	//x, y is the offset for the absolute positioning
	@Override
	public final void draw(Canvas c, Paint p, int xBase, int yBase, long t) {
		if (!visible) return;
		//draw the widget
		int x = xBase+left; int y = yBase+top;
		if (filled) {
			p.setStyle(Paint.Style.FILL);
			p.setColor(fillColor);
			c.drawRoundRect(new RectF(x, y, x+width, y+height), 6.0f, 6.0f, p);
		}
		//draw the children
		Enumeration er = children.elements();
		while (er.hasMoreElements()) {
			Object o = er.nextElement();
			if (!(o instanceof BaseWidget)) continue;
			BaseWidget b = (BaseWidget)o;
			// Children are drawn after the fill so they appear on top of it.
			b.drawChild(c, p, x, y, t);
		}
	}
	public final boolean isExpanded() {
		return expanded;
	}
	//mouse event - return true if item was handled
	@Override
	public final boolean onTouch(TouchEvent e, int xOffset, int yOffset, long t) {
		// Touches are neither passed to children nor consumed. It always returns false, so lower
		// layers still get the event.
		if (!visible) return false;
		return false;
	}
}
