/*
 * Shows a centred logo on a light background while a background thread runs LoadingTask, then
 * fades out and replaces itself with MenuScene. The worker sets the volatile loaded flag. Draw
 * starts the fade only once loaded is true and at least three seconds have passed since
 * construction. Update pushes MenuScene once alpha reaches 0xff.
 */
package yy.game.mrabbit.menu.loading;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import yy.game.mrabbit.menu.MenuScene;
import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.cache.bitmap.BitmapCache;
import app.ui.widget.Widget;
import app.ui.widget.base.TouchEvent;

public final class LoadingScene extends Widget {
	volatile boolean loaded;
	private int alpha;
	private long startTime;

	public LoadingScene() {
		Thread worker = new Thread(new LoadingTask(this));
		worker.setName("TGameLoading");
		worker.start();

		startTime = System.currentTimeMillis() + 3000;
	}

	@Override
	public final void update(long timeMillis) {
		if (loaded && alpha >= 0xff) {
			GameEngine.pushScreen(new MenuScene(), true);
		}
	}

	@Override
	public final void draw(Canvas c, Paint p, long timeMillis) {
		c.drawColor(0xffeeeeee);

		Bitmap bmp = BitmapCache.getInstance().getBitmap("mo/LOGO.png", timeMillis);
		// Centres the logo horizontally, with its bottom edge at mid-screen.
		if (bmp != null) c.drawBitmap(bmp, GameEngine.screenWidth - bmp.getWidth() >> 1, (GameEngine.screenHeight >> 1) - bmp.getHeight(), p);

		if (loaded && timeMillis >= startTime) {
			alpha = DrawUtil.fillBackground(c, p, alpha);
		}
	}

	@Override
	public final boolean onKeyEvent(int key, KeyEvent e) {
		return false;
	}

	@Override
	public final boolean onTouch(TouchEvent events, long timeMillis) {
		return false;
	}
}
