/*
 * Plays one scripted session of the real activity under Robolectric with native graphics, while
 * the game and ad servers run beside it. run() prepares everything in a fixed order: the script,
 * the exit trap, media lengths, the servers, a copy of the kept data into the app's data folder,
 * and then the activity and its GameView surface; only after that are commands fed. Every command
 * that acts on the screen ends by idling, which advances the main looper in 10 ms steps while real
 * time passes for the render thread. Whatever happens, the app's data is copied back and both
 * servers are stopped.
 */
package yy.game.mrabbiten;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Compatibility;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;
import com.adsmogo.controller.AdsTestSupport;
import gameserver.GameServer;
import yy.game.view.GameView;

/**
 * The start: runs MRabbit_en on Robolectric as Android would and plays a script of input.
 * The stand-in game and ad servers run on loopback meanwhile (stubs/hosts), the ad server with the
 * inventory of stubs/adserver/inventory; the media player plays any sound file and WebViews finish
 * the pages they load. The app's data folder is kept in -Ddata (default target/start-data)
 * between runs, as a device keeps it across restarts; the game server keeps its players there too.
 * Not part of the test command; README says how to run it. Script (from -Dscript, or a file
 * named by -Dscript=@FILE): commands separated by ';' or new lines:
 * tap X Y | drag X1 Y1 X2 Y2 | type TEXT | back | wait MS | shot FILE.png
 * A shown dialog takes taps where the shot draws it, typed text (into its focused or first text
 * field) and BACK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = AdsTestSupport.LoadingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	/** The stand-in game server's players, in the data folder beside the app's data. */
	private static final String PLAYERS = "gameserver.players";

	private MRabbit_en activity;
	/**
	 * Written by checkExit, possibly on a thread other than the script loop, and read by the loop
	 * and by idle(); volatile makes the write visible to both.
	 */
	private volatile boolean quit;
	/**
	 * How many toasts have already been printed, so that idle() prints each new one once.
	 */
	private int toasts;

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script", "wait 5000; shot start.png");
		// A leading "@" means the rest of the value names a file, which is read as UTF-8.
		if (script.startsWith("@")) {
			script = new String(Files.readAllBytes(Paths.get(script.substring(1))), "UTF-8");
		}
		ShadowLog.stream = System.out;
		System.setSecurityManager(new SecurityManager() {
			// Every permission passes; only System.exit is intercepted.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The flag is set before throwing so the loop and idle() stop, and the throw keeps
				// the exit from ending the JVM.
				quit = true;
				throw new SecurityException("the game quit");
			}
		});
		// A day long: the shadow schedules a looping player's next loop twice at each end, so
		// every loop would double the main looper's messages until memory runs out.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(86400000, 0));
		File data = new File(System.getProperty("data", "target/start-data")).getAbsoluteFile();
		data.mkdirs();
		// The players file lives in the data folder, and copy() skips it, so only the game server
		// reads and writes it.
		GameServer gameServer = new GameServer(new File(data, PLAYERS)).start();
		AdServer adServer = new AdServer("cfg.ads.example");
		adServer.load(Paths.get("stubs/adserver/inventory"));
		File appData = RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
		// Last run's app data is put in place before the activity is built, so the game starts
		// with its earlier saves.
		copy(data, appData);
		Compatibility.setTargetSdkVersion(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion); // as Android binds the app: its target's canvas rules
		try {
			ActivityController<MRabbit_en> controller = Robolectric.buildActivity(MRabbit_en.class).setup();
			activity = controller.get();
			// The GameView is held in a static field of the activity, and its surfaceCreated is
			// called by hand with the view's own holder.
			GameView view = (GameView) field(MRabbit_en.class, "gameView").get(null);
			view.surfaceCreated(view.getHolder());
			for (String line : script.split("[;\n]")) {
				String[] a = line.trim().split("\\s+");
				// Blank commands, and every command after a quit, are skipped.
				if (quit || a[0].isEmpty()) {
					continue;
				}
				System.out.println("script: " + line.trim());
				if (a[0].equals("tap")) {
					touch(MotionEvent.ACTION_DOWN, a);
					// 60 ms between down and up, then 200 ms for the game to react.
					idle(60);
					touch(MotionEvent.ACTION_UP, a);
					idle(200);
				} else if (a[0].equals("drag")) {
					// a finger moving from X1 Y1 to X2 Y2 in ten steps, as a list is scrolled
					touch(MotionEvent.ACTION_DOWN, a);
					for (int i = 1; i <= 10; i++) {
						idle(30);
						// Step i of 10 lies i/10 of the way along: from (100, 500) to (100, 300),
						// step 5 is at (100, 400).
						float x = Float.parseFloat(a[1]) + (Float.parseFloat(a[3]) - Float.parseFloat(a[1])) * i / 10;
						float y = Float.parseFloat(a[2]) + (Float.parseFloat(a[4]) - Float.parseFloat(a[2])) * i / 10;
						// A made-up array with an empty command slot, since touch() reads only
						// a[1] and a[2]; the last step is the UP.
						touch(i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, new String[] {"", "" + x, "" + y});
					}
					idle(200);
				} else if (a[0].equals("type")) {
					// The top dialog's focused view, or failing that its first EditText; the text
					// is whatever follows "type" on the line.
					View field = topDialog().getWindow().getDecorView().findFocus();
					if (!(field instanceof EditText)) {
						field = first(topDialog().getWindow().getDecorView());
					}
					((EditText) field).setText(line.trim().substring(4).trim());
					idle(200);
				} else if (a[0].equals("back") && topDialog() != null) {
					topDialog().onBackPressed();
					idle(200);
				} else if (a[0].equals("back")) {
					activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					idle(200);
				} else if (a[0].equals("wait")) {
					idle(Long.parseLong(a[1]));
				} else if (a[0].equals("shot")) {
					shot(a[1]);
				} else {
					// An unknown command throws and ends the run, and the finally block still
					// copies the data back and stops the servers.
					throw new IllegalArgumentException("unknown command: " + line);
				}
			}
			if (quit) {
				System.out.println("script: the game quit");
			} else {
				// the player leaves the game, which Android pauses and stops
				controller.pause().stop();
			}
		} finally {
			// The security manager is removed before the cleanup runs.
			System.setSecurityManager(null);
			copy(appData, data);
			gameServer.stop();
			adServer.stop();
		}
	}

	private void touch(int action, String[] a) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = Float.parseFloat(a[1]);
		float y = Float.parseFloat(a[2]);
		Dialog d = topDialog();
		// With no dialog, the touch goes to the activity; a dialog receives it in its own
		// coordinates.
		if (d == null) {
			activity.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		} else {
			Bitmap buffer = (Bitmap) field(GameView.class, "buffer").get(null);
			View v = d.getWindow().getDecorView();
			// The shot draws dialogs centred on the buffer, so half the size difference is
			// subtracted: with a 480x800 buffer and a 400x300 dialog, (240, 400) becomes (200,
			// 150).
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x - (buffer.getWidth() - v.getWidth()) / 2,
					y - (buffer.getHeight() - v.getHeight()) / 2, 0));
		}
	}

	/** The dialog shown last that still shows, or null. */
	private static Dialog topDialog() {
		Dialog top = null;
		// Shown dialogs come in showing order, so the last one still showing is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				top = d;
			}
		}
		return top;
	}

	private static EditText first(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = first(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** Lets the render thread run for ms while the main looper handles what it is posted. */
	private void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !quit) {
			// Each step gives the looper 10 ms of its clock and gives the render thread 10 ms of
			// real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// each toast shown once, even when the game shows one Toast again with a new text
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(10);
		}
	}

	/** Saves GameView's buffer with the activity's other views (the ad banner) and open dialogs over it. */
	private void shot(String file) throws Exception {
		Bitmap buffer = (Bitmap) field(GameView.class, "buffer").get(null);
		Object lock = field(GameView.class, "bufferCanvas").get(null);
		Bitmap out;
		// The copy is taken while holding the bufferCanvas monitor, so code that draws while
		// holding that monitor cannot change the buffer partway through the copy.
		synchronized (lock) {
			out = buffer.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(out);
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			// The GameView's content is already the buffer, so only the other children, such as
			// the ad banner, are drawn over it at their own places.
			if (!(v instanceof GameView)) {
				overlay(canvas, v, v.getLeft(), v.getTop());
			}
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				View v = d.getWindow().getDecorView();
				// Dialogs are drawn centred, matching the offsets that touch() uses.
				overlay(canvas, v, (out.getWidth() - v.getWidth()) / 2, (out.getHeight() - v.getHeight()) / 2);
			}
		}
		File f = new File(file).getAbsoluteFile();
		f.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(f)) {
			out.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("shot: " + f);
	}

	/** Draws a view at its size and place, on a layer of its own. */
	private static void overlay(Canvas canvas, View v, int x, int y) {
		// A view that is not laid out has zero size, and createBitmap rejects a zero width or
		// height.
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			return;
		}
		Bitmap layer = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(layer));
		canvas.drawBitmap(layer, x, y, null);
	}

	private static void copy(File from, File to) throws Exception {
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// The game server's players file is never copied in either direction.
			if (files[i].getName().equals(PLAYERS)) {
				continue;
			}
			File target = new File(to, files[i].getName());
			if (files[i].isDirectory()) {
				target.mkdirs();
				copy(files[i], target);
			} else {
				// Existing files are overwritten, so the newer copy wins.
				Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
