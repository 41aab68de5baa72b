/*
 * Keeps the player's saved game state in one lazily created instance and moves it between memory
 * and private app files, each holding one Vector serialized by ObjectWriter. loadAll must run
 * first. It builds the seven level entries, then reads coins and energy, achievements, counters,
 * level locks, offline energy recovery and account data, in that order. saveGame writes the same
 * files back, with the board snapshot stored in a slot named after the board's level. A bounded
 * in-memory history of board snapshots backs undo, and syncWithServer posts client details and
 * updates the account fields from the reply.
 */
package yy.game.mrabbit.block;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import app.device.info.DeviceInfo;
import yy.game.view.GameEngine;
import app.ui.util.ColorUtil;
import app.ui.util.Logger;
import app.codec.ObjectReader;
import app.codec.ObjectWriter;
import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.loader.LevelLoader;
import yy.game.mrabbit.board.GameBoard;

public final class GameDataStore {

	private static GameDataStore instance;

	public Vector levels;

	/**
	 * Cleared at the start of loadSlot and set again only after a slot loads in full or saveState
	 * writes one.
	 */
	public boolean dirty;

	public Vector globalCounters = new Vector();

	public Vector bonusCounters = new Vector();

	public boolean enabled;

	private boolean updating = false;

	/**
	 * Upper bound on history length; pushHistory drops the oldest snapshot beyond it, so with 2
	 * exactly one undo step is available.
	 */
	public int maxHistory = 2;

	public String userId;

	public int maxEnergy = 300;

	/**
	 * When 1, consumeEnergy succeeds without spending energy.
	 */
	public int energyMode = 0;

	public int energy = 150;

	/**
	 * Coin balance in the form produced by ColorUtil.reverseNibbles; getCoins and addCoins decode
	 * it with reverseNibbleOrder, and the plain coins field is a copy refreshed from it.
	 */
	private int encryptedCoins;

	public int stage;

	public int coins;

	public int score;

	public Vector history = new Vector();

	/**
	 * Slot files are this prefix followed by the slot number, e.g. slot 3 is stored as gamedata3.
	 */
	private String gamePrefix = "gamedata";

	private String coinFile = "gamemoney";

	private String achievementFile = "gameach";

	private String totalFile = "gameTotal";

	private String mapLockFile = "gameMapLock";

	private String timeFile = "mGameDataCfg5";

	private String accountFile = "mGameDataCfg6";

	public static GameDataStore getInstance() {
		if (instance == null) {
			instance = new GameDataStore();
		}
		return instance;
	}

	private GameDataStore() {
	}

	/**
	 * Serializes the whole Vector before opening the file, so a serialization failure leaves any
	 * existing file untouched; mode 0 (private) replaces earlier contents. Failures are only
	 * printed and never reach the caller.
	 */
	private static void writeFile(Vector content, String fileName) {
		byte[] data;
		try {
			data = ObjectWriter.write(content);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = GameEngine.context.openFileOutput(fileName, 0);
			fos.write(data);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e3) {
				}
			}
		}
	}

	/**
	 * Writes an empty Vector, so a later loadSlot fails on file.get(1), catches the error and
	 * returns false, treating the slot as empty.
	 */
	public final void clearSlot(int slotId) {
		writeFile(new Vector(), gamePrefix + slotId);
	}

	/**
	 * Writes the slot, coins, achievements, counters, the current time and account data; the
	 * stored time is what loadAll later uses for offline energy recovery.
	 */
	public final synchronized void saveGame(GameBoard board) {
		saveState(board);
		saveCoins();
		saveUnlocks();
		Vector payload = new Vector();
		payload.add(globalCounters);
		payload.add(bonusCounters);
		writeFile(payload, totalFile);

		Vector timeWrapper = new Vector();
		timeWrapper.add(Long.valueOf(System.currentTimeMillis()));
		writeFile(timeWrapper, timeFile);

		Vector accountWrapper = new Vector();
		accountWrapper.add(userId);
		accountWrapper.add(Boolean.valueOf(enabled));
		writeFile(accountWrapper, accountFile);
	}

	/**
	 * Returns null when the file is missing or any read or parse step fails, so callers treat null
	 * as no saved data; the file is read in one call sized by available().
	 */
	private static Vector readFile(String fileName) {
		Vector parsed = null;
		FileInputStream fis = null;
		try {
			fis = GameEngine.context.openFileInput(fileName);
			byte[] raw = new byte[fis.available()];
			fis.read(raw);
			parsed = ObjectWriter.fromBytes(raw);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e4) {
				}
			}
		}
		return parsed;
	}

	/**
	 * Expects the layout written by saveState: element 0 is the timestamp meta, and element 1
	 * holds level, stage, the cell list and cursor data.
	 */
	public final synchronized boolean loadSlot(GameBoard board, int slotId) {
		Vector file = readFile(gamePrefix + slotId);
		dirty = false;
		if (file == null) {
			return false;
		}

		try {
			Vector state = (Vector) file.get(1);
			board.level = ((Integer) state.get(0)).intValue();
			stage = ((Integer) state.get(1)).intValue();

			Vector cellStates = (Vector) state.get(2);
			for (int i = 0; i < cellStates.size(); i++) {
				Vector cellInfo = (Vector) cellStates.get(i);
				int id = ((Integer) cellInfo.get(0)).intValue();
				int variant = ((Integer) cellInfo.get(1)).intValue();
				int x = ((Integer) cellInfo.get(2)).intValue();
				int y = ((Integer) cellInfo.get(3)).intValue();
				// Each entry carries its own coordinates, so entry order in the file does not
				// matter.
				Block target = board.cells[x][y];
				target.setBlock(id, variant);

				Vector child = (Vector) cellInfo.get(4);
				// An empty child list means the cell had no child, so any current child is
				// dropped; otherwise the existing child is reused or a new one created.
				if (child.size() > 0) {
					int childId = ((Integer) child.get(0)).intValue();
					int childVariant = ((Integer) child.get(1)).intValue();
					if (target.child == null) {
						target.child = new Block();
					}
					target.child.setBlock(childId, childVariant);
				} else {
					target.child = null;
				}
			}

			// Cursor values are stored as id, variant, row, column, while setCursor takes the
			// column first.
			Vector cursorInfo = (Vector) state.get(3);
			int cursorId = ((Integer) cursorInfo.get(0)).intValue();
			int cursorVariant = ((Integer) cursorInfo.get(1)).intValue();
			int cursorRow = ((Integer) cursorInfo.get(2)).intValue();
			int cursorColumn = ((Integer) cursorInfo.get(3)).intValue();
			board.cursor.setBlock(cursorId, cursorVariant);
			board.setCursor(cursorColumn, cursorRow);

			dirty = true;
			return true;
		} catch (Exception e) {
			Logger.log("读取游戏数据出错" + e.getLocalizedMessage());
			return false;
		}
	}

	public final int getCoins() {
		return ColorUtil.reverseNibbleOrder(encryptedCoins);
	}

	/**
	 * Decodes, adjusts, re-encodes, copies into coins and saves at once; e.g. 1600 with delta -200
	 * stores 1400. A negative result is kept here and only raised to 0 by loadCoins on the next
	 * load.
	 */
	public final synchronized void addCoins(int delta) {
		int current = ColorUtil.reverseNibbleOrder(encryptedCoins);
		current += delta;
		encryptedCoins = ColorUtil.reverseNibbles(current);
		coins = current;
		saveCoins();
	}

	/**
	 * Writes to slot gamePrefix + board.level, so each level has one slot that every save
	 * overwrites. Cell entries put x and y after id and variant so loadSlot can place them
	 * directly.
	 */
	public final void saveState(GameBoard board) {
		Vector wrapper = new Vector();
		Vector meta = new Vector();
		meta.add(Long.valueOf(System.currentTimeMillis()));
		wrapper.add(meta);

		int saveLevel = board.level;
		Vector stateData = new Vector();
		stateData.add(Integer.valueOf(board.level));
		stateData.add(Integer.valueOf(stage));

		Vector cells = new Vector();
		Block[][] grid = board.cells;
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				Vector cellInfo = new Vector();
				Block cell = grid[x][y];
				cellInfo.add(Integer.valueOf(cell.blockId));
				cellInfo.add(Integer.valueOf(cell.variant));
				cellInfo.add(Integer.valueOf(x));
				cellInfo.add(Integer.valueOf(y));

				Vector childData = new Vector();
				if (cell.child != null) {
					childData.add(Integer.valueOf(cell.child.blockId));
					childData.add(Integer.valueOf(cell.child.variant));
				}
				cellInfo.add(childData);
				cells.add(cellInfo);
			}
		}
		stateData.add(cells);

		Vector cursorInfo = new Vector();
		// With no cursor, id, row and column are written as -1 and the variant as 0.
		int cursorId = -1;
		int cursorRow = -1;
		int cursorColumn = -1;
		int cursorVariant = 0;
		if (board.cursor != null) {
			cursorId = board.cursor.blockId;
			cursorRow = board.cursor.row;
			cursorColumn = board.cursor.column;
			cursorVariant = board.cursor.variant;
		}
		cursorInfo.add(Integer.valueOf(cursorId));
		cursorInfo.add(Integer.valueOf(cursorVariant));
		cursorInfo.add(Integer.valueOf(cursorRow));
		cursorInfo.add(Integer.valueOf(cursorColumn));
		stateData.add(cursorInfo);

		wrapper.add(stateData);
		writeFile(wrapper, gamePrefix + saveLevel);
		dirty = true;
	}

	public final synchronized void loadAll() {
		if (levels == null) {
			levels = new Vector();
		}
		levels.clear();
		levels.add(LevelLoader.load(1));
		levels.add(LevelLoader.load(2));
		levels.add(LevelLoader.load(3));
		levels.add(LevelLoader.load(4));
		levels.add(LevelLoader.load(5));
		levels.add(LevelLoader.load(6));
		levels.add(LevelLoader.load(7));

		// The first level is unlocked whatever the saved state says; loadLevelStates runs later
		// because it indexes into the levels built here.
		LevelInfo first = (LevelInfo) levels.get(0);
		if (first != null) {
			first.locked = false;
		}

		loadCoins();
		loadUnlocks();

		// Each counter list is read in its own try, so a bad element keeps the current value for
		// that list without affecting the other.
		Vector totalData = readFile(totalFile);
		if (totalData != null) {
			try {
				globalCounters = (Vector) totalData.get(0);
			} catch (Exception e) {
			}
			try {
				bonusCounters = (Vector) totalData.get(1);
			} catch (Exception e) {
			}
		}

		loadLevelStates();

		Vector timeData = readFile(timeFile);
		if (timeData != null) {
			try {
				long saved = ((Long) timeData.get(0)).longValue();
				long now = System.currentTimeMillis();
				// Runs after loadCoins, so energy and maxEnergy are the saved values. E.g. energy
				// 150 saved 90 minutes ago becomes 240; after 200 minutes it would be 350 and is
				// capped at 300.
				if (energy < maxEnergy) {
					// 离线期间每分钟恢复一点体力，不超过上限
					int mins = (int) ((now - saved) / 60000L);
					if (mins > 0) {
						int newEnergy = energy + mins;
						energy = (newEnergy > maxEnergy) ? maxEnergy : newEnergy;
					}
				}
			} catch (Exception e) {
				Logger.log("读取游戏时间出错" + e.getLocalizedMessage());
			}
		}

		Vector accountData = readFile(accountFile);
		if (accountData != null) {
			try {
				userId = (String) accountData.get(0);
				enabled = ((Boolean) accountData.get(1)).booleanValue();
			} catch (Exception e) {
				Logger.log("读取账户数据出错" + e.getLocalizedMessage());
			}
		}

		// Final clamp, since the energy read from the coin file is not range checked.
		if (energy < 0) {
			energy = 0;
		}
	}

	/**
	 * Returns the decoded reply only for HTTP 200; another status, a connection not made within
	 * 5000 ms, or any error yields null. The call blocks until the request finishes.
	 */
	private static Vector postRequest(String url, byte[] data) {
		Vector response = null;
		InputStream is = null;
		HttpPost request = new HttpPost(url);
		request.setEntity(new ByteArrayEntity(data));
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse httpResp = client.execute(request);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				is = httpResp.getEntity().getContent();
				response = (Vector) ObjectReader.readObject(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return response;
	}

	/**
	 * Pending achievements in props with requiredType 11 unlock once the total reaches
	 * requiredValue; e.g. score 900 plus 200 reaches a 1000 threshold. Matches are removed after
	 * the loop so removal does not shift indices mid-iteration, and achievements are saved only
	 * when one changed.
	 */
	public final void addScore(int amount) {
		score += amount;
		int currentScore = score;
		Vector props = GameDataLoader.props;
		if (props.size() <= 0) {
			return;
		}
		Vector toRemove = new Vector();
		boolean changed = false;
		for (int i = 0; i < props.size(); i++) {
			LevelUnlock unlock = (LevelUnlock) props.get(i);
			if (unlock.unlockState == 0 && unlock.requiredType == 11 && currentScore >= unlock.requiredValue) {
				unlock.unlockState = 1;
				GameScene.getInstance().addUnlock(unlock);
				toRemove.add(unlock);
				changed = true;
			}
		}
		for (int j = 0; j < toRemove.size(); j++) {
			props.remove(toRemove.get(j));
		}
		if (changed) {
			getInstance().saveUnlocks();
		}
	}

	/**
	 * Stores stage, cells and cursor at indices 0 to 2 with no level or timestamp, a different
	 * layout from saveState; undo reads this layout.
	 */
	public final synchronized void pushHistory(GameBoard board) {
		Vector wrapper = new Vector();
		Vector stateData = new Vector();
		stateData.add(Integer.valueOf(stage));

		Vector cells = new Vector();
		Block[][] grid = board.cells;
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				Vector cellInfo = new Vector();
				Block cell = grid[x][y];
				cellInfo.add(Integer.valueOf(cell.blockId));
				cellInfo.add(Integer.valueOf(cell.variant));
				cellInfo.add(Integer.valueOf(x));
				cellInfo.add(Integer.valueOf(y));

				Vector childData = new Vector();
				if (cell.child != null) {
					childData.add(Integer.valueOf(cell.child.blockId));
					childData.add(Integer.valueOf(cell.child.variant));
				}
				cellInfo.add(childData);
				cells.add(cellInfo);
			}
		}
		stateData.add(cells);

		Vector cursorInfo = new Vector();
		int cursorId = -1;
		int cursorRow = -1;
		int cursorColumn = -1;
		int cursorVariant = 0;
		if (board.cursor != null) {
			cursorId = board.cursor.blockId;
			cursorRow = board.cursor.row;
			cursorColumn = board.cursor.column;
			cursorVariant = board.cursor.variant;
		}
		cursorInfo.add(Integer.valueOf(cursorId));
		cursorInfo.add(Integer.valueOf(cursorVariant));
		cursorInfo.add(Integer.valueOf(cursorRow));
		cursorInfo.add(Integer.valueOf(cursorColumn));
		stateData.add(cursorInfo);

		wrapper.add(stateData);
		history.add(wrapper);
		if (history.size() > maxHistory) {
			history.remove(0);
		}
	}

	/**
	 * levelId is 1-based, so id 1 maps to index 0; ids outside the loaded levels return null.
	 * Needs loadAll first, as levels is null before it.
	 */
	public final String getLevelName(int levelId) {
		int index = levelId - 1;
		if (index < 0 || index >= levels.size()) {
			return null;
		}
		LevelInfo info = (LevelInfo) levels.get(index);
		return info.name;
	}

	/**
	 * Refreshes coins from encryptedCoins before writing; the layout [[energy, maxEnergy, coins,
	 * score], [energyMode]] is what loadCoins reads back.
	 */
	public final synchronized void saveCoins() {
		Vector payload = new Vector();
		Vector stats = new Vector();
		stats.add(Integer.valueOf(getInstance().energy));
		stats.add(Integer.valueOf(getInstance().maxEnergy));
		coins = ColorUtil.reverseNibbleOrder(encryptedCoins);
		stats.add(Integer.valueOf(getInstance().coins));
		stats.add(Integer.valueOf(score));
		payload.add(stats);

		Vector modes = new Vector();
		modes.add(Integer.valueOf(energyMode));
		payload.add(modes);
		writeFile(payload, coinFile);
	}

	/**
	 * Restores the second-newest snapshot and discards the newest: with history [A, B] the board
	 * returns to A and history becomes [A], so canUndo is false until another push. A malformed
	 * snapshot is skipped silently, but occupancy and highlights are still refreshed.
	 */
	public final synchronized void undo(GameBoard board) {
		int size = history.size();
		if (size < 2) {
			return;
		}
		Vector target = (Vector) history.get(size - 2);
		history.remove(size - 1);
		if (target != null) {
			try {
				Vector stateData = (Vector) target.get(0);
				stage = ((Integer) stateData.get(0)).intValue();

				Vector cells = (Vector) stateData.get(1);
				for (int i = 0; i < cells.size(); i++) {
					Vector cellInfo = (Vector) cells.get(i);
					int id = ((Integer) cellInfo.get(0)).intValue();
					int variant = ((Integer) cellInfo.get(1)).intValue();
					int x = ((Integer) cellInfo.get(2)).intValue();
					int y = ((Integer) cellInfo.get(3)).intValue();
					Block cell = board.cells[x][y];
					cell.setBlock(id, variant);

					Vector child = (Vector) cellInfo.get(4);
					if (child.size() > 0) {
						int childId = ((Integer) child.get(0)).intValue();
						int childVariant = ((Integer) child.get(1)).intValue();
						if (cell.child == null) {
							cell.child = new Block();
						}
						cell.child.setBlock(childId, childVariant);
					} else {
						cell.child = null;
					}
				}

				Vector cursorData = (Vector) stateData.get(2);
				int cursorId = ((Integer) cursorData.get(0)).intValue();
				int cursorVariant = ((Integer) cursorData.get(1)).intValue();
				int cursorRow = ((Integer) cursorData.get(2)).intValue();
				int cursorColumn = ((Integer) cursorData.get(3)).intValue();
				board.cursor.setBlock(cursorId, cursorVariant);
				board.setCursor(cursorColumn, cursorRow);
				board.refreshHighlights();
			} catch (Exception e) {
			}
		}

		board.updateOccupancy();
		board.refreshHighlights();
	}

	/**
	 * Writes every achievement, not only pending ones; the state goes in as a Byte because
	 * loadUnlocks casts that element to Byte.
	 */
	public final synchronized void saveUnlocks() {
		Vector achievements = GameDataLoader.achievements;
		Vector payload = new Vector();
		for (int i = 0; i < achievements.size(); i++) {
			LevelUnlock unlock = (LevelUnlock) achievements.get(i);
			Vector entry = new Vector();
			entry.add(Integer.valueOf(unlock.id));
			entry.add(Byte.valueOf(unlock.unlockState));
			entry.add(Integer.valueOf(unlock.requiredType));
			entry.add(Integer.valueOf(unlock.requiredValue));
			entry.add(Integer.valueOf(unlock.requiredCount));
			payload.add(entry);
		}
		writeFile(payload, achievementFile);
	}

	// 读取已保存的成就状态，并重建未解锁成就列表
	private synchronized void loadUnlocks() {
		// Resets achievements to their defaults first, then overlays saved entries by id; saved
		// ids with no matching achievement are ignored.
		GameDataLoader.initAchievements();
		Vector achievements = GameDataLoader.achievements;
		Vector file = readFile(achievementFile);
		if (file != null) {
			try {
				for (int i = 0; i < file.size(); i++) {
					Vector entry = (Vector) file.get(i);
					int id = ((Integer) entry.get(0)).intValue();
					byte state = ((Byte) entry.get(1)).byteValue();
					int requiredType = ((Integer) entry.get(2)).intValue();
					int requiredValue = ((Integer) entry.get(3)).intValue();
					int requiredCount = ((Integer) entry.get(4)).intValue();
					for (int j = 0; j < achievements.size(); j++) {
						LevelUnlock unlock = (LevelUnlock) achievements.get(j);
						if (unlock.id == id) {
							unlock.unlockState = state;
							unlock.requiredType = requiredType;
							unlock.requiredValue = requiredValue;
							unlock.requiredCount = requiredCount;
						}
					}
				}
			} catch (Exception e) {
				Logger.log("[ERROR]读取成就解锁信息异常");
			}
		}
		// props is rebuilt even if reading stopped partway, holding only achievements still in
		// state 0, which is the list addScore checks.
		Vector props = GameDataLoader.props;
		props.clear();
		for (int i = 0; i < achievements.size(); i++) {
			LevelUnlock unlock = (LevelUnlock) achievements.get(i);
			if (unlock.unlockState == 0) {
				props.add(unlock);
			}
		}
	}

	/**
	 * Each saved entry is index, locked, progress; indexes outside levels are ignored, index 0 is
	 * forced unlocked, and a bad entry is skipped without stopping the rest.
	 */
	private synchronized void loadLevelStates() {
		if (levels == null) {
			return;
		}
		Vector file = readFile(mapLockFile);
		if (file != null) {
			for (int i = 0; i < file.size(); i++) {
				Vector entry = (Vector) file.get(i);
				try {
					int levelId = ((Integer) entry.get(0)).intValue();
					boolean locked = ((Boolean) entry.get(1)).booleanValue();
					int progress = ((Integer) entry.get(2)).intValue();
					if (levels != null) {
						if (levelId == 0) {
							locked = false;
						}
						if (levelId >= 0 && levelId < levels.size()) {
							LevelInfo info = (LevelInfo) levels.get(levelId);
							info.locked = locked;
							info.progress = progress;
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Uses list position as the id so it matches the index loadLevelStates expects.
	 */
	public final synchronized void saveLevelStates() {
		if (levels == null) {
			return;
		}
		Vector payload = new Vector();
		for (int i = 0; i < levels.size(); i++) {
			LevelInfo info = (LevelInfo) levels.get(i);
			Vector entry = new Vector();
			entry.add(Integer.valueOf(i));
			entry.add(Boolean.valueOf(info.locked));
			entry.add(Integer.valueOf(info.progress));
			payload.add(entry);
		}
		writeFile(payload, mapLockFile);
	}

	/**
	 * With no file, starts at 1600 coins and energy 300 of 300. Saved negative coins are raised to
	 * 0 before encoding.
	 */
	private synchronized void loadCoins() {
		Vector data = readFile(coinFile);
		if (data == null) {
			coins = 1600;
			encryptedCoins = ColorUtil.reverseNibbles(coins);
			energy = 300;
			maxEnergy = 300;
			return;
		}
		try {
			Vector coinData = (Vector) data.get(0);
			energy = ((Integer) coinData.get(0)).intValue();
			maxEnergy = ((Integer) coinData.get(1)).intValue();
			coins = ((Integer) coinData.get(2)).intValue();
			if (coins < 0) {
				coins = 0;
			}
			encryptedCoins = ColorUtil.reverseNibbles(coins);
			Vector modeData = (Vector) data.get(1);
			energyMode = ((Integer) modeData.get(0)).intValue();
			score = ((Integer) coinData.get(3)).intValue();
		} catch (Exception e) {
			Logger.log("读取金币数据出错" + e.getLocalizedMessage());
		}
	}

	/**
	 * Always true in energyMode 1; otherwise true only when a point of energy was spent, and at 0
	 * it returns false and leaves energy unchanged.
	 */
	public final boolean consumeEnergy() {
		if (energyMode == 1) {
			return true;
		}
		if (energy > 0) {
			energy--;
			return true;
		}
		return false;
	}

	public final synchronized void clearHistory() {
		history.clear();
	}

	/**
	 * Two snapshots are needed because undo restores the one before the newest.
	 */
	public final boolean canUndo() {
		return history.size() >= 2;
	}

	// 向服务器上报客户端信息，并更新账户标识与状态
	public final void syncWithServer() {
		// The updating flag makes overlapping calls return at once; every exit after it is set
		// clears it again.
		if (updating) {
			return;
		}
		updating = true;

		// Request layout: 0, an empty string, 2001, an empty list, then a one-element list holding
		// the client info list.
		Vector payload = new Vector();
		payload.addElement(Integer.valueOf(0));
		payload.addElement("");
		payload.addElement(Integer.valueOf(2001));
		payload.addElement(new Vector());

		Vector clientInfo = new Vector();
		clientInfo.addElement("yy.game.mrabbiten");
		clientInfo.addElement("1.0.19");
		clientInfo.addElement("en");
		clientInfo.addElement(DeviceInfo.getDeviceId());
		clientInfo.addElement(DeviceInfo.getMacAddress());

		Vector clientWrapper = new Vector();
		clientWrapper.add(clientInfo);
		payload.addElement(clientWrapper);

		byte[] serialized;
		try {
			serialized = ObjectWriter.write(payload);
		} catch (Exception e) {
			e.printStackTrace();
			updating = false;
			return;
		}

		String url = "http://sync.game.example/MRS/M";
		Vector response = postRequest(url, serialized);
		if (response != null) {
			try {
				// Element 3 of the reply holds a code, an account id and a status. A code equal to
				// the 2001 sent calls requestQuit, a non-empty id replaces userId, and enabled
				// becomes true only for status 0 or below.
				Vector respData = (Vector) response.get(3);
				int reportParam = ((Integer) respData.get(0)).intValue();
				if (reportParam == 2001) {
					GameEngine.requestQuit();
				}
				String uid = (String) respData.get(1);
				int status = ((Integer) respData.get(2)).intValue();
				if (uid != null && uid.length() > 0) {
					userId = uid;
				}
				enabled = status <= 0;
			} catch (Exception e) {
			}
		}

		updating = false;
	}
}
