/*
 * Runs on the loading thread. It records the version string, warms the bitmap cache with every
 * configured effect animation and loads plant data. It sets owner.loaded last, so LoadingScene
 * starts its fade only after all of this has finished.
 */
package yy.game.mrabbit.menu.loading;

import java.util.Vector;

import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.config.GameSettings;
import yy.game.view.GameEngine;
import app.cache.bitmap.BitmapCache;

final class LoadingTask implements Runnable {
	final LoadingScene owner;
	LoadingTask(LoadingScene owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		long timeMillis = System.currentTimeMillis();

		GameEngine.version = "1.0.19";

		// preload the effect animations
		for (String name : (Vector<String>) GameSettings.getInstance().effectNames) {
			BitmapCache.getInstance().getAnimation(name, timeMillis);
		}

		GameDataLoader.initPlants();

		owner.loaded = true;
	}
}
