/*
 * A toast-like panel that shows a LevelUnlock label near the bottom of the screen. setItem resets
 * the fade state, picks a text size and shows the panel. Each draw then fades a white cover away,
 * then fades the whole bubble out, and hides the panel at the end. The fades advance once per draw
 * call, since update changes no state. A button covering the whole panel passes taps to the
 * listener.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import yy.game.mrabbit.block.LevelUnlock;
import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.Button2;
import app.ui.widget.EditableLabel;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;

public final class AchievementPopup extends BaseWidget {

	private Button2 button;
	private EditableLabel background;

	private LevelUnlock item;

	private int textSize;
	private int alpha;
	private int fadeTimer;
	private boolean finished;

	public AchievementPopup(Callback listener) {
		// All bits set, so the cover starts fully opaque (255 in the top byte).
		alpha = 0xffffffff;
		fadeTimer = 0x200;
		textSize = 28;

		int screenWidth = GameEngine.screenWidth;
		int screenHeight = GameEngine.screenHeight;
		// Width is the screen width minus 64 and height a quarter of that; the bottom edge sits 90
		// px above the screen's bottom.
		width = screenWidth - 64;
		height = width >> 2;
		left = (screenWidth - width) >> 1;
		top = screenHeight - height - 90;

		background = new EditableLabel(16, 8, width, height, "");
		background.setTextSize(32);
		background.setFilled(false);
		background.clearBorder();
		background.setTextColor(0xff000000);

		button = new Button2(0, 0, width, height);
		button.setTextColors(0xffffffff, 0xffffffff);
		button.setFilledColors(0, 0x66333333);
		button.clearBorder();
		button.setListener(listener);
	}

	@Override
	public final void update(long timeMillis) {
		if (!visible) return;
	}

	@Override
	public final void draw(Canvas c, Paint p, int parentX, int parentY, long timeMillis) {
		if (!visible) return;

		int x = parentX + left;
		int y = parentY + top;
		int w = width;
		int h = height;

		int bubbleAlpha = 0xff;
		int coverAlpha = 0;

		// first fade the white cover out, then fade the whole panel out
		if (!finished) {
			// The top byte of alpha holds the cover's opacity. Each draw stores the stepped value
			// back, and reaching 0 sets finished.
			int a = alpha >>> 24;

			a = IntMath.stepTowardCapped(a, 0, 32);
			if (a == 0) finished = true;
			coverAlpha = a;

			alpha = (a << 24) | (alpha & 0x00ffffff);
		} else {
			// fadeTimer starts at 0x200 (512). The bubble stays fully opaque while the timer is
			// above 0xff and only then uses it as its alpha, so the first half of the countdown is
			// a hold.
			if (fadeTimer <= 0) {
				// Hidden once fadeTimer reaches 0; only setItem shows the panel again.
				visible = false;
				return;
			}

			fadeTimer = IntMath.stepTowardClamped(fadeTimer, 0, 32);
			if (fadeTimer <= 0xff) bubbleAlpha = fadeTimer;
		}

		AnimationRenderer animeCache = BitmapCache.getInstance().getAnimation("mo/i001.mo", timeMillis);
		DrawUtil.drawFrameWithAlpha(c, p, animeCache, 5, x, y, w, h, 0xfff9d98a, bubbleAlpha);

		DrawUtil.drawTextWithAlpha(c, p, "", Paint.Align.LEFT, x + 8, y + 28, 0xff333333, 16, bubbleAlpha);

		if (item != null && item.label != null) {
			p.setTextSize(textSize);
			// y + h − 28 − textLineHeight is where the text's top should sit; subtracting
			// fontMetrics.top, which is negative, turns that into the baseline drawText needs.
			int textY = h - DrawUtil.textLineHeight(p) - 28 + y - p.getFontMetricsInt().top;
			DrawUtil.drawTextWithAlpha(c, p, item.label, Paint.Align.CENTER, x + (w >> 1), textY, 0xff333333, textSize, bubbleAlpha);
		}

		// The button is drawn before the cover, so the fading white covers it too.
		button.drawChild(c, p, x, y, timeMillis);

		p.setColor(0xffffffff);
		p.setAlpha(coverAlpha);
		p.setStyle(Paint.Style.FILL);

		// After finished, coverAlpha is 0 and this rectangle draws nothing visible.
		RectF oval = new RectF(x, y, (x + w), (y + h));
		c.drawRoundRect(oval, 8, 8, p);

		// Resets the shared Paint to opaque white so the cover's alpha does not leak into later
		// drawing.
		p.setColor(0xffffffff);
		p.setAlpha(0xff);
	}

	public final void setItem(LevelUnlock item) {
		this.item = item;
		alpha = 0xffffffff;
		fadeTimer = 0x200;
		finished = false;

		// shrink the label until it fits the panel width
		Paint p = new Paint();
		// item and its label must not be null here, or getTextBounds throws. The size starts at a
		// third of the height and drops by 1 until the measured bounds fit; a 480-px screen gives
		// height 104 and a starting size of 34.
		int size = height / 3;
		p.setTextSize(size);
		Rect textBounds = new Rect();
		p.getTextBounds(this.item.label, 0, this.item.label.length(), textBounds);
		while ((textBounds.right - textBounds.left) > width) {
			size--;
			p.setTextSize(size);
			p.getTextBounds(this.item.label, 0, this.item.label.length(), textBounds);
		}
		textSize = size;
		visible = true;
	}

	@Override
	public final boolean onTouch(TouchEvent e, int parentX, int parentY, long timeMillis) {
		if (!visible) return false;

		if (e.consumed) return true;

		// Same origin as draw, so the button's hit area covers the whole panel; the method returns
		// false even when the button handles the touch.
		button.onTouch(e, left + parentX, top + parentY, timeMillis);
		return false;
	}
}
