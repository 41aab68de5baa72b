/*
 * Adapter that installs the item list panel as the scroll area's renderer. Each draw, reset and
 * touch call passes its arguments, scroll offsets included, unchanged to the owning panel's row
 * methods, and those methods lay out rows on the same grid.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.widget.base.TouchEvent;
import app.ui.widget.renderer.Renderer;

final class ItemListDelegate implements Renderer {
    final ItemListPanel owner;

    ItemListDelegate(final ItemListPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.renderer.Renderer
    public final Rect render(Canvas canvas, Paint paint, int x, int y, int right, int visibleHeight, int scrollX, int scrollY, long time) {
        return this.owner.drawItems(canvas, paint, x, y, right, visibleHeight, scrollX, scrollY, time);
    }

    @Override  // app.ui.widget.renderer.Renderer
    public final void reset() {
        // A reset releases every buy button the panel built.
        this.owner.releaseItems();
    }

    @Override  // app.ui.widget.renderer.Renderer
    public final boolean handleTouch(TouchEvent touchEvent, int x, int y, int right, int visibleHeight, int scrollX, int scrollY) {
        return this.owner.handleTouchItems(touchEvent, x, y, right, visibleHeight, scrollX, scrollY);
    }
}
