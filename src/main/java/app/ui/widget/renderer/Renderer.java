package app.ui.widget.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.widget.base.TouchEvent;

/**
 * render draws at the given world and screen positions and returns a Rect; handleTouch returns
 * whether the event was handled.
 */
public interface Renderer {
	Rect render(final Canvas canvas, final Paint paint, final int cx,
			final int cy, final int worldX, final int worldY,
			final int screenX, final int screenY, long now);

	void reset();

	boolean handleTouch(final TouchEvent te, final int cx, final int cy,
			int worldX, int worldY, int screenX, int screenY);
}
