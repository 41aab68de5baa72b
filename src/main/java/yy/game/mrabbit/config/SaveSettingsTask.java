/*
 * Runnable that calls save on its GameSettings owner, for use on a background thread.
 */
package yy.game.mrabbit.config;

final class SaveSettingsTask implements Runnable {
	GameSettings owner;
	
	SaveSettingsTask(GameSettings owner)
	{
		this.owner = owner;
	}

	public final void run() {
		owner.save();
	
	}
}
