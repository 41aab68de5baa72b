/*
 * Static frame counter: tick is called per frame, and once more than a second has passed, the
 * ticks counted so far become the value returned by getFps.
 */
package app.ui.util;

public final class FpsCounter {
	private static int fps = 0;
	private static int frameCount = 0;
	private static long lastTimeMillis = 0;

	public static int getFps() {
		return fps;
	}

	public static void tick() {
		if (System.currentTimeMillis() - lastTimeMillis > 1000) {
			lastTimeMillis = System.currentTimeMillis();

			fps = frameCount;
			frameCount = 0;
		} else {
			frameCount++;
		}
	}
}
