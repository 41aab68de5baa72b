/*
 * Splash screen that plays an intro animation and then switches to VillageScreen. The first update
 * arms a 5000 ms deadline. Once it passes, or on any touch, ready is set, and from then on each
 * draw fades the background through DrawUtil.fillBackground, which returns the new alpha. When
 * alpha reaches 255, the next update pushes VillageScreen.
 */
package yy.game.mrabbit.f.a.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.base.TouchEvent;
import app.ui.widget.Widget;

public final class IntroScreen  extends Widget {

	private boolean started;

	private long deadline;

	private boolean ready;

	private int alpha;

	public IntroScreen() {
		// The animation is requested at construction; draw fetches it again each frame and draws
		// nothing while it is null.
		BitmapCache.getInstance().getAnimation("mo/intro.mo", System.currentTimeMillis());
	}

	@Override
	public final void update(long gameTime) {
		if (!started) {
			started = true;
			deadline = gameTime + 5000;
		}
		if (ready && alpha >= 255) {
			GameEngine.pushScreen(new VillageScreen(), true);
		}
		if (gameTime > deadline) {
			ready = true;
		}
	}

	@Override
	public final void draw(Canvas c, Paint p, long gameTime) {
		int width = GameEngine.screenWidth;
		int height = GameEngine.screenHeight;
		AnimationRenderer r = BitmapCache.getInstance().getAnimation("mo/intro.mo",
				System.currentTimeMillis());
		if (r != null) {
			r.drawFrameFlipped(c, p, 0, 0, 0xff, 0, 0, width, height);
		}
		if (ready) {
			alpha = DrawUtil.fillBackground(c, p, alpha);
		}
	}

	@Override
	public final boolean onKeyEvent(int key, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onTouch(TouchEvent event, long gameTime) {
		ready = true;
		return false;
	}
}
