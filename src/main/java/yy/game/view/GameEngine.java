/*
 * Root widget that owns a static current screen plus optional layer and overlay widgets, and
 * passes update, draw, key and touch calls to them. Screen switches are queued by pushScreen from
 * any thread and applied one per updateScreens call, while queued callbacks run at the end of each
 * draw. GameView's loop calls update, then draw, then updateScreens every frame, so a switch or
 * quit takes effect only after the current frame is posted. A quit request releases all screens
 * and ends the process.
 */
package yy.game.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.Vector;

import app.device.info.DeviceInfo;
import app.ui.util.DrawUtil;
import app.ui.util.FpsCounter;
import app.ui.widget.PanelGroup;
import app.ui.widget.ToggleGroup;
import app.ui.widget.Widget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;

/**
 * 管理当前画面的切换、更新、绘制和输入分发。
 */
public final class GameEngine extends Widget {
	/**
	 * Static and overwritten by every constructor call, so the whole game sees the activity passed
	 * in last.
	 */
	public static Activity										activity;
	public static Context										context;
	/**
	 * GameView passes its design size (480x800) here, not the physical surface size.
	 */
	public static int											screenWidth, screenHeight;
	public static boolean										antiAlias	= true;

	public static String										version		= "0.1";
	public static String										deviceId		= "";

	public static boolean										showDebugInfo	= false;
	
	private static Widget										currentScreen;
	private static ToggleGroup									overlay;

	private static PanelGroup									layer;

	/** 待切换的画面。 */
	private static Vector										pendingScreens	= new Vector(3);
	/**
	 * 待执行的回调，每帧绘制后执行。
	 */
	private static Vector										pendingCallbacks	= new Vector(8);
	/**
	 * Set by requestQuit and acted on at the end of the next updateScreens call.
	 */
	private static boolean										quitRequested;

	public GameEngine(Activity act, int width, int height) {
		activity = act;
		context = act;
		screenWidth = width;
		screenHeight = height;

		deviceId= DeviceInfo.getDeviceId();
	}

	public static void pushScreen(Widget screen, boolean releasePrevious) {
		synchronized (pendingScreens) {
			// Each queued entry is a three-slot Vector: the screen, releasePrevious autoboxed to
			// Boolean, and a completion Callback, which this method always leaves null.
			Vector e = new Vector(2);
			e.addElement(screen);
			e.addElement(releasePrevious);
			e.addElement(null);
			pendingScreens.addElement(e);
		}
	}

	public static boolean isCancelled(KeyEvent event) {
		return event != null && event.isCanceled();
	}

	public static void requestQuit() {
		quitRequested = true;
	}

	private static void runPendingCallbacks() {
		synchronized (pendingCallbacks) {
			// Entries are [Callback, argument] pairs run oldest first; because size is re-checked,
			// entries added by a callback on this thread run in the same pass.
			while (pendingCallbacks.size() > 0) {
				Vector task = (Vector) pendingCallbacks.elementAt(0);
				pendingCallbacks.remove(task);
				((Callback) task.elementAt(0)).onResult(task.elementAt(1));
			}
		}
	}

	private static void releaseCurrentScreen() {
		if (currentScreen != null) {
			currentScreen.recycle2();
			currentScreen = null;
		}
		// Both calls only ask the runtime to collect after the old screen is recycled.
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void recycle2() {
		// Releases the base widget first, then the current screen, then the layer.
		super.recycle2();
		releaseCurrentScreen();
		if (layer != null) {
			layer.recycle2();
		}
	}

	/**
	 * 处理待切换的画面和退出请求。
	 */
	public void updateScreens() {
		synchronized (pendingScreens) {
			// Only the oldest pending switch is applied per call, so three pushes in one frame
			// need three frames to settle.
			if (pendingScreens.size() > 0) {
				Vector e = (Vector) pendingScreens.firstElement();
				Widget screen = (Widget) e.elementAt(0);
				pendingScreens.removeElement(e);

				boolean releaseCurrent = ((Boolean) e.elementAt(1)).booleanValue();
				// When false, the old screen is replaced without recycle2 being called on it.
				if (releaseCurrent) {
					releaseCurrentScreen();
				}
				Object result = e.elementAt(2);
				if (result != null) {
					((Callback) result).onResult(null);
				}

				currentScreen = screen;
			}
		}
		// Quit order: release every widget, finish the activity, drop the static context, then
		// kill the process.
		if (quitRequested) {
			recycle2();
			if (activity != null) {
				activity.finish();
			}
			if (context != null) {
				context = null;
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	public void update(long time) {
		if (showDebugInfo) {
			FpsCounter.tick();
		}
		if (currentScreen != null) {
			currentScreen.update(time);
		}
		if (layer != null) {
			layer.update(time);
		}
		if (overlay != null) {
			overlay.update(time);
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint, long time) {
		canvas.drawColor(0xff000000);
		if (canvas != null && paint != null) {
			if (currentScreen != null) {
				currentScreen.draw(canvas, paint, time);
			}
			if (showDebugInfo) {
				// Debug lines are drawn at x 12, 16 pixels apart from y 20; the last one shows how
				// many milliseconds have passed since the frame time.
				DrawUtil.drawOutlinedTextSized(canvas, paint, version, Paint.Align.LEFT, 12, 20, 16);
				DrawUtil.drawOutlinedTextSized(canvas, paint, "fps:" + FpsCounter.getFps(), Paint.Align.LEFT, 12, 36, 16);
				DrawUtil.drawOutlinedTextSized(canvas, paint, screenWidth + "x" + screenHeight, Paint.Align.LEFT, 12, 52, 16);
				DrawUtil.drawOutlinedTextSized(canvas, paint, (System.currentTimeMillis() - time) + "ms", Paint.Align.LEFT, 12, 68, 16);
			}
			// Resets the colour to white so layer and overlay start the same whatever the screen
			// or debug text left set.
			paint.setColor(0xffffffff);
			if (layer != null) {
				layer.draw(canvas, paint, time);
			}
			if (overlay != null) {
				overlay.draw(canvas, paint, time);
			}
			// Runs after all drawing, so each callback fires once the frame is complete and before
			// the next update.
			runPendingCallbacks();
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (currentScreen != null) {
			currentScreen.onKeyEvent(keyCode, event);
		}
		// Always false: keys reach the screen, but the caller is never told they were handled.
		return false;
	}

	public boolean handleKey(int keyCode, KeyEvent event) {
		return onKeyEvent(keyCode, event);
	}

	@Override
	public boolean onTouch(TouchEvent event, long time) {
		// A visible, collapsed overlay swallows every touch; otherwise the layer sees the event
		// before the current screen. Always returns true.
		if (overlay != null && overlay.isVisible() && !overlay.isExpanded()) {
			event.consumed = true;
		}
		else {
			if (layer != null) {
				layer.onTouch(event, time);
			}
			if (currentScreen != null) {
				currentScreen.onTouch(event, time);
			}
		}
		return true;
	}

}
