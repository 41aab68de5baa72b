/*
 * Lazily created singleton for audio. init creates the SoundPool and id map, which loadSound and
 * playEffect need, so it must be called before either of them. Music plays through a single reused
 * MediaPlayer: it is reset, fed an asset file descriptor, set to loop, prepared synchronously and
 * started. setPath and playMusic share the path field that playCurrentPath restarts.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

import yy.game.view.GameEngine;
import yy.game.mrabbiten.R;

public final class SoundManager {
	private static SoundManager instance;
	private SoundPool soundPool;
	private HashMap soundIds;
	/**
	 * The music stream volume read in init, passed to SoundPool.play as both the left and right
	 * volume.
	 */
	public int volume;
	private String path;

	public MediaPlayer mediaPlayer = null;

	/**
	 * Creates the instance on the first call; init is a separate step.
	 */
	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}

		return instance;
	}
	public synchronized void stop(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
	}

	public void init(Context context) {
		// Allows up to 20 streams at once on the music stream.
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 50);
		this.soundIds = new HashMap();
		final AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		this.volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void loadSound(Context context, final int id) {
		// Maps the resource id to the id returned by SoundPool.load; loading is asynchronous, so a
		// sound played right after loading may not be ready.
		this.soundIds.put(id, this.soundPool.load(context, id, 1));
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Restarts the stored path on the existing player, or through playMusic when there is none yet.
	 */
	public synchronized void playCurrentPath() {
		// With no player yet, playMusic creates one; with neither a player nor a path, nothing
		// happens.
		if (this.mediaPlayer == null && path != null) {
			playMusic(path);
		} else if (this.mediaPlayer != null) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			// reset returns the player to the idle state that setDataSource requires.
			this.mediaPlayer.reset();

			try {
				AssetFileDescriptor afd = GameEngine.activity.getAssets()
						.openFd(path);
				try {
					this.mediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
				} finally {
					// The descriptor is closed in finally whether or not setDataSource succeeds.
					afd.close();
				}
				this.mediaPlayer.setLooping(true);
				// prepare blocks until playback can start; failures are only printed and leave the
				// player stopped.
				this.mediaPlayer.prepare();
				this.mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void playMusic(final String path) {
		if (this.mediaPlayer == null) {
			// The first call creates the player; later calls stop and reset the same instance
			// instead of creating another one.
			this.mediaPlayer = new MediaPlayer();
		} else {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.mediaPlayer.reset();
		}

		// Stored before loading, so playCurrentPath retries this path even if opening it fails
		// below.
		this.path = path;

		AssetManager am = GameEngine.activity.getAssets();

		try {
			AssetFileDescriptor afd = am.openFd(path);
			try {
				this.mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			this.mediaPlayer.setLooping(true);
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playEffect() {
		// Only the so1 raw resource is played, and only after loadSound has registered it.
		final int id = R.raw.so1;

		if (this.soundIds.containsKey(id)) {
			final Object o = this.soundIds.get(id);
			if (o != null) {
				this.soundPool.play(((Integer) o).intValue(), this.volume,
						this.volume, 1, 0, 1.0f);
			}
		}
	}

}
