/*
 * Drives the settings panel against the game server that GameStart starts before each test and
 * stops after it, and every tap goes through the village as a player's would. open() builds a new
 * village, posts MSTATE_1001 and draws one frame to a recording canvas so the village handles that
 * state, then returns its private settingsPanel field. Each test taps panel buttons, lets settle()
 * finish the server round trips, and then checks the data store, the settings or the server.
 */
package yy.game.mrabbit.board;

import static gameserver.GameStart.recorder;
import static gameserver.GameStart.settle;
import static gameserver.GameStart.tap;
import static gameserver.GameStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import gameserver.GameStart;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.config.GameSettings;
import yy.game.mrabbit.f.a.b.VillageScreen;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;
import yy.game.view.GameEngine;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingsPanelTest {
	GameServer server;
	VillageScreen village;

	@Before
	public void start() throws Exception {
		server = GameStart.start();
	}

	@After
	public void stop() throws Exception {
		if (server != null) // null when the start failed; it stopped the server itself
			server.stop();
		// quitRequested is static, hence the null target; resetting it keeps a quit set by one
		// test out of the next.
		quitRequested().setBoolean(null, false);
	}

	// The settings panel as the village's settings button opens it; taps go through the village.
	SettingsPanel open() throws Exception {
		village = new VillageScreen();
		VillageScreen.postState(MissionState.MSTATE_1001);
		village.draw(recorder(new ArrayList<String>()), new Paint(), 0);
		Field f = VillageScreen.class.getDeclaredField("settingsPanel");
		f.setAccessible(true);
		return (SettingsPanel) f.get(village);
	}

	// Taps are in panel coordinates: the panel's left is 16 and its top 0 until it slides in.
	@Test
	public void nicknameIsSavedOnTheServerAndComesBackWithTheSync() throws Exception {
		GameDataStore store = GameDataStore.getInstance();
		assertTrue(store.enabled);
		assertEquals("Player1", store.userId);
		SettingsPanel panel = open();
		assertTrue(texts(panel).contains("Player1"));

		panel.nicknameField.setText("");
		// 16 + 336 + 10 is the panel's left edge, plus the save button's offset, plus 10 pixels
		// into the button.
		tap(village, 16 + 336 + 10, 304 + 10); // save
		settle();
		// The empty name goes out first; only the non-empty name sent after it is checked as the
		// store's userId.
		panel.nicknameField.setText("Bunny");
		tap(village, 16 + 336 + 10, 304 + 10);
		settle();
		assertEquals("Bunny", store.userId);

		// Blanking the local name and syncing shows that the server kept the saved name.
		store.userId = "";
		store.syncWithServer();
		assertEquals("Bunny", store.userId);
		panel = open();
		assertTrue(texts(panel).contains("Bunny"));

		// With the server refusing nicknames, the old name stays, the panel's sending flag is
		// cleared again, and the next sync turns the store off.
		server.nicknamesOpen = false;
		panel.nicknameField.setText("Rabbit");
		tap(village, 16 + 336 + 10, 304 + 10);
		settle();
		assertEquals("Bunny", store.userId);
		assertFalse(panel.sending);
		store.syncWithServer();
		assertFalse(store.enabled);
	}

	@Test
	public void syncQuitSwitchQuits() throws Exception {
		assertFalse(quitRequested().getBoolean(null));
		// With the server's minimum version set to 1.1, a single sync sets the engine's quit flag.
		server.minVersion = "1.1";
		GameDataStore.getInstance().syncWithServer();
		assertTrue(quitRequested().getBoolean(null));
	}

	@Test
	public void soundAndMusicTogglesAreSavedAndRestored() throws Exception {
		GameSettings settings = GameSettings.getInstance();
		settings.soundOn = settings.musicOn = true;
		open();
		// Each toggle's off half is 110 pixels into the toggle, and its on half is 10 pixels in.
		tap(village, 16 + 216 + 110, 58 + 10); // sound: off half
		tap(village, 16 + 216 + 110, 108 + 10); // music: off half
		settle();
		// The in-memory flags are set back to true before the reload, so the false values read
		// afterwards come from the saved settings.
		settings.soundOn = settings.musicOn = true;
		GameScene.getInstance().startReload();
		settle();
		assertFalse(settings.soundOn);
		assertFalse(settings.musicOn);
		open();
		tap(village, 16 + 216 + 10, 108 + 10); // music back on
		settle();
		GameScene.getInstance().startReload();
		settle();
		assertFalse(settings.soundOn);
		assertTrue(settings.musicOn);
	}

	@Test
	public void feedbackReachesTheServerAndItsReplyIsToasted() throws Exception {
		open();
		tap(village, 16 + 16 + 10, 208 + 10); // feedback button
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
		Button submit = find(dialog.getWindow().getDecorView(), Button.class);

		submit.performClick();
		settle();
		// An empty submit shows a toast and sends nothing to the server.
		assertEquals("不能提交空的信息哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback.isEmpty());

		input.setText("More maps please");
		submit.performClick();
		settle();
		assertEquals(1, server.feedback.size());
		assertEquals("More maps please", server.feedback.get(0));
		assertEquals("感谢您的建议！（第1条）", ShadowToast.getTextOfLatestToast());
		// A successful submit also clears the input field.
		assertEquals("", input.getText().toString());
	}

	@Test
	public void recipesButtonOpensTheCraftPanelFromTheVillage() throws Exception {
		open();
		tap(village, 16 + 16 + 10, 158 + 10);
		// The first frame handles the tap; texts are recorded only from the second frame.
		village.draw(recorder(new ArrayList<String>()), new Paint(), 0);
		List<String> texts = new ArrayList<String>();
		village.draw(recorder(texts), new Paint(), 0);
		assertTrue(texts.contains("Recipes"));
		assertTrue(texts.contains("Close")); // the craft panel over the settings panel
	}

	static Field quitRequested() throws Exception {
		Field f = GameEngine.class.getDeclaredField("quitRequested");
		f.setAccessible(true);
		return f;
	}

	/**
	 * Depth-first search for the first visible view of the given type; it returns null when there
	 * is none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE)
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
