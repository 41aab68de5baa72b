/*
 * Keeps one shared map from asset path to a CachedResource that holds either a decoded Bitmap or
 * an AnimationRenderer, loading from the app's assets on a miss. Each hit stamps the entry with
 * the caller's time, and trim later releases and drops entries not stamped within maxAgeMillis.
 * init must supply a Context before anything can load: without it, lookups return only objects
 * already cached. remove and clear release entries through recycle2 before dropping them.
 */
package app.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import yy.game.view.CachedResource;
import app.ui.util.Logger;
import app.anim.AnimationRenderer;
import yy.core.game.engine.support.media.loader.AssetLoader;

/**
 * Lazily created singleton; getInstance and init both create it on first use.
 */
public final class BitmapCache {
	private static BitmapCache instance;
	/**
	 * Raw Hashtable keyed by asset path String, with CachedResource values.
	 */
	private Hashtable entries;

	/**
	 * Time passed to the latest trim that ran; calls with an earlier time are ignored.
	 */
	private long lastTrimTime;
	/**
	 * An entry whose lastUsed falls more than this many milliseconds before a trim time is
	 * released by that trim.
	 */
	private long maxAgeMillis;
	
	/**
	 * Static and shared by every caller; while null, no asset loading happens.
	 */
	private static Context context;

	private BitmapCache() {
		this.entries = new Hashtable();
		this.maxAgeMillis = 5000L;
	}

	public static BitmapCache getInstance() {

		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}
	
	/**
	 * Creates the instance if needed and stores the context used for all later asset loads.
	 */
	public static void init(Context ctx){
		if (instance == null)
			instance = new BitmapCache();
		context = ctx;
	}

	/**
	 * Returns the cached Bitmap and refreshes lastUsed on a hit. An entry holding another type is
	 * recycled and then replaced by a new entry. An empty entry is refilled in place. Returns null
	 * when there is no context or AssetLoader returns null.
	 */
	public final Bitmap getBitmap(String path, long currentTime) {
		CachedResource res = (CachedResource) this.entries.get(path);
		if (res != null) {
			if (res.cached != null) {
				if ((res.cached instanceof Bitmap)) {
					res.lastUsed = currentTime;
					return (Bitmap) res.cached;
				} else {
					// After releasing the wrong-typed object, control falls through to the fresh
					// load below, whose put replaces this entry under the same path.
					res.recycle2();
				}
			} else {
				if (context != null) {
					 Bitmap bitmap = AssetLoader.loadBitmap(context.getAssets(), path);

					if (bitmap != null) {
						res.cached = bitmap;
						res.lastUsed = currentTime;
						return (Bitmap) res.cached;
					}
				}
			}
		}
		// With no context there is nothing to load from, so a miss yields null.
		if(context==null){
			return null;
		}
		else {
			 Bitmap bitmap = AssetLoader.loadBitmap(context.getAssets(), path);
			
			if (bitmap != null) {
				CachedResource cr = new CachedResource();
				cr.cached = bitmap;
				cr.lastUsed = currentTime;
				this.entries.put(path, cr);
				return (Bitmap) cr.cached;
			}
		}

		return null;
	}

	/**
	 * Example: with maxAgeMillis 5000 and currentTime 12000, expireTime is 7000, so an entry last
	 * used at 6500 is released and one used at 8000 is kept.
	 */
	public final void trim(long currentTime) {
		// Guards against a clock that goes backwards; lastTrimTime only moves forward.
		if (currentTime < this.lastTrimTime) {
			return;
		}
		this.lastTrimTime = currentTime;

		// entries not used since this time are released
		long expireTime = currentTime - this.maxAgeMillis;

		synchronized (this.entries) {
			// Expired keys are gathered first and removed only after the enumeration finishes, so
			// the table is not changed while it is being walked.
			Vector deleteKeys = new Vector();
			Enumeration keys = this.entries.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				CachedResource res = (CachedResource) this.entries.get(key);
				if ((res != null) && (res.lastUsed < expireTime)) {
					res.recycle2();
					deleteKeys.add(key);
				}
			}

			for (int i = 0; i < deleteKeys.size(); i++) {
				String key = (String) deleteKeys.get(i);
				this.entries.remove(key);
				// Logs each evicted path.
				Logger.log(key);
			}

		}
	}

	/**
	 * Releases the held object if any, then drops the entry; an unknown path does nothing.
	 */
	public final void remove(String path) {
		CachedResource res = (CachedResource) this.entries.get(path);
		if (res == null)
			return;
		if (res.cached != null) {
			res.recycle2();
		}
		this.entries.remove(path);
	}

	/**
	 * Same lookup rules as getBitmap, but a wrong-typed entry is recycled and then refilled in
	 * place rather than replaced by a new object.
	 */
	public final AnimationRenderer getAnimation(String path, long currentTime) {
		CachedResource res = (CachedResource) this.entries.get(path);
		if (res != null) {
			if (res.cached != null) {
				if ((res.cached instanceof AnimationRenderer)) {
					res.lastUsed = currentTime;
					return (AnimationRenderer) res.cached;
				} else {
					res.recycle2();
				}
			} else {
				if (context != null) {
					AnimationRenderer renderer = new AnimationRenderer();
					// Only a return value of 1 counts as loaded; otherwise the new renderer is
					// discarded.
					if (AssetLoader.loadAnimation(renderer, context.getAssets(), path) == 1) {
						res.cached = renderer;
						res.lastUsed = currentTime;
						return (AnimationRenderer) res.cached;
					}
				}
			}
		}
		if(context == null){
			return null;
		}
		else {
			AnimationRenderer renderer = new AnimationRenderer();
			if (AssetLoader.loadAnimation(renderer, context.getAssets(), path) == 1) {
				// res is still set when the entry existed but held a Bitmap, so that object is
				// reused and re-put.
				if (res == null) {
					res = new CachedResource();
				}
				res.cached = renderer;
				res.lastUsed = currentTime;
				this.entries.put(path, res);
				return (AnimationRenderer) res.cached;
			}
		}

		return null;
	}

	/**
	 * Releases every cached object, then empties the map, holding the map's lock throughout.
	 */
	public final void clear() {
		synchronized (this.entries) {
			Enumeration enumeration = this.entries.elements();

			while (enumeration.hasMoreElements()) {
				CachedResource res = (CachedResource) enumeration
						.nextElement();
				if (res != null) {
					res.recycle2();
				}
			}
			this.entries.clear();
		}
	}

}
