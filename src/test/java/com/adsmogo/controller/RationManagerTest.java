/*
 * Tests how RationManager picks from a parsed config of three rations: a and b weighted 30 and 70,
 * and c weighted 0, with priorities 1, 2 and 3. A first pick, getNextRation(true), draws by weight
 * unless the adf type names a network to go first. Fallback picks, getNextRation(false), go by
 * priority, skip the weighted pick's type, and return null once exhausted. No pick is possible
 * before any config is posted.
 */
package com.adsmogo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoAnalysisJson;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RationManagerTest {

	private static RationManager manager(int adf) {
		String rations = "[" + ration("a", 50, 30, 1) + "," + ration("b", 56, 70, 2) + "," + ration("c", 1050, 0, 3) + "]";
		String json = "{\"extra\":{\"cycle_time\":30,\"location_on\":0,\"transition\":0,\"improve_click\":0,\"adf\":" + adf
				+ ",\"background_color_rgb\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1},"
				+ "\"text_color_rgb\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1}},\"rations\":" + rations + "}";
		AdsMogoConfigCenter center = new AdsMogoConfigCenter("t", 2, false);
		// The config is parsed as for country "us" and posted straight into the center's list, so
		// no server or file source is involved.
		center.adsMogoConfigDataList.postConfigData(AdsMogoAnalysisJson.parseConfigurationString(json, "us"));
		return new RationManager(center);
	}

	private static String ration(String name, int type, int weight, int priority) {
		return "{\"nid\":\"" + name + "\",\"type\":" + type + ",\"nname\":\"" + name + "\",\"weight\":" + weight
				+ ",\"priority\":" + priority + ",\"testmodel\":0,\"key\":\"k\"}";
	}

	@Test
	public void firstPicksFollowTheWeights() {
		RationManager manager = manager(0);
		int a = 0, b = 0;
		for (int i = 0; i < 2000; i++) {
			String name = manager.getNextRation(true).name;
			if (name.equals("a")) {
				a++;
			} else if (name.equals("b")) {
				b++;
			}
		}
		assertEquals(2000, a + b);
		// At weight 30 of 100, a expects about 600 of 2000 picks, and the 450 to 750 window allows
		// for random spread; a + b = 2000 shows that c, at weight 0, is never drawn.
		assertTrue("a picked " + a + " of 2000 at weight 30 of 100", a > 450 && a < 750);
	}

	@Test
	public void fallbacksGoByPrioritySkippingTheWeightedType() {
		RationManager manager = manager(0);
		String first;
		// Picks are random, so this loops until b comes first, which makes the fallback sequence
		// that follows deterministic.
		do {
			first = manager.getNextRation(true).name;
		} while (!first.equals("b"));
		assertEquals("a", manager.getNextRation(false).name);
		assertEquals("c", manager.getNextRation(false).name);
		assertNull(manager.getNextRation(false));

		// the adf network comes first; the next pick is a weighted one
		manager = manager(1050);
		assertEquals("c", manager.getNextRation(true).name);
		assertTrue(manager.getNextRation(false).type != 1050);
	}

	@Test
	public void noPickBeforeAConfigAndAFallbackBeforeAnyPickGoesByPriority() {
		assertNull(new RationManager(new AdsMogoConfigCenter("t", 2, false)).getNextRation(true));
		assertEquals("a", manager(1050).getNextRation(false).name);
	}
}
