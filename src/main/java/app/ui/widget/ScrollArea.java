package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;
import app.ui.widget.renderer.Renderer;

/**
 * Scrollable viewport. scrollX/scrollY is the content offset handed to the renderer. Scrolling
 * follows a drag, coasts with a decaying velocity after release, and is pulled back inside the
 * bounds the renderer returns.
 */
public final class ScrollArea extends BaseWidget {
	public int scrollX, scrollY;
	//logic
	protected boolean moved;
	protected int touchStartX, touchStartY;
	protected int dragDeltaX, dragDeltaY;
	protected int pressOffsetX, pressOffsetY; //offset @ press start
	protected int velocityX, velocityY;
	protected boolean dragging;
	private boolean atEdge;
	private Callback edgeListener;
	public boolean scrollableX = true;
	public boolean scrollableY = true;
	protected Renderer behavior;
    public ScrollArea(int y, int width, int height) {
        this.left = 16;
        this.top = y;
        this.width = width; this.height = height;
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
		int x = left+xBase; int y = top+yBase;
		//clip
		c.save();
		c.clipRect(x, y, x+width, y+height, Region.Op.INTERSECT);
        //bg
		Rect bound = null;
		if (behavior!=null) {
			// The renderer draws the content and returns its bounds; without a renderer nothing is
			// clamped.
			bound = behavior.render(c, p, x, y, width, height, scrollX, scrollY, t);
		}
		//scrolling
		if (moved) {
			//dragging
			if (scrollableX) {
				// E.g. a drag 30 px right from offset 100 targets 70.
				int targetScrollX = pressOffsetX - dragDeltaX;
				int newScrollX = IntMath.stepToward(scrollX, targetScrollX);
				// The velocity is this frame's change in offset, e.g. 100 to 90 gives 10, and is
				// kept for coasting after release.
				velocityX = scrollX - newScrollX;
				scrollX = newScrollX;
			}
			if (scrollableY) {
				int targetScrollY = pressOffsetY - dragDeltaY;
				int newScrollY = IntMath.stepToward(scrollY, targetScrollY);
				velocityY = scrollY - newScrollY;
				scrollY = newScrollY;
			}
		} else {
			//shrink the velocity
			if (scrollableX && velocityX!=0) {
				// Keeps moving in the same direction. The velocity shrinks by at most 4 per frame,
				// e.g. 10, 6, 2, 0.
				scrollX = IntMath.stepToward(scrollX, scrollX-velocityX);
				velocityX = IntMath.stepTowardCapped(velocityX, 0, 4);
			}
			if (scrollableY && velocityY!=0) {
				scrollY = IntMath.stepToward(scrollY, scrollY-velocityY);
				velocityY = IntMath.stepTowardCapped(velocityY, 0, 4);
			}
		}
		//no content bounds without a renderer
		if (bound==null) {
			// The clip must be restored before this early return too.
			c.restore();
			return;
		}
		//don't go off the edge
		if (scrollX<bound.left) { //window pass the left bound
			// Past the left bound the offset eases back toward 0, not bound.left, and coasting
			// stops.
			scrollX = IntMath.stepToward(scrollX, 0);
			velocityX = 0;
		}
		// Content wider than the window may scroll until its right edge is in view. Narrower
		// content is held at 0.
		if (width<(bound.right-bound.left)) { //bound larger than the window - normal case
			if (scrollX+width>bound.right) { //window pass the right bound
				scrollX = IntMath.stepToward(scrollX, bound.right-width);
				velocityX = 0;
			}
		} else {
			if (scrollX>0) { //window pass the left bound
				scrollX = IntMath.stepToward(scrollX, 0);
				velocityX = 0;
			}
		}
		if (scrollY<bound.top) { //window pass the top bound
			scrollY = IntMath.stepToward(scrollY, 0);
			velocityY = 0;
		}
		if (height<(bound.bottom-bound.top)) { //bound larger than the window - normal case
			if (scrollY+height>bound.bottom) { //window pass the bottom bound
				scrollY = IntMath.stepToward(scrollY, bound.bottom-height);
				velocityY = 0;
				//notify once when the bottom edge is reached
				if (!atEdge) {
					atEdge = true;
					if (edgeListener!=null) {
						edgeListener.onResult(null);
					}
				}
			} else {
				atEdge = false;
			}
		} else {
			if (scrollY>0) { //window pass the top bound
				scrollY = IntMath.stepToward(scrollY, 0);
				velocityY = 0;
			}
		}
        //end clip
		c.restore();
	}
	public final void setBehavior(Renderer renderer) {
		behavior = renderer;
	}
	//mouse event - return true if item was handled
	@Override
	public final boolean onTouch(TouchEvent e, int xOffset, int yOffset, long t) {
		if (!visible) return false;
		if (e.consumed) return true;
		int x = left+xOffset; int y = top+yOffset;
		int a = e.event.getAction();
		int mx = (int)e.event.getX(); int my = (int)e.event.getY();
		if (DrawUtil.isInside(mx, my, x, y, width, height)) { //inside the box
			if (a==MotionEvent.ACTION_DOWN) {
				//save touch pos
				touchStartX = mx;
                touchStartY = my;
				//save the scroll offset at press start
				pressOffsetX = scrollX;
				pressOffsetY = scrollY;
				if (behavior!=null) behavior.handleTouch(e, x, y, width, height, scrollX, scrollY);
				//start dragging
				dragging = true;
                e.consumed=true;
			} else if (a==MotionEvent.ACTION_UP) {			
				if (moved) {
					//End dragging
					moved = false;
				}
				if (dragging) dragging = false;
				if (behavior!=null) behavior.handleTouch(e, x, y, width, height, scrollX, scrollY);
                e.consumed=true;
			} else if (a==MotionEvent.ACTION_OUTSIDE) {
				if (moved) {
					moved = false;
				}
				if (dragging) dragging = false;
				if (behavior!=null) behavior.handleTouch(e, x, y, width, height, scrollX, scrollY);
			} else if ((a==MotionEvent.ACTION_MOVE)) { //drag
				if (dragging) {
					int tdx = mx-touchStartX;
					int tdy = my-touchStartY;
					// moved is set only when the finger position actually changes.
					if ((tdx!=dragDeltaX)||(tdy!=dragDeltaY)) {
						dragDeltaX = tdx;
						dragDeltaY = tdy;
						moved = true;
					}
					// Moving more than 5 px along a scrollable axis resets the renderer, so the
					// press no longer counts as a tap on the content.
					if ((scrollableX&&(Math.abs(tdx)>5))
							||(scrollableY&&(Math.abs(tdy)>5))) {
						//dragging too far - abandon press
						if (behavior!=null) behavior.reset();
					}
				}
                e.consumed=true;
			}
		} else {
			// A touch outside stops the offset following the finger, so it coasts with the last
			// velocity instead.
			moved = false;
		}
		//don't pass the event to lower layer
		return false;
	}
}
