/*
 * Pulsing outlined label. update swings alpha back and forth between 0x10 and 0xDC, and draw
 * paints the label right-aligned at that alpha. It ignores touches.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

//blinking "Loading" text
public final class LoadingIndicator extends BaseWidget {
    protected int textSize = 32;
	//properties
    protected String label;
    protected int alpha;
    protected boolean fadingOut;
    public LoadingIndicator() {
        // One 32nd of screen height (a 1280 px tall screen gives size 40), replacing the field's
        // default of 32.
        textSize = GameEngine.screenHeight >> 5;
        label = "Loading";
    }
	//fade the text alpha in and out
	@Override
	public final void update(long t) {
		if (!visible) return;
        if (fadingOut) {
            // fadingOut flips once alpha reaches a bound, so alpha starts at 0, fades in first,
            // then alternates.
            alpha = IntMath.stepTowardCapped(alpha, 0x10, 32);
            if (alpha<=0x10) fadingOut = !fadingOut;
        } else {
            alpha = IntMath.stepTowardCapped(alpha, 0xDC, 32);
            if (alpha>=0xDC) fadingOut = !fadingOut;
        }
	}
	//x, y is the offset for the absolute positioning
	@Override
	public final void draw(Canvas c, Paint p, int xBase, int yBase, long t) {
		if (!visible) return;
        int x = xBase+left; int y = yBase+top;
        p.setTextSize(textSize);
        p.setAntiAlias(true);
        // Alpha fills the top byte: alpha 0x80 gives 0x80ffffff, white text over a near-black
        // outline of the same alpha.
        int fc = alpha<<24 | 0xffffff;
        int bc = alpha<<24 | 0x111111;
        DrawUtil.drawOutlinedText(c, p, label,
            Paint.Align.RIGHT, x, y, fc, bc);
	}
    public final void setLabel(String s) {
        label = s;
    }
	//mouse event - return true if item was handled
	@Override
	public final boolean onTouch(TouchEvent e, int xOffset, int yOffset, long t) {
		return false;
	}
}
