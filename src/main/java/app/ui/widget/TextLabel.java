/*
 * Single-line text label that can fill and border its rectangle and draws its text left, centre or
 * right aligned, plain or outlined via DrawUtil. The text hangs from the top edge rather than
 * being centred vertically. With autoHeight on, setText resizes height to one line plus padding.
 * Touches always pass through.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.util.DrawUtil;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

public final class TextLabel extends BaseWidget {
	protected String text;
	protected int textSize;
	public int textColor = 0xff000000;
	public boolean outlined;
	public int outlineColor;
    //text alignment
    private Paint.Align align = Paint.Align.LEFT;
    public TextLabel(int x, int y, int width, int height, String text, int color, int textSize) {
        init(x, y, width, height, text, color, textSize);
    }
    public TextLabel(int width, String text) {
        // Defaults: position (68, 8), height 48, black text of size 24.
        init(68, 8, width, 48, text, 0xff000000, 24);
    }
    private void init(int x, int y, int width, int height, String text, int color, int textSize) {
        this.left = x; this.top = y;
        this.width = width; this.height = height;
        this.textColor = color;
        this.outlined = false; this.outlineColor = 0x00000000;
        this.textSize = textSize;
        // Called after textSize is set so that an autoHeight resize uses the given size.
        setText(text);
    }
	public final void useLargeText() {
		textSize = 32;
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
		if (filled) {
			p.setStyle(Paint.Style.FILL);
			p.setColor(fillColor);
			c.drawRect(x, y, x+width, y+height, p);
		}
		//text
		Paint p2 = new Paint();
		p2.setTextSize(textSize);
        p2.setAntiAlias(true);
		// Subtracting the negative font top puts the tallest glyph tops at y, so text hangs from
		// the label's top edge.
		int baselineY = y-p2.getFontMetricsInt().top;
		int anchorX;
		// anchorX is the anchor the alignment is measured from: the middle for CENTER and the right
		// edge for RIGHT.
		if (align==Paint.Align.CENTER) {
			anchorX = x+(width>>1);
		} else if (align==Paint.Align.RIGHT) {
			anchorX = x+width;
		} else {
			anchorX = x;
		}
		if ((text!=null)&&text.length()>0) {
			if (outlined) {
				DrawUtil.drawOutlinedText(c, p2, text, align,
						anchorX, baselineY, textColor, outlineColor);
			} else {
				p2.setTextAlign(align);
				p2.setColor(textColor);
				c.drawText(text, anchorX, baselineY, p2);
			}
		}
		//border
		if (bordered) {
			p.setStyle(Paint.Style.STROKE);
			p.setColor(borderColor);
			c.drawRect(x, y, x+width, y+height, p);
		}
	}
    public final void setAlign(Paint.Align a) {
    	align = a;
    }
	public final void setText(String text) {
		this.text = text;
        if (autoHeight) {
    		//scale
    		Paint p = new Paint();
    		p.setTextSize(textSize);
    		// One line plus 8 px, computed from textSize at call time, so a later useLargeText
    		// does not resize.
    		height = DrawUtil.textLineHeight(p) + 8;
        }
	}
    @Override
    public final void setAutoHeight(boolean b) {
        // Only sets the flag; height changes on the next setText call.
        this.autoHeight = b;
    }
	//mouse event - return true if item was handled
	@Override
	public final boolean onTouch(TouchEvent e, int xOffset, int yOffset, long t) {
		if (!visible) return false;
		return false;
	}
}
