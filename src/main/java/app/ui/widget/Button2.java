/*
 * Push button widget that draws a rounded fill, an optional bitmap, centred text, a border and
 * optional bevel lines, each in its pressed or normal variant according to the shared pressed
 * flag. onTouch sets that flag on a press inside the bounds. It fires the listener with null when
 * the release also lands inside. update eases left/top toward targetLeft/targetTop. Drawing is
 * clipped to the button rectangle, with the canvas state saved and restored around it.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import app.ui.util.DrawUtil;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;

public final class Button2 extends BaseWidget {
    /**
     * Drawn unscaled at the button's top-left corner: pressedBitmap while pressed, normalBitmap
     * otherwise. Either may be null, and recycle2 recycles both.
     */
    protected Bitmap normalBitmap, pressedBitmap;
	protected Callback listener;
	//properties
	protected String text;
	/**
	 * Text size in pixels, passed to Paint.setTextSize in draw and setText; useLargeText raises it
	 * to 28.
	 */
	protected int textSize = 20;
	protected int textColor = 0xffcccccc;
	protected int pressedTextColor = 0xffaaaaaa;
    public Button2(int x, int y, int width, int height) {
        init(x, y, width, height, null);
    }
	public Button2(int x, int y, int width, int height, String text) {
		init(x, y, width, height, text);
	}
	private void init(int x, int y, int width, int height, String text) {
		this.text = text;
		this.left = x; this.top = y;
        this.width = width; this.height = height;
        // targetLeft/targetTop is the position update slides toward; starting it equal to left/top
        // means the button does not move at first.
        this.targetLeft = x; this.targetTop = y;
        // New buttons are visible, filled and bordered; beveled and autoHeight keep whatever
        // BaseWidget starts them at.
        visible = true;
		filled = true; bordered = true;
	}
    public final void useLargeText() {
        textSize = 28;
    }
	public final void setTextColors(int normalColor, int pressedColor) {
		this.textColor = normalColor;
		this.pressedTextColor = pressedColor;
	}
	@Override
	public final void update(long t) {
		if (!visible) return;
        if (left!=targetLeft) {
            // Each update covers a quarter of the remaining distance, e.g. 40 px away gives a 10
            // px step; the last 3 px go 1 px at a time.
            int dx = (targetLeft-left)/4;
            // Integer division truncates toward zero, so within 3 px the quarter step is 0 (for
            // example -3/4 == 0). This forces a 1 px step toward the target so left always lands
            // exactly on targetLeft instead of stalling.
            if(targetLeft<left&&dx>=0) dx=-1; else if(targetLeft>left&&dx<=0) dx=1;
            left += dx;
        }
        if (top!=targetTop) {
            // Same easing as the horizontal case, applied to top.
            int dy = (targetTop-top)/4;
            if(targetTop<top&&dy>=0) dy=-1; else if(targetTop>top&&dy<=0) dy=1;
            top += dy;
        }
	}
	@Override
	public final void draw(Canvas c, Paint p, int xOffset, int yOffset, long t) {
		if (!visible) return;
		if (width<=0||height<=0) return;
        p.setAntiAlias(true);
		int x = left+xOffset;
		int y = top+yOffset;
		//clip
		c.save();
		// Everything below, including the stroked border and bevel lines, is cut to the button
		// rectangle; the restore at the end undoes this clip.
		c.clipRect(x, y, x+width, y+height, Region.Op.INTERSECT);
		//fill
		if (filled) {
			p.setStyle(Paint.Style.FILL);
			if (pressed) p.setColor(pressedFillColor);
			else p.setColor(fillColor);
            c.drawRoundRect(new RectF(x, y, x+width, y+height), 8.0f,8.0f, p);
		}
		//bitmaps
        if (pressed) {
            if (pressedBitmap!=null) c.drawBitmap(pressedBitmap, x, y, p);
        } else {
            if (normalBitmap!=null) c.drawBitmap(normalBitmap, x, y, p);
        }
		//text
		if (text!=null) {
            p.setTextSize(textSize);
            if (pressed) p.setColor(pressedTextColor);
			else p.setColor(textColor);
			p.setTextAlign(Paint.Align.CENTER);
			int lineHeight = DrawUtil.textLineHeight(p);
			int textX = x + (width>>1);
			// Centres the line vertically, then converts the line's top to a baseline:
			// getFontMetricsInt().top is negative, so subtracting it moves down. For example,
			// height 48, line height 24 and top -20 give a baseline at y+12+20 = y+32.
			int textY = y + ((height-lineHeight)>>1)
					- p.getFontMetricsInt().top;
			c.drawText(text, textX, textY, p);
		}
		//border
		if (bordered) {
			p.setStyle(Paint.Style.STROKE);
			if (pressed) p.setColor(pressedBorderColor);
			else p.setColor(borderColor);
            c.drawRoundRect(new RectF(x, y, x+width, y+height), 8.0f,8.0f, p);
		}
        //inner bevel lines
        if (beveled) {
            // Bevel lines sit 8 px inside each edge plus another 2 px, so for a 100x48 button they
            // run from x+10 to x+90 and from y+10 to y+38.
            x+=8;y+=8;int w=width-16;int h=height-16;
            // Pressed swaps the light and shadow colours, so the top and left edges turn dark and
            // the face looks sunk; unpressed it looks raised.
            if(pressed){
                p.setColor(bevelShadowColor);
                c.drawLine(x+2,y+2,x+w-2,y+2,p);
                c.drawLine(x+2,y+2,x+2,y+h-2,p);
                p.setColor(bevelLightColor);
                c.drawLine(x+2,y+h-2,x+w-2,y+h-2,p);
                c.drawLine(x+w-2,y+2,x+w-2,y+h-2,p);
            } else {
                p.setColor(bevelLightColor);
                c.drawLine(x+2,y+2,x+w-2,y+2,p);
                c.drawLine(x+2,y+2,x+2,y+h-2,p);
                p.setColor(bevelShadowColor);
                c.drawLine(x+2,y+h-2,x+w-2,y+h-2,p);
                c.drawLine(x+w-2,y+2,x+w-2,y+h-2,p);
            }
        }
		//end clip
		c.restore();
	}
	public final void setText(String text) {
		this.text = text;
        if (autoHeight) {
    		//scale
    		Paint p = new Paint();
    		p.setTextSize(textSize);
    		// Height becomes one text line plus 8 px above and below. It uses textSize at the time
    		// of the call, so change the size before setText for the height to follow.
    		height = DrawUtil.textLineHeight(p) + 8*2;
        }
	}
    public final void setListener(Callback listener) {
        this.listener = listener;
    }
	//mouse event - return true if item was handled
	@Override
	public final boolean onTouch(TouchEvent e, int xOffset, int yOffset, long t) {
		if (!visible) return false;
		// An event already consumed by another widget counts as handled here without touching
		// pressed.
		if (e.consumed) return true;
		int x = left+xOffset; int y = top+yOffset;
		int a = e.event.getAction();
		int mx = (int)e.event.getX(); int my = (int)e.event.getY();
		if (DrawUtil.isInside(mx, my, x, y, width, height)) {
			if (a==MotionEvent.ACTION_DOWN) {
                pressed = true;
                e.consumed=true;
            } else if ((a==MotionEvent.ACTION_UP)&&pressed) {
                pressed = false;
                if (listener!=null) listener.onResult(null);
                e.consumed=true;
            }
			// Any action inside the bounds returns true, including moves that leave the event
			// unconsumed.
			return true;
		} else {
            // Moving out of the bounds cancels the press, so a later release back inside does not
            // fire the listener.
            pressed = false;
        }
		return false;
	}
    public final void useWhiteText() { textColor=0xffffffff; }
	//remove all resources
	@Override
	public final void recycle2() {
        // Base resources go first; afterwards the bitmaps and text are null, so draw skips them.
        super.recycle2();
		if (normalBitmap!=null) { normalBitmap.recycle(); normalBitmap=null; }
		if (pressedBitmap!=null) { pressedBitmap.recycle(); pressedBitmap=null; }
		if (listener!=null) { listener = null; }
		if (text!=null) { text = null; }
	}
}
