/*
 * Common widget state: position and size in parent coordinates, colors, and the visible, bordered,
 * filled and pressed flags read by subclasses' draw and onTouch. Subclasses implement update and
 * the offset forms of draw and onTouch. The zero-offset overloads and drawChild forward to those
 * forms. recycle2 recycles any Bitmap values held in children, then drops the table.
 */
package app.ui.widget.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Enumeration;
import java.util.Hashtable;

import yy.game.view.CachedResource;

public abstract class BaseWidget extends CachedResource {
	public int left;
	public int top;
	public int width;
	public int height;

	protected int targetLeft;

	protected int targetTop;

	protected boolean autoHeight;

	/**
	 * The default fill colors are translucent, with alpha 0x66.
	 */
	protected int fillColor = 0x669999FF;
	protected int pressedFillColor = 0x66CCCCFF;

	protected int borderColor = Color.WHITE;
	protected int pressedBorderColor = Color.WHITE;
	protected int bevelLightColor = 0xff999999;
	protected int bevelShadowColor = 0xff222222;

	public boolean visible = true;
	protected boolean bordered;
	protected boolean pressed;
	protected boolean filled;

	protected boolean beveled;

	protected Hashtable children;

	public final void draw(final Canvas canvas, final Paint paint,
			long now) {
		this.draw(canvas, paint, 0, 0, now);
	}

	public abstract void draw(final Canvas canvas, final Paint paint, int dx,
			int dy, long now);

	public void setAutoHeight(boolean b) {
		this.autoHeight = b;
	}

	public abstract boolean onTouch(TouchEvent te, int ox, int oy, long now);

	public final boolean onTouch(final TouchEvent te, long now) {
		return this.onTouch(te, 0, 0, now);
	}

	/**
	 * Unlike setFilledColors, this leaves the filled flag unchanged.
	 */
	public final void setColors(int fillColor, int pressedFillColor) {
		this.fillColor = fillColor;
		this.pressedFillColor = pressedFillColor;
	}

	public abstract void update(long now);

	/**
	 * TextBlock uses this to draw its segments with its own offset.
	 */
	public final void drawChild(Canvas canvas, Paint paint, int ox, int oy,
			long now) {
		this.draw(canvas, paint, ox, oy, now);
	}

	public final void setFilledColors(int fillColor, int pressedColor) {
		this.filled = true;
		this.fillColor = fillColor;
		this.pressedFillColor = pressedColor;
	}

	public final void setVisible(boolean show) {
		this.visible = show;
	}

	public final void setFilled(boolean fill) {
		this.filled = fill;
	}

	/**
	 * Clears the pressed state without triggering any action.
	 */
	public final void release() {
		this.pressed = false;
	}

	@Override
	public void recycle2() {
		if (this.children != null) {
			final Enumeration e = this.children.elements();
			while (e.hasMoreElements()) {
				final Object o = e.nextElement();
				// Values that are not Bitmaps are discarded without processing.
				if (o instanceof Bitmap) {
					((Bitmap) o).recycle();
				}
			}
			this.children.clear();
			this.children = null;
		}
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void clearBorder() {
		this.bordered = false;
	}

	/**
	 * Unlike clearBorder, this also sets both border colors to black.
	 */
	public final void resetBorder() {
		this.bordered = false;
		this.borderColor = Color.BLACK;
		this.pressedBorderColor = Color.BLACK;
	}
}
