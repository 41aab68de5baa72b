/*
 * Robolectric test, run with native graphics so bitmaps really decode. It checks that BitmapCache
 * turns an animation asset into an AnimationRenderer whose frame bounds match the given index
 * pairs, and that a repeat request returns the same cached instance. It also checks that a missing
 * asset gives null, and that after a trim well past the last use the asset loads again with the
 * same bounds.
 */
package app.cache.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.anim.AnimationRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

	@Test
	public void animationFileGivesTheFrameBoundsItDescribes() {
		BitmapCache.init(RuntimeEnvironment.getApplication());
		BitmapCache cache = BitmapCache.getInstance();
		long now = System.currentTimeMillis();
		AnimationRenderer village = cache.getAnimation("mo/b003.mo", now);

		assertEquals(new Rect(0, 0, 480, 800), village.getFrameBounds(0, 0));
		assertEquals(new Rect(0, 0, 140, 120), village.getFrameBounds(1, 6));
		assertEquals(new Rect(0, 0, 48, 48), village.getFrameBounds(2, 0));
		assertSame(village, cache.getAnimation("mo/b003.mo", now + 1));
		assertNull(cache.getAnimation("mo/none.mo", now));

		// unused for longer than the cache keeps things: released and loaded anew
		cache.trim(now + 10000);
		AnimationRenderer again = cache.getAnimation("mo/b003.mo", now + 10000);
		assertEquals(new Rect(0, 0, 140, 120), again.getFrameBounds(1, 6));
	}
}
