package app.ui.widget.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.widget.base.TouchEvent;

/**
 * render draws into the viewport at x, y of the given width and height, shifted by the scroll
 * offset, and returns the content bounds; handleTouch returns whether the event was handled.
 */
public interface Renderer {
	Rect render(final Canvas canvas, final Paint paint, final int x,
			final int y, final int width, final int height,
			final int scrollX, final int scrollY, long now);

	void reset();

	boolean handleTouch(final TouchEvent te, final int x, final int y,
			int width, int height, int scrollX, int scrollY);
}
