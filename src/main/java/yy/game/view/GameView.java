/*
 * SurfaceView that runs the game loop on its own thread: each frame it updates and draws
 * GameEngine into a fixed 480x800 RGB_565 buffer, then scales that buffer into a centred,
 * aspect-preserving rectangle of the surface. updateScale computes the scale and offsets that both
 * the blit in run and onTouch rely on, so touches are mapped back into design coordinates.
 * surfaceCreated starts a new loop thread, and surfaceDestroyed stops it by clearing running and
 * waiting briefly for rendering to drop.
 */
package yy.game.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.ui.util.Logger;
import app.cache.bitmap.BitmapCache;
import app.ui.widget.base.TouchEvent;

/**
 * 游戏视图，在独立线程中渲染到缓冲位图，再缩放绘制到屏幕。
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Static, so a later loop thread reuses the same canvas and replaces the bitmap after
	 * recycling the old one.
	 */
	private static Bitmap	buffer;

	private static Canvas	bufferCanvas;
	private int				offsetX;
	private int				offsetY;
	/**
	 * Set true on every loop pass and false when run exits; surfaceDestroyed polls it.
	 */
	private boolean			rendering;
	/** 设计宽度。 */
	private int				designWidth		= 480;
	/** 设计高度，800为准。 */
	private int				designHeight	= 800;

	/** 宽缩放 */
	private float			scaleX			= 1;
	/** 高缩放。 */
	private float			scaleY			= 1;

	/** 游戏引擎。 */
	private GameEngine		game;

	/** 表面持有者。 */
	private SurfaceHolder	surfaceHolder	= null;

	/** 帧率。 */
	private int				frameRate		= 10;

	/** 表面的宽、高。 */
	private int				surfaceWidth, surfaceHeight;

	/** 运行中。 */
	private boolean			running;

	public GameView(Activity activity, int width, int height) {
		super(activity);

		this.surfaceWidth = width;
		this.surfaceHeight = height;

		// Overrides the field default; run turns it into a frame budget of 1000 / 30 = 33 ms.
		frameRate = 30;

		setFocusable(true);
		Logger.log("GzView Init");

		this.running = true;

		if (game == null) {
			game = new GameEngine(activity, this.designWidth, this.designHeight);
		}
		// Must run before the first frame because it sets the offsets and shrinks surfaceWidth and
		// surfaceHeight to the drawn area.
		updateScale();
		initSurface();
	}

	private void initSurface() {
		surfaceHolder = getHolder();
		surfaceHolder.setFormat(PixelFormat.OPAQUE);

		surfaceHolder.addCallback(this);
	}

	/**
	 * 按设计宽高比计算缩放和居中偏移。
	 */
	private void updateScale() {
		// Example: a 720x1600 surface gives 0.6 * 1600 = 960, which exceeds 720, so the area
		// becomes 720x1200 (720 * 800 / 480), offsets 0 and 200, scale 1.5 on both axes.
		float aspectRatio = (float) designWidth / designHeight;
		int newWidth = (int) (aspectRatio * surfaceHeight);
		int newHeight = surfaceHeight;
		if (newWidth > surfaceWidth) {
			newWidth = surfaceWidth;
			newHeight = surfaceWidth * designHeight / designWidth;
		}

		offsetX = (surfaceWidth - newWidth) >> 1;
		offsetY = (surfaceHeight - newHeight) >> 1;

		// From here these fields hold the letterboxed drawing area that run blits into, not the
		// full surface.
		surfaceWidth = newWidth;
		surfaceHeight = newHeight;

		scaleX = (float) surfaceWidth / designWidth;
		scaleY = (float) surfaceHeight / designHeight;
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return game != null ? game.handleKey(keyCode, event) : false;
	}

	public boolean isCancelled(KeyEvent event) {
		return game != null ? GameEngine.isCancelled(event) : false;
	}

	/**
	 * 触屏
	 */
	public boolean onTouch(MotionEvent event, long time) {
		if (game != null) {
			TouchEvent touchEvent = new TouchEvent(event);

			float x = event.getX();
			float y = event.getY();
			// Inverse of the blit: subtract the offset, then divide by the scale. With offsets
			// 0,200 and scale 1.5, screen point (360, 800) becomes design point (240, 400).
			x = (x - offsetX) / scaleX;
			y = (y - offsetY) / scaleY;
			touchEvent.event.setLocation(x, y);

			return game.onTouch(touchEvent, time);
		}
		return false;
	}

	@Override
	public void run() {
		Logger.log("main thread run");
		int width = designWidth;
		int height = designHeight;

		// Frees the buffer a previous thread left behind before allocating the next one.
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
			System.gc();
		}

		buffer = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		if (bufferCanvas != null) {
			bufferCanvas.setBitmap(buffer);
		}
		else {
			bufferCanvas = new Canvas(buffer);
		}

		Paint paint = new Paint();
		paint.setAntiAlias(GameEngine.antiAlias);
		long now = System.currentTimeMillis();
		Canvas screenCanvas = null;

		// Each frame aims to start loopSleepTime ms after the previous one.
		int loopSleepTime = 1000 / frameRate;


		if (surfaceHolder != null) {
			while (running) {
				rendering = true;
				// While the surface is still being created no frame is drawn, but the pacing below
				// still runs.
				if (!surfaceHolder.isCreating()) {
					screenCanvas = surfaceHolder.lockCanvas();
					now = System.currentTimeMillis();
					if (bufferCanvas != null) {
						try {
							synchronized (bufferCanvas) {
								// save and restore wrap the clip so it does not pile up across
								// frames.
								bufferCanvas.save();
								game.update(now);
								bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
								paint.setAntiAlias(true);
								paint.setFilterBitmap(true);
								paint.setDither(true);
								bufferCanvas.clipRect(0, 0, designWidth, designHeight, Region.Op.INTERSECT);
								game.draw(bufferCanvas, paint, now);
								bufferCanvas.restore();
								if (screenCanvas != null) {
									paint.setAntiAlias(true);
									paint.setFilterBitmap(true);
									paint.setDither(true);
									screenCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

									// Stretches the whole design-size buffer into the centred
									// rectangle computed by updateScale.
									screenCanvas.drawBitmap(buffer, new Rect(0, 0, designWidth, designHeight), new Rect(offsetX, offsetY, offsetX + surfaceWidth, offsetY + surfaceHeight), paint);
								}
							}
						}
						catch (Exception e1) {
							e1.printStackTrace();
						}
						finally {
							// The locked canvas is posted even if updating or drawing threw; if
							// posting fails, the loop ends.
							if (screenCanvas != null) {
								try {
									surfaceHolder.unlockCanvasAndPost(screenCanvas);
								}
								catch (Exception e2) {
									e2.printStackTrace();
									break;
								}
							}
						}
					}
					// Cache trimming and screen switches happen only after the frame has been
					// posted.
					BitmapCache.getInstance().trim(now);
					game.updateScreens();
				}
				// Yields instead of sleeping until the planned start of the next frame; a frame
				// that overruns its budget gets no wait at all.
				now += loopSleepTime;
				do {
					Thread.yield();
				} while (System.currentTimeMillis() < now);
			}
		}
		rendering = false;
		BitmapCache.getInstance().clear();
		Logger.log("main thread end");
	}

	/**
	 * 变了
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Refreshes the holder and reruns updateScale only when the reported size differs from the
		// stored one.
		surfaceHolder = getHolder();
		if (this.surfaceWidth != width || this.surfaceHeight != height) {
			this.surfaceWidth = width;
			this.surfaceHeight = height;
			updateScale();
			Logger.log("surfaceChanged Buffer changed" + width + ":" + height);
		}
		else {
			Logger.log("surfaceChanged Buffer not changed" + width + ":" + height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initSurface();
		Logger.log("surfaceCreated " + this.designWidth + ":" + this.designHeight);

		this.running = true;

		// Every creation starts a fresh loop thread, with running set true just before.
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log("surfaceDestroyed");
		this.running = false;
		long before = System.currentTimeMillis();
		long max = 500;
		// Spins for at most 500 ms, giving the loop thread time to leave run before the surface
		// goes away.
		while (rendering && System.currentTimeMillis() < before + max) {
		}
	}
}
