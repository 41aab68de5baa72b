/*
 * Checks the ranking screen opened from the village toolbar. The game server holds the map-1
 * scores of two other devices, and this player's map-1 progress is set to 500, so the screen's
 * private ranks table must hold the three rows in score order along with this player's score and
 * rank. After the server stops, the same tap makes the screen draw its failure text.
 */
package yy.game.mrabbit.f.a.b;

import static gameserver.GameStart.recorder;
import static gameserver.GameStart.settle;
import static gameserver.GameStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gameserver.GameServer;
import gameserver.GameStart;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.block.Record;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RankScreenTest {

	@Test
	public void rankingScreenFillsItsRowsFromTheServerOrSaysItCannot() throws Exception {
		GameServer server = GameStart.start(); // the start's sync makes this player "Player1"
		VillageScreen village = new VillageScreen();
		try {
			// 900 and 100 place this player's 500 between them.
			server.handle(progress("device-a", 900));
			server.handle(progress("device-b", 100));
			LevelInfo first = (LevelInfo) GameDataStore.getInstance().levels.get(0);
			assertEquals(1, first.id);
			first.progress = 500;

			tap(village, 264 + 20, 8 + 20); // the toolbar's rank button
			settle();
			RankScreen screen = village.rankingView;
			// requesting is false once settle() has let the reply arrive.
			assertFalse(screen.requesting);
			Field ranks = RankScreen.class.getDeclaredField("ranks");
			ranks.setAccessible(true);
			Record map1 = (Record) ((Hashtable) ranks.get(screen)).get(1);
			// rows (0-based rank, name, score), own score and rank
			assertEquals(Arrays.asList(Arrays.asList(0, "Player2", 900), Arrays.asList(1, "Player1", 500),
					Arrays.asList(2, "Player3", 100)), map1.items);
			// Own score 500 and rank 2, which is one more than the player's 0-based row index of
			// 1.
			assertEquals(500, map1.first);
			assertEquals(2, map1.second);
			tap(screen, 240, 612 + 25); // Back
		} finally {
			server.stop();
		}
		tap(village, 264 + 20, 8 + 20); // no server
		settle();
		List<String> texts = new ArrayList<String>();
		village.rankingView.draw(recorder(texts), new Paint(), 0);
		assertTrue(texts.contains("未能获取到排行榜数据，请稍候再试。"));
	}

	// Another device's ranking request carrying its progress on map 1.
	static Vector progress(String device, int score) {
		// Builds a request in the nested-Vector form that handle() takes: a device info record and
		// a list of (map id, score) pairs, here for map 1 only.
		Vector info = new Vector(Arrays.asList("yy.game.mrabbiten", "1.0.19", "", device, null));
		Vector levels = new Vector(Arrays.asList(new Vector(Arrays.asList(1, score))));
		return new Vector(Arrays.asList(0, "", 1003, new Vector(), new Vector(Arrays.asList(info, levels))));
	}
}
