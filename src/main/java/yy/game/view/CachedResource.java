/*
 * Holds one cached Bitmap or AnimationRenderer plus a last-use time, and recycle2 frees whichever
 * it holds, including every sprite bitmap inside a renderer.
 */
package yy.game.view;

import android.graphics.Bitmap;

import app.anim.AnimationRenderer;
import app.anim.Sprite;

public class CachedResource {
	/**
	 * Last-use timestamp; nothing in this class reads or updates it.
	 */
	public long		lastUsed;
	public Object	cached;

	/** 释放缓存的位图或动画资源。 */
	public void recycle2() {
		if (cached != null) {
			if (cached instanceof Bitmap) {
				((Bitmap) cached).recycle();
			}
			else if (cached instanceof AnimationRenderer) {
				AnimationRenderer renderer = (AnimationRenderer) cached;
				if (renderer.regions != null) {
					renderer.regions.removeAllElements();
					renderer.regions = null;
				}
				if (renderer.animations != null) {
					renderer.animations.removeAllElements();
					renderer.animations = null;
				}
				if (renderer.sprites != null) {
					for (int i = 0; i < renderer.sprites.size(); i++) {
						// Each sprite bitmap is recycled before the list is cleared, so its pixel
						// memory is released at once instead of waiting for collection; a sprite
						// with a null bitmap would throw here.
						Sprite sprite = (Sprite) renderer.sprites.elementAt(i);
						sprite.bitmap.recycle();
						sprite.bitmap = null;
					}
					renderer.sprites.removeAllElements();
					renderer.sprites = null;
				}
			}
			// Clearing cached makes any later call a no-op.
			cached = null;
		}
	}
}
