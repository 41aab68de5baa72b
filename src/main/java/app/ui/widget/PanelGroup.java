package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Enumeration;

import app.ui.util.DrawUtil;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

/**
 * Container that draws its optional fill, then every BaseWidget in children. Entries that are
 * not widgets are skipped.
 */
public final class PanelGroup extends BaseWidget {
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
			// Children get the panel's absolute position as their base, so their left/top are
			// relative to the panel.
			b.drawChild(c, p, x, y, t);
		}
	}
	//mouse event - return true if item was handled
	@Override
	public final boolean onTouch(TouchEvent e, int xOffset, int yOffset, long t) {
		if (!visible) return false;
		Enumeration er = children.elements();
		while (er.hasMoreElements()) {
			Object o = er.nextElement();
			if (!(o instanceof BaseWidget)) continue;
			BaseWidget b = (BaseWidget)o;
			// Every child sees the event even after one has consumed it; each child checks
			// e.consumed itself.
			b.onTouch(e, left+xOffset, top+yOffset, t);
		}
		//make sure all events are consumed
		if (DrawUtil.isInside((int)e.event.getX(), (int)e.event.getY(),
				left+xOffset, top+yOffset, width, height)) {
			// A touch inside the panel is marked consumed even if no child took it, so widgets
			// beneath do not react.
			e.consumed = true;
		}
		//don't pass the event to lower layer
		return false;
	}
}
