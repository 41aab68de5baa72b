/*
 * Checks the coin shop's payment path: the shop is opened through the status bar, each Buy tap
 * sends a signed order through AlipayLauncher, and coins are granted only when the returned result
 * verifies against the server's key. The launcher's answer changes at each step: the default
 * unpaid answer, then a paid result altered after signing, then the server's own result. A second
 * test checks that a level's own shop list keeps its coin pack as type 4.
 */
package yy.game.mrabbit.config;

import static gameserver.GameStart.recorder;
import static gameserver.GameStart.settle;
import static gameserver.GameStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import gameserver.GameStart;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.ShopItem;
import yy.game.mrabbit.board.GameBoard;
import yy.game.mrabbit.gameplay.GameScene;
import yy.pay.crypto.AlipayLauncher;
import yy.pay.crypto.PayKeys;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CoinPurchaseTest {

	@Test
	public void coinsAreGrantedOnlyForAResultSignedWithTheServersKey() throws Exception {
		AlipayLauncher.lastOrder = null;
		GameServer server = GameStart.start();
		GameScene scene = GameScene.getInstance();
		try {
			PayKeys.privateKey = PayKeys.publicKey = "";
			GameDataLoader.initBasicShopItems(); // the shop as the menu fills it
			tap(scene, 420 + 20, 6 + 20); // the status bar's shop button
			scene.draw(recorder(new ArrayList<String>()), new Paint(), 0); // the next frame opens the shop
			// The first shop item is the pack whose 1000 coins the verified purchase below must
			// grant.
			ShopItem pack = (ShopItem) GameDataLoader.shopItems.get(0);
			assertEquals("金币+1000", pack.label);
			GameDataStore store = GameDataStore.getInstance();
			int coins = store.getCoins();

			tap(scene, 376 + 20, 191 + 20); // the first row's Buy: the billing stand-in answers unpaid
			settle();
			// The Buy filled in the public key, and the order carries the price and the RSA sign
			// type.
			assertTrue(PayKeys.publicKey.length() > 16);
			assertTrue(AlipayLauncher.lastOrder.contains("&total_fee=\"0.99\"&"));
			assertTrue(AlipayLauncher.lastOrder.contains("&sign_type=\"RSA\""));
			assertEquals(List.of("交易未成功完成。"), alerts());
			assertEquals(coins, store.getCoins());

			// The price in the signed result is changed, so verification fails; the test expects a
			// second, identical failure alert and no coins.
			AlipayLauncher.answer = order -> server.payResult(order).replace("\"0.99\"", "\"0.01\"");
			tap(scene, 376 + 20, 191 + 20); // a paid result altered after signing
			settle();
			assertEquals(List.of("交易未成功完成。", "交易未成功完成。"), alerts());
			assertEquals(coins, store.getCoins());

			// The unaltered result adds no alert and grants the 1000 coins.
			AlipayLauncher.answer = server::payResult;
			tap(scene, 376 + 20, 191 + 20);
			settle();
			assertEquals(2, alerts().size());
			assertEquals(coins + 1000, store.getCoins());
		} finally {
			tap(scene, 244 + 20, 600 + 20); // Close, so the shop takes no taps of later tests
			scene.draw(recorder(new ArrayList<String>()), new Paint(), 0);
			AlipayLauncher.answer = null;
			server.stop();
		}
	}

	@Test
	public void coinPacksInALevelsShopListStayCoinPacks() {
		ShopItem configured = new ShopItem();
		configured.slot = 101;
		configured.remaining = -1;
		configured.rate = 1.99F;
		Vector records = new Vector();
		records.add(configured);
		GameBoard.replaceShopItems(records); // as a level with this shop list loads
		ShopItem pack = (ShopItem) GameDataLoader.shopItems.get(0);
		assertEquals(101, pack.slot);
		assertEquals(1.99F, pack.rate, 0);
		assertEquals(4, pack.type); // a paid result grants coins for type 4 only
	}

	/**
	 * Collects the messages of every shown AlertDialog in showing order; ProgressDialog extends
	 * AlertDialog and is left out, so progress dialogs do not count as alerts.
	 */
	static List<CharSequence> alerts() {
		List<CharSequence> messages = new ArrayList<CharSequence>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				messages.add(shadowOf((AlertDialog) d).getMessage());
		return messages;
	}
}
