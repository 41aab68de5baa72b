/*
 * Checks map choice from the village: touching a map slot opens the map info panel, confirm starts
 * only an unlocked map, and selectMap resumes a saved board unless that board was saved at game
 * over. setUp replaces the scene through GameStart.freshScene and reloads the saved data, so
 * panels or boards left by earlier tests do not catch the taps. The tap helper maps a cell to its
 * centre pixel at 76 pixels a cell and then steps the board once.
 */
package yy.game.mrabbit.f.a.b;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import gameserver.GameStart;
import app.cache.bitmap.BitmapCache;
import app.ui.util.SoundManager;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;
import yy.game.view.GameEngine;
import yy.game.mrabbit.block.Block;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.board.GameBoard;
import yy.game.mrabbit.gameplay.GameScene;

@RunWith(RobolectricTestRunner.class)
public class VillageScreenTest {

	private void tap(GameBoard board, int row, int col) {
		int x = board.left + col * 76 + 38;
		int y = board.top + row * 76 + 38;
		long t = SystemClock.uptimeMillis();
		GameScene.getInstance().onTouch(new TouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)), t);
		GameScene.getInstance().onTouch(new TouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0)), t);
		board.update(0L);
	}

	@Before
	public void setUp() throws Exception {
		GameStart.freshScene(); // taps go to the board only while no panel of an earlier test is open
		GameEngine.context = RuntimeEnvironment.getApplication();
		GameEngine.screenWidth = 480;
		GameEngine.screenHeight = 800;
		SoundManager.getInstance().init(GameEngine.context);
		BitmapCache.init(GameEngine.context);
		GameDataStore.getInstance().loadAll();
	}

	private static void touch(VillageScreen screen, int x, int y) {
		long t = SystemClock.uptimeMillis();
		screen.onTouch(new TouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)), t);
		screen.onTouch(new TouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0)), t);
	}

	@Test
	public void mapSlotShowsItsPanelAndOnlyAnUnlockedMapStarts() throws Exception {
		VillageScreen village = new VillageScreen();
		Field panelField = VillageScreen.class.getDeclaredField("mapInfoPanel");
		panelField.setAccessible(true);
		GameBoard board = GameScene.getInstance().mapView;
		board.level = 0;

		// Slot 2 is locked, so confirm leaves the panel open and the level stays 0.
		touch(village, 101 + 70, 497 + 60); // slot 2, still locked
		BaseWidget panel = (BaseWidget) panelField.get(village);
		assertTrue(panel.isVisible());
		touch(village, 344, 500); // confirm
		assertTrue(panel.isVisible());
		assertEquals(0, board.level);

		touch(village, 100, 500); // cancel
		assertFalse(panel.isVisible());
		// Slot 1 is unlocked, so confirm hides the panel and sets the board's level to 1.
		touch(village, 292 + 70, 550 + 60); // slot 1
		assertTrue(panel.isVisible());
		touch(village, 344, 500);
		assertFalse(panel.isVisible());
		assertEquals(1, board.level);
	}

	@Test
	public void savedMapResumesAndFinishedMapStartsAfresh() {
		GameDataStore store = GameDataStore.getInstance();
		GameScene scene = GameScene.getInstance();
		GameBoard board = scene.mapView;

		VillageScreen.selectMap(2); // nothing saved: a fresh board
		assertFalse(board.isComplete());
		board.left = 12;
		board.top = 266;
		// All cells but (0,0) are emptied and its child is removed, so the placed 3 has no equal
		// neighbour and no stump to go into.
		for (int r = 0; r < 6; r++)
			for (int c = 0; c < 6; c++)
				if (r + c > 0) board.cells[r][c].setBlock(-1, 0);
		board.cells[0][0].child = null;
		board.updateOccupancy();
		// The first tap moves the cursor to (4,4); the second places the 3 that was put on the
		// cursor.
		tap(board, 4, 4);
		board.cursor.setBlock(3, 0);
		tap(board, 4, 4);
		assertEquals(3, board.cells[4][4].blockId);
		// Saves the map-2 board as pausing the game would.
		scene.onPauseSave();

		// a later stump child and a changed cell are replaced by the saved board
		board.cells[4][4].setBlock(-1, 0);
		board.cells[0][0].setChild((Block) Block.blockTable.get(2));
		VillageScreen.selectMap(2);
		assertEquals(3, board.cells[4][4].blockId);
		assertFalse(board.cells[0][0].hasChild());
		assertFalse(store.canUndo()); // history starts again with the resumed board

		// a board saved at game over (cursor hidden) is not resumed
		board.setCursor(-1, -1);
		scene.onPauseSave();
		VillageScreen.selectMap(2);
		assertFalse(board.isComplete());
		assertEquals(0, store.stage);
		assertFalse(store.canUndo());
	}
}
