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
	public void rankingScreenFillsItsRowsFromTheServerOrSaysItCannot() throws Exception {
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
			screen.draw(recorder(texts), new Paint(), 0);
			// map name, rows (rank, name, score), own rank and score, back button
			assertEquals(Arrays.asList(GameDataStore.getInstance().getLevelName(1), "1", "Player2", "900", "2", "Player1", "500",
					"3", "Player3", "100", "2", "", "500", "Back"), texts);
		} finally {
			server.stop();
		}
		RankScreen screen = new RankScreen(null); // no server
		settle();
		List<String> texts = new ArrayList<String>();
		screen.draw(recorder(texts), new Paint(), 0);
		assertEquals("未能获取到排行榜数据，请稍候再试。", texts.get(1));
	}

	// Another device's ranking request carrying its progress on map 1.
	static Vector progress(String device, int score) {
		Vector info = new Vector(Arrays.asList("yy.game.mrabbiten", "1.0.19", "", device, null));
		Vector levels = new Vector(Arrays.asList(new Vector(Arrays.asList(1, score))));
		return new Vector(Arrays.asList(0, "", 1003, new Vector(), new Vector(Arrays.asList(info, levels))));
	}
}
