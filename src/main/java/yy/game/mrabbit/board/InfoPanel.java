/*
 * Panel widget that draws frame 0 of the mo/info.mo animation as its background and frame 11 of
 * that animation at x + width - 64, with the close button laid over that frame. The constructor
 * sizes the panel from the first frame when the animation loads, then centers it in the screen
 * area below the ad offset. draw and onTouch apply the same width - 64 shift, so the button's
 * picture and its hit area match. While invisible, update, draw and onTouch do nothing.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import yy.game.view.GameEngine;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.Button2;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.ads.AdsManager;

public final class InfoPanel extends BaseWidget {
	private Button2 closeButton;

	public InfoPanel(Callback closeListener) {
		int screenWidth = GameEngine.screenWidth;
		int screenHeight = GameEngine.screenHeight;
		int adsGravity = AdsManager.getInstance().gravity;

		// Fallback size used when the animation or its frame bounds are missing: screen width
		// minus 64, half the screen height.
		width = screenWidth - (16 << 2);
		height = screenHeight >> 1;

		// 有背景图时按背景图大小布局
		BitmapCache bitmapCache = BitmapCache.getInstance();
		AnimationRenderer bkgndAnim = bitmapCache.getAnimation("mo/info.mo", System.currentTimeMillis());
		if (bkgndAnim != null) {
			Rect frameRect = bkgndAnim.getFrameBounds(0, 0);
			if (frameRect != null) {
				width = frameRect.right;
				height = frameRect.bottom;
			}
		}

		left = (screenWidth - width) >> 1;
		// Example: screen height 800, adsGravity 100, height 400 gives ((800 - 100 - 400) >> 1) +
		// 100 = 250.
		top = ((screenHeight - adsGravity - height) >> 1) + adsGravity;
		closeButton = new Button2(0, 0, 52, 52);
		closeButton.setFilledColors(0, 0x99111111);
		closeButton.setListener(closeListener);
	}

	@Override
	public final void update(long deltaTime) {
		if (!visible) {
			return;
		}
		closeButton.update(deltaTime);
	}

	@Override
	public final void draw(Canvas canvas, Paint paint, int baseX, int baseY, long currentTime) {
		if (!visible) {
			return;
		}

		int x = this.left + baseX;
		int y = this.top + baseY;
		int w = this.width;
		BitmapCache bitmapCache = BitmapCache.getInstance();
		AnimationRenderer bkgndAnim = bitmapCache.getAnimation("mo/info.mo", currentTime);
		if (bkgndAnim != null) {
			bkgndAnim.drawFrame(canvas, paint, 0, 0, x, y);
		}

		x += (w - 64);
		bkgndAnim = bitmapCache.getAnimation("mo/info.mo", currentTime);
		if (bkgndAnim != null) {
			bkgndAnim.drawFrame(canvas, paint, 0, 11, x, y);
		}
		closeButton.drawChild(canvas, paint, x, y, currentTime);
	}

	@Override
	public final boolean onTouch(TouchEvent event, int x, int y,
			long currentTime) {
		if (event.consumed) {
			return true;
		}
		if (!visible) {
			return false;
		}

		x += this.left;
		y += this.top;
		x += this.width - 64;
		closeButton.onTouch(event, x, y, currentTime);
		// Returns false even when the close button handled the touch.
		return false;
	}
}
