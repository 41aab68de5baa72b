/*
 * Singleton holding the sound and music switches plus fixed lists of effect and music resources.
 * Each toggle flips its flag and then persists both flags on a new thread through
 * SaveSettingsTask, which calls save. toggleMusic also starts or stops playback through
 * SoundManager at once. save writes a two-element Vector to the private file "gamesound", and load
 * reads it back. Both need GameEngine.context set, and both are synchronized, so a background save
 * cannot interleave with a load.
 */
package yy.game.mrabbit.config;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import yy.game.view.GameEngine;
import app.ui.util.SoundManager;
import app.codec.ObjectWriter;
import yy.game.mrabbiten.R;

public final class GameSettings {
	private static GameSettings instance;
	public final String packageName = "yy.game.mrabbiten";
	public final String versionName = "1.0.19";
	public final String channel = "";
	public final String deviceId = "";
	public final String userId = "";
	public boolean soundOn = true;
	public boolean musicOn = true;
	public static float volumeScale = 1.0f;
	private String saveFileName = "gamesound";

	/**
	 * Filled once in the constructor.
	 */
	public Vector effectNames;
	public Vector effectResIds;
	public Vector musicPaths = new Vector();

	private GameSettings() {
		effectNames = new Vector();
		effectNames.add("mo/menu.mo");
		effectResIds = new Vector();
		effectResIds.add(R.raw.so1);
		effectResIds.add(R.raw.so2);
		effectResIds.add(R.raw.so3);
		
		if(musicPaths == null){
			musicPaths = new Vector();
		}
		else {
			musicPaths.clear();
		}
		musicPaths.add("mo/so4.ogg");
		musicPaths.add("mo/so5.ogg");
	}

	public static GameSettings getInstance() {
		if (instance == null) {
			instance = new GameSettings();
		}
		return instance;
	}

	/**
	 * Each toggle starts its own thread; overlapping saves queue on save's lock, and whichever
	 * runs last decides the file contents.
	 */
	private void saveInBackground() {
		Thread saveThread = new Thread(new SaveSettingsTask(this));
		saveThread.setName("realoadThread");
		saveThread.start();
	}

	public final boolean toggleSound() {
		soundOn = !soundOn;
		saveInBackground();
		return soundOn;
	}

	/**
	 * Playback changes immediately on the calling thread; only the save is deferred.
	 */
	public final boolean toggleMusic() {
		musicOn = !musicOn;
		if(musicOn){
			SoundManager.getInstance().playCurrentPath();
		}
		else {
			SoundManager.getInstance().stop();
		}
		saveInBackground();
		return musicOn;
	}

	/**
	 * File format: index 0 is the sound flag and index 1 is the music flag, both Boolean,
	 * serialized by ObjectWriter.
	 */
	public final synchronized void save() {
		Vector v = new Vector();
		v.add(soundOn ? Boolean.TRUE : Boolean.FALSE);
		v.add(musicOn ? Boolean.TRUE : Boolean.FALSE);

		byte data[];
		try {
			data = ObjectWriter.write(v);
		} catch (Exception e) {
			e.printStackTrace();
			// A serialization failure returns before the file is opened, so the previous file
			// stays intact.
			return;
		}

		FileOutputStream out = null;
		try {
			// MODE_PRIVATE truncates any earlier file before writing.
			out = GameEngine.context.openFileOutput(saveFileName,
					Context.MODE_PRIVATE);
			out.write(data);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (out != null) {
				try {
					out.close();

				} catch (IOException e) {
				}
			}
		}
	}

	public final synchronized void load() {
		Vector dataList = null;
		FileInputStream input = null;
		try {
			input = GameEngine.context.openFileInput(saveFileName);

			// available() is taken as the file size, and the data is read with a single read call.
			int length = input.available();

			byte[] buffer = new byte[length];

			input.read(buffer);

			dataList = ObjectWriter.fromBytes(buffer);

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (input != null) {
				try {
					input.close();

				} catch (IOException e) {
				}
			}
		}
		// A missing or unreadable file leaves the current flags, which default to true; if the
		// second cast fails, soundOn may already have been updated.
		if (dataList != null) {
			try {
				soundOn = ((Boolean) dataList.get(0)).booleanValue();
				musicOn = ((Boolean) dataList.get(1)).booleanValue();
			} catch (Exception e) {
			}

		}

	}

}
