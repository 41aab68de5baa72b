/*
 * Tests call start first. It resets GameScene's statics, sets canvas rules and media playback as a
 * device would, starts a GameServer, launches the activity and settles pending work. If the launch
 * throws, it stops the server so the port is free. The remaining helpers inspect and drive
 * widgets: texts draws a widget onto a canvas that records the drawn strings, and each tap
 * overload sends a down and then an up event at one point.
 */
package gameserver;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Compatibility;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ui.widget.Widget;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbiten.MRabbit_en;

/**
 * Test helper: the stand-in server on loopback and the game started as the program starts it.
 * Test classes run at 480x800 (@Config(qualifiers = "w480dp-h800dp-mdpi")) so tap coordinates hold.
 */
public final class GameStart {

	public static GameServer start() throws Exception {
		freshScene(); // a launch is a new process on a device
		Compatibility.setTargetSdkVersion(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion); // as Android binds the app: its target's canvas rules
		// Every data source reports a 4000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0)); // any file plays
		GameServer server = new GameServer().start();
		try {
			Robolectric.buildActivity(MRabbit_en.class).setup(); // never destroyed: onDestroy ends the process
			settle();
		} catch (Throwable t) {
			server.stop(); // free the port for the next test
			throw t;
		}
		return server;
	}

	/** A new GameScene as a new process has: the singleton and its posted states are statics that keep an earlier test's open panels and queued popups. */
	public static void freshScene() throws Exception {
		Field instance = GameScene.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Both fields are private statics, so reflection is needed; the pending-states Vector is
		// cleared in place rather than replaced.
		Field states = GameScene.class.getDeclaredField("pendingStates");
		states.setAccessible(true);
		((Vector) states.get(null)).clear();
	}

	/** Lets the game's worker threads end and runs what they posted to the main thread. */
	public static void settle() throws InterruptedException {
		// Repeated rounds also catch worker threads started by main-thread tasks run in an earlier
		// round; each join waits at most 20 s.
		for (int round = 0; round < 4; round++) {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("send suggest") || t.getName().equals("realoadThread"))
					t.join(20000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts the widget draws, in order. */
	public static List<String> texts(BaseWidget widget) {
		List<String> texts = new ArrayList<String>();
		// Draws at offset 0, 0 and time 0; only the drawText(String, float, float, Paint) overload
		// is captured, so other text-drawing calls are not recorded.
		widget.draw(recorder(texts), new Paint(), 0, 0, 0);
		return texts;
	}

	/** A canvas that keeps the texts drawn on it. */
	public static Canvas recorder(final List<String> texts) {
		return new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
	}

	/** A tap at (x, y) in the coordinates the widget's parent passes to onTouch. */
	public static void tap(BaseWidget widget, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Both events use the same point and time with a parent offset of 0, 0, so x and y are
		// taken as the parent's coordinates.
		widget.onTouch(new TouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)), 0, 0, now);
		widget.onTouch(new TouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0)), 0, 0, now);
	}

	/** A tap at (x, y) on a screen. */
	public static void tap(Widget screen, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Screens take no parent offset, so x and y are plain screen coordinates at the 480x800
		// test size.
		screen.onTouch(new TouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)), now);
		screen.onTouch(new TouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0)), now);
	}
}
