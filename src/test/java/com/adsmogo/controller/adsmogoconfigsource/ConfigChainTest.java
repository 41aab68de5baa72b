/*
 * Tests how AdsMogoLayout gets its config. With no server answering, it posts the shipped asset's
 * section and writes a ROM copy of it, and a later start prefers that copy over the asset. A
 * separate test checks that fractional alpha values scale to the 0 to 255 range.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import static com.adsmogo.controller.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.FileReadWrite;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigChainTest {

	/**
	 * waitFor drains the main looper while polling, so the layout's config fetch and post can
	 * complete before the current config is read.
	 */
	private static AdsMogoConfigData posted(final AdsMogoLayout layout) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return layout.configCenter.adsMogoConfigDataList.size() > 0;
			}
		});
		return layout.configCenter.adsMogoConfigDataList.getCurConfigData();
	}

	@Test
	public void offlineAssetIsUsedWithTheServerDownAndItsRomCopyOnTheNextStart() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsMogoLayout.clear();
		// no config server runs: the chain ends at the shipped asset
		AdsMogoLayout layout = new AdsMogoLayout(activity, "mrabbiten", false);
		AdsMogoConfigData data = posted(layout);
		// The asset's section has 4 rations and a cycle_time of 30; posting it also wrote the ROM
		// copy under "mrabbiten", 2 and this country.
		assertEquals(4, data.getRationList().size());
		assertEquals(30, data.getExtra().cycleTime);
		String country = layout.configCenter.getCountryCode();
		assertNotNull(FileReadWrite.readConfigRomSource(activity, "mrabbiten", "2", country));
		layout.clearThread();
		AdsMogoLayout.clear();

		// the next start reads the ROM copy (changed here so that it can be told apart)
		InputStream in = activity.getAssets().open("mrabbiten.config");
		JSONObject section = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
				.getJSONObject(country.equalsIgnoreCase("cn") ? "banner_cn" : "banner_en");
		// 7 differs from the asset's 30, so reading 7 on the next start shows that the ROM copy
		// was used.
		section.getJSONObject("extra").put("cycle_time", 7);
		FileReadWrite.writeConfigRomSource(activity, "mrabbiten", "2", country, section.toString());
		layout = new AdsMogoLayout(activity, "mrabbiten", false);
		assertEquals(7, posted(layout).getExtra().cycleTime);
		layout.clearThread();
	}

	@Test
	public void fractionalAlphasScaleTo255() throws Exception {
		Extra extra = AdsMogoAnalysisJson.parseExtraJson(new JSONObject("{'cycle_time':30,'location_on':0,'transition':0,"
				+ "'improve_click':0,'background_color_rgb':{'red':0,'green':0,'blue':0,'alpha':0.5},"
				+ "'text_color_rgb':{'red':0,'green':0,'blue':0,'alpha':0.25}}"));
		// Fractions are multiplied by 255 and truncated: 0.5 gives 127 (from 127.5) and 0.25 gives
		// 63 (from 63.75).
		assertEquals(127, extra.bgAlpha);
		assertEquals(63, extra.fgAlpha);
	}
}
