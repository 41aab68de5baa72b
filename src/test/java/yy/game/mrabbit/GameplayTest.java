/*
 * Exercises the game scene and its board through the same touch routing a player uses, checking
 * merges and scoring, items bought in the shop, trapped rabbits, game over, level unlocks, the
 * exit dialog and the achievement popup. setUp brings the singleton scene, board and data store to
 * one known state before every test: a fixed 480x800 screen, a seeded random, a fresh slot-1 board
 * whose cell (0,0) gets spawn kind 0 and every other cell kind 1, one history snapshot, and empty
 * unlock and pending-state queues. Tests then put blocks in place with set(), move the cursor and
 * act with tap(), and read the results from cells, block templates and the store.
 */
package yy.game.mrabbit;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.bitmap.BitmapCache;
import app.ui.util.SoundManager;
import app.ui.widget.base.TouchEvent;
import yy.game.view.GameEngine;
import yy.game.mrabbit.block.Block;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.block.LevelUnlock;
import yy.game.mrabbit.block.ShopItem;
import yy.game.mrabbit.board.GameBoard;
import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.loader.LevelLoader;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
	private GameScene scene;
	private GameBoard board;
	private GameDataStore store;

	@Before
	public void setUp() throws Exception {
		// The engine's static context and screen size are set before the scene singleton is
		// fetched below, and every helper assumes this 480x800 screen.
		GameEngine.context = RuntimeEnvironment.getApplication();
		GameEngine.screenWidth = 480;
		GameEngine.screenHeight = 800;
		// A fixed seed makes any random choice of the board repeat from run to run.
		GameBoard.random = new Random(7);
		SoundManager.getInstance().init(GameEngine.context); // as the start's reload task does
		BitmapCache.init(GameEngine.context);
		scene = GameScene.getInstance();
		store = GameDataStore.getInstance();
		// Both counter tables are emptied before loadAll reads the saved data again, so counts an
		// earlier test left in memory are not kept.
		store.globalCounters.clear();
		store.bonusCounters.clear();
		store.loadAll();
		board = scene.mapView;
		// The board is reset before slot 1 is loaded, and its origin and cells are overwritten
		// after it, so each test starts from the same grid.
		board.resetGame();
		scene.loadSlot(1);
		// This origin fixes tap(): row r, column c is touched at x = 12 + 76c + 38 and y = 266 +
		// 76r + 38, so cell (2,2) is tapped at (202, 456).
		board.left = 12;
		board.top = 266;
		// r + c is 0 only at (0,0), so that cell alone gets kind 0; the stump checks below place
		// their items there.
		for (int r = 0; r < 6; r++)
			for (int c = 0; c < 6; c++)
				board.cells[r][c].applySpawnRule(rule(r + c == 0 ? 0 : 1));
		board.updateOccupancy();
		// History starts with one snapshot of this board, which is why canUndo() is false until a
		// test makes its first move.
		store.clearHistory();
		store.pushHistory(board);
		// Both queues are emptied so that firstElement and lastElement in the tests see only
		// entries produced by that test.
		unlockQueue().clear();
		((Vector) field("pendingStates")).clear();
		store.energyMode = 0;
		store.score = 0;
	}

	private static yy.game.mrabbit.block.SpawnRule rule(int kind) {
		yy.game.mrabbit.block.SpawnRule rule = new yy.game.mrabbit.block.SpawnRule();
		rule.kind = kind;
		return rule;
	}

	private Vector unlockQueue() throws Exception {
		return (Vector) field("unlockQueue");
	}

	/**
	 * The variant is always 0 here, and occupancy is refreshed at once so the next tap sees the
	 * new block; the tests read an id of -1 back as an empty cell.
	 */
	private void set(int row, int col, int id) {
		board.cells[row][col].setBlock(id, 0);
		board.updateOccupancy();
	}

	private int id(int row, int col) {
		return board.cells[row][col].blockId;
	}

	private static Block template(int id) {
		return (Block) Block.blockTable.get(id);
	}

	/**
	 * Down and up carry the same time and the same point, so the scene receives a plain tap with
	 * no movement.
	 */
	private void touch(int x, int y) {
		long t = SystemClock.uptimeMillis();
		scene.onTouch(new TouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)), t);
		scene.onTouch(new TouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0)), t);
	}

	/** One tap at the cell centre, through the scene's touch routing, then one board step. */
	private void tap(int row, int col) {
		touch(board.left + col * 76 + 38, board.top + row * 76 + 38);
		board.update(0L);
	}

	/** Scene frames; each handles one posted state. */
	private void frames(int n) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.RGB_565));
		for (int i = 0; i < n; i++)
			scene.draw(canvas, new Paint(), SystemClock.uptimeMillis());
	}

	private Object field(String name) throws Exception {
		Field f = GameScene.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(scene);
	}

	/** The cursor holds the item; first tap moves the cursor, second places it. */
	private void place(int row, int col, int itemId) {
		tap(row, col);
		board.cursor.setBlock(itemId, 0);
		tap(row, col);
	}

	/**
	 * Linear search by slot; it returns null when no loaded shop item has that slot.
	 */
	private ShopItem shopItem(int slot) {
		for (Object o : GameDataLoader.shopItems)
			if (((ShopItem) o).slot == slot) return (ShopItem) o;
		return null;
	}

	@Test
	public void equalBlocksMergeUpgradeAndScore() {
		set(2, 0, 1);
		set(2, 1, 1);
		// Two 1s at (2,0) and (2,1) plus the placed 1 make a line of three; they merge into one 2
		// at the placed cell, and the other two cells are emptied.
		place(2, 2, 1);
		assertEquals(2, id(2, 2));
		assertEquals(0, board.cells[2][2].variant);
		assertEquals(-1, id(2, 0));
		assertEquals(-1, id(2, 1));
		// The stage gains the base stage of the placed 1 plus that of the 2 it became.
		assertEquals(template(1).baseStage + template(2).baseStage, store.stage);
		assertEquals(299, store.energy);

		// three or more neighbours give the upgraded variant and its score
		int before = store.stage;
		set(4, 0, 2);
		set(4, 1, 2);
		set(4, 3, 2);
		// Here four 2s touch in one row, (4,0) to (4,3); the result is a 3 in variant 1, and the
		// stage gains the 3's upgraded stage instead of its base stage.
		place(4, 2, 2);
		assertEquals(3, id(4, 2));
		assertEquals(1, board.cells[4][2].variant);
		assertEquals(-1, id(4, 3));
		assertEquals(before + template(2).baseStage + template(3).upgradedStage, store.stage);
	}

	@Test
	public void trappedRabbitBecomesTombstoneAndItsAchievementIsSaved() throws Exception {
		set(5, 5, 11);
		set(4, 5, -2);
		// The rabbit at (5,5) has only (4,5) and (5,4) as neighbours; filling (5,4) closes the
		// last of them, and the rabbit's cell turns into id 13.
		place(5, 4, 1);
		assertEquals(13, id(5, 5));

		// "one rabbit trapped" (id 11, type 2 value 1) reaches the popup queue and the save
		LevelUnlock queued = (LevelUnlock) unlockQueue().firstElement();
		assertEquals(11, queued.id);
		// Reloading reads the saved achievements back, and only id 11 comes back with unlockState
		// 1.
		store.loadAll();
		for (Object o : GameDataLoader.achievements) {
			LevelUnlock unlock = (LevelUnlock) o;
			assertEquals(unlock.id == 11, unlock.unlockState == 1);
		}
		assertFalse(GameDataLoader.props.contains(GameDataLoader.achievements.get(10)));
	}

	@Test
	public void bombWildcardChestAndStump() {
		// bomb bought with coins, then used on a building (cleared, score taken) and a rabbit (entombed)
		ShopItem bomb = shopItem(35);
		// The first tap only moves the cursor to (1,1), so the bomb bought next sits on that cell,
		// and the following tap there uses it.
		tap(1, 1);
		bomb.apply();
		// 1600 is the coin balance every test starts from.
		assertEquals(1600 - bomb.cost, store.getCoins());
		assertEquals(35, board.cursor.blockId);
		set(1, 1, 3);
		store.stage = 1000;
		tap(1, 1);
		assertEquals(-1, id(1, 1));
		assertEquals(1000 - template(3).baseStage, store.stage);
		set(3, 3, 11);
		board.cursor.setBlock(35, 0);
		// Two taps: the first moves the cursor to (3,3), the second uses the bomb on the rabbit,
		// whose cell then holds the id stored in its template's timer field.
		tap(3, 3);
		tap(3, 3);
		assertEquals(template(11).timer, id(3, 3));

		// wildcard joins the neighbouring pair, or alone turns into a crystal
		set(0, 3, 2);
		set(0, 4, 2);
		// The wildcard placed next to the pair of 2s at (0,3) and (0,4) merges with them into a 3.
		place(1, 3, 34);
		assertEquals(3, id(1, 3));
		assertEquals(-1, id(0, 3));
		// At (5,0) no pair matches the wildcard, and it becomes id 16.
		place(5, 0, 34);
		assertEquals(16, id(5, 0));

		// a chest pays its coins on the first tap and leaves an empty cell
		int coins = store.getCoins();
		set(2, 5, 18);
		tap(2, 5);
		assertEquals(coins + template(18).coinReward, store.getCoins());
		assertEquals(-1, id(2, 5));

		// the stump stores the item, then swaps it with the next one
		int energy = store.energy;
		// Placing on (0,0), the kind-0 cell, stores the item as the cell's child and costs one
		// energy.
		place(0, 0, 2);
		assertEquals(2, board.cells[0][0].child.blockId);
		assertEquals(energy - 1, store.energy);
		board.cursor.setBlock(3, 0);
		// setCursor moves the cursor onto (0,0) directly, so a single tap swaps: the stump takes
		// the 3 and the cursor gets the 2 back.
		board.setCursor(0, 0);
		tap(0, 0);
		assertEquals(3, board.cells[0][0].child.blockId);
		assertEquals(2, board.cursor.blockId);
	}

	@Test
	public void undoBoughtWithCoinsRestoresTheBoard() {
		ShopItem undo = shopItem(36);
		assertEquals(4, undo.remaining); // mo/1 gives the undo item 4 uses
		assertFalse(store.canUndo());
		place(3, 0, 3);
		assertEquals(3, id(3, 0));
		assertTrue(store.canUndo());

		// One apply both pays the cost and undoes the move, which leaves 3 of the 4 uses.
		undo.apply();
		assertEquals(-1, id(3, 0));
		assertEquals(0, store.stage);
		assertEquals(1600 - undo.cost, store.getCoins());
		assertEquals(3, undo.remaining);

		// without the coins nothing is bought or undone
		place(3, 0, 3);
		// This leaves exactly cost - 1 coins: with 1550 coins and a cost of 50, the call adds
		// -1501, which gives 49.
		store.addCoins(-store.getCoins() + undo.cost - 1);
		undo.apply();
		assertEquals(3, id(3, 0));
		assertEquals(undo.cost - 1, store.getCoins());
		// the coins spent in the shop (type 11 achievements) outlive a restart
		int spent = store.score;
		assertTrue(spent >= undo.cost);
		store.score = 0;
		store.loadAll();
		assertEquals(spent, store.score);
	}

	@Test
	public void gameOverFillsTheResult() throws Exception {
		// Every cell but (0,0) gets a 4 or a 5 by the parity of r + c, so no two neighbours are
		// equal and nothing can merge.
		for (int r = 0; r < 6; r++)
			for (int c = 0; c < 6; c++)
				if (r + c > 0) set(r, c, (r + c) % 2 == 0 ? 4 : 5);
		board.cells[0][0].setChild(template(6));
		set(5, 5, -1);
		place(5, 5, 1);

		assertTrue(board.gameOver);
		assertTrue(board.isComplete());
		Field houses = scene.resultPanel.getClass().getDeclaredField("houses");
		houses.setAccessible(true);
		assertEquals(34, houses.getInt(scene.resultPanel)); // 4s and 5s left on the board
		// 340 is the 34 houses at 10 coins each, added to the starting 1600.
		assertEquals(1600 + 340, store.getCoins());
	}

	@Test
	public void levelUnlockIsSavedAndReadBack() throws Exception {
		LevelInfo second = (LevelInfo) store.levels.get(1);
		assertTrue(second.locked);
		// The stage is set one block short, so placing a single 1 lifts it exactly to the second
		// level's required score.
		store.stage = second.requiredScore - template(1).baseStage;
		place(3, 3, 1);
		assertFalse(second.locked);
		assertEquals(33, ((LevelUnlock) unlockQueue().lastElement()).id); // "map 2 unlocked"

		store.loadAll();
		assertEquals(7, store.levels.size());
		assertFalse(((LevelInfo) store.levels.get(1)).locked);
		assertEquals(second.requiredScore, ((LevelInfo) store.levels.get(0)).progress);
		assertTrue(((LevelInfo) store.levels.get(2)).locked);
	}

	@Test
	public void backOpensTheExitDialogThatContinuesOrLeavesForTheMap() throws Exception {
		// One frame before BACK and one after it, since the scene handles posted states while it
		// draws.
		frames(1);
		scene.onKeyEvent(KeyEvent.KEYCODE_BACK, null);
		frames(1);
		assertTrue(GameDataStore.getInstance().loadSlot(new GameBoard(), 1)); // saved on opening
		place(3, 3, 1);
		assertEquals(-1, id(3, 3)); // the dialog takes the touches
		touch(240, 344); // continue
		frames(1);
		assertNull(field("exitDialog"));
		place(3, 3, 1);
		assertEquals(1, id(3, 3));

		scene.onKeyEvent(KeyEvent.KEYCODE_BACK, null);
		frames(1);
		touch(240, 400); // back to the map
		assertFalse(((app.ui.widget.base.BaseWidget) field("exitDialog")).isVisible());
	}

	@Test
	public void unlockPopupOpensTheAchievementPanel() throws Exception {
		set(5, 5, 11);
		set(4, 5, -2);
		// The same trapping move as above queues an achievement, and the next frame shows it as a
		// popup.
		place(5, 4, 1);
		frames(1);
		assertTrue(((app.ui.widget.base.BaseWidget) field("achievementPopup")).isVisible());
		// Touching the popup opens the achievement panel on the following frame.
		touch(240, 658);
		frames(1);
		assertTrue(((app.ui.widget.base.BaseWidget) field("achievementPanel")).isVisible());
		touch(350, 625); // close
		frames(1);
		assertNull(field("achievementPanel"));
	}

	@Test
	public void levelFileLoadsIntoLevelInfo() {
		LevelInfo level = LevelLoader.load(3);
		assertEquals(3, level.id);
		assertEquals("c003.mo", level.sceneName);
		assertEquals(2, level.requiredLevel);
		// 36 spawn rules, one for each cell of the 6x6 board.
		assertEquals(36, level.spawns.size());
		assertEquals(0, ((yy.game.mrabbit.block.SpawnRule) level.spawns.get(0)).kind);
		assertEquals(-1.0f, ((ShopItem) level.shopItems.get(0)).rate, 0f);
		assertTrue(level.plants.size() > 0);
	}
}
