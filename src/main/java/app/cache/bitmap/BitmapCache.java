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

public final class BitmapCache {
	private static BitmapCache _this;
	private Hashtable entries;

	private long lastTrimTime;
	private long maxAgeMillis;
	
	private static Context context;

	private BitmapCache() {
		this.entries = new Hashtable();
		this.maxAgeMillis = 5000L;
	}

	public static BitmapCache getInstance() {

		if (_this == null)
			_this = new BitmapCache();
		return _this;
	}
	
	public static void init(Context ctx){
		if (_this == null)
			_this = new BitmapCache();
		context = ctx;
	}

	public final Bitmap getBitmap(String path, long currentTime) {
		CachedResource res = (CachedResource) this.entries.get(path);
		if (res == null) {
		} else {
			if (res.cached != null) {
				if ((res.cached instanceof Bitmap)) {
					res.lastUsed = currentTime;
					return (Bitmap) res.cached;
				} else {
					res.recycle();
				}
			} else {
				if(context==null){

				}
				else {
					 Bitmap map = AssetLoader.loadBitmap(context.getAssets(), path);

					if (map != null) {
						res.cached = map;
						res.lastUsed = currentTime;
						return (Bitmap) res.cached;
					}
				}
			}
		}
		if(context==null){
			return null;
		}
		else {
			 Bitmap map = AssetLoader.loadBitmap(context.getAssets(), path);
			
			if (map != null) {
				CachedResource cr = new CachedResource();
				cr.cached = map;
				cr.lastUsed = currentTime;
				this.entries.put(path, cr);
				return (Bitmap) cr.cached;
			}
		}

		return null;
	}

	public final void trim(long currentTime) {
		if (currentTime < this.lastTrimTime) {
			return;
		}
		this.lastTrimTime = currentTime;

		// entries not used since this time are released
		long expireTime = currentTime - this.maxAgeMillis;

		synchronized (this.entries) {
			Vector deleteKeys = new Vector();
			Enumeration keys = this.entries.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				CachedResource res = (CachedResource) this.entries.get(key);
				if ((res != null) && (res.lastUsed < expireTime)) {
					res.recycle();
					deleteKeys.add(key);
				}
			}

			for (int i = 0; i < deleteKeys.size(); i++) {
				String key = (String) deleteKeys.get(i);
				this.entries.remove(key);
				Logger.log("" + key);
			}

		}
	}

	public final void remove(String path) {
		CachedResource res = (CachedResource) this.entries.get(path);
		if (res == null)
			return;
		if (res.cached != null) {
			res.recycle();
		}
		this.entries.remove(path);
	}

	public final AnimationRenderer getAnimation(String path, long currentTime) {
		CachedResource res = (CachedResource) this.entries.get(path);
		if (res == null) {
		} else {
			if (res.cached != null) {
				if ((res.cached instanceof AnimationRenderer)) {
					res.lastUsed = currentTime;
					return (AnimationRenderer) res.cached;
				} else {
					res.recycle();
				}
			} else {
				if(context == null){
				}
				else {
					AnimationRenderer aniLoader = new AnimationRenderer();
					if (AssetLoader.loadAnimation(aniLoader, context.getAssets(), path) == 1) {
						res.cached = aniLoader;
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
			AnimationRenderer aniLoader = new AnimationRenderer();
			if (AssetLoader.loadAnimation(aniLoader, context.getAssets(), path) == 1) {
				if (res == null) {
					res = new CachedResource();
				}
				res.cached = aniLoader;
				res.lastUsed = currentTime;
				this.entries.put(path, res);
				return (AnimationRenderer) res.cached;
			}
		}

		return null;
	}

	public final void clear() {
		synchronized (this.entries) {
			Enumeration enumeration = this.entries.elements();

			while (enumeration.hasMoreElements()) {
				CachedResource res = (CachedResource) enumeration
						.nextElement();
				if (res != null) {
					res.recycle();
				}
			}
			this.entries.clear();
		}
	}

}
