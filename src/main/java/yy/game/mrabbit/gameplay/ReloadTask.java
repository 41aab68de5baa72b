/*
 * Background half of GameScene.startReload: it runs on its own thread and holds the scene's
 * saveLock throughout, so onPauseSave cannot save while data is being reloaded.
 */
package yy.game.mrabbit.gameplay;

import yy.game.view.GameEngine;
import app.ui.util.SoundManager;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.config.GameSettings;

/**
 * {@link Runnable} that executes the full game reload sequence on a background
 * thread while holding {@link GameScene#saveLock}: reloads block data and
 * settings, reinitialises the sound manager and its effects, reloads the game
 * data, hides the loading overlay and clears {@link GameScene#reloading}.
 */
final class ReloadTask implements Runnable {

    final GameScene owner;

    ReloadTask(GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (this.owner.saveLock) {
            GameDataLoader.initBlocks();
            GameSettings.getInstance().load();
            SoundManager.getInstance().init(GameEngine.context);
            for (int i = 0; i < GameSettings.getInstance().effectResIds.size(); i++) {
                SoundManager.getInstance().loadSound(
                        GameEngine.context,
                        ((Integer) GameSettings.getInstance().effectResIds.get(i)).intValue());
            }
            GameDataStore.getInstance().loadAll();
            this.owner.dismissLoading();
            // Cleared only after loadAll and dismissLoading, so updates and input stay blocked
            // until data is loaded; syncWithServer then runs still holding saveLock, so a save
            // from onPauseSave waits for it.
            this.owner.reloading = false;
            GameDataStore.getInstance().syncWithServer();
        }
    }
}
