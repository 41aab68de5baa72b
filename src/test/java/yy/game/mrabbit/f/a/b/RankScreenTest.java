package yy.game.mrabbit.f.a.b;

import static gameserver.GameStart.recorder;
import static gameserver.GameStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import gameserver.GameStart;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.LevelInfo;

@RunWith(RobolectricTestRunner.class)
public class RankScreenTest {

	@Test
	public void rankingScreenFillsItsRowsFromTheServer() throws Exception {
		GameServer server = GameStart.start(); // the start's sync makes this player "Player1"
		try {
			server.handle(progress("device-a", 900));
			server.handle(progress("device-b", 100));
			LevelInfo first = (LevelInfo) GameDataStore.getInstance().levels.get(0);
			assertEquals(1, first.id);
			first.progress = 500;

			RankScreen screen = new RankScreen(null);
			settle();
			assertFalse(screen.requesting);
			List<String> texts = new ArrayList<String>();
			screen.drawRankRows(recorder(texts), new Paint(), 0, 0, 448, 600, 0, 0);
			assertEquals(Arrays.asList("1", "Player2", "900", "2", "Player1", "500", "3", "Player3", "100"), texts);
		} finally {
			server.stop();
		}
	}

	// Another device's ranking request carrying its progress on map 1.
	static Vector progress(String device, int score) {
		Vector info = new Vector(Arrays.asList("yy.game.mrabbiten", "1.0.19", "", device, null));
		Vector levels = new Vector(Arrays.asList(new Vector(Arrays.asList(1, score))));
		return new Vector(Arrays.asList(0, "", 1003, new Vector(), new Vector(Arrays.asList(info, levels))));
	}
}
