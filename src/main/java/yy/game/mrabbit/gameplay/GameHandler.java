/*
 * Receives payment results from the payer started in GameScene.shareScore and turns each result
 * into either an alert or a change to the stored player data. GameScene creates one instance in
 * its constructor and passes it to every payment, so results arrive on the Looper of the thread
 * that built the scene. The message does not carry the purchased item; it is read from the scene's
 * pendingEvent, which shareScore sets before the payment starts.
 */
package yy.game.mrabbit.gameplay;

import android.os.Handler;
import android.os.Message;

import yy.game.view.GameEngine;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.ShopItem;
import yy.pay.crypto.DialogUtil;

/**
 * {@link Handler} that processes payment results.
 *
 * <p>The message's {@code what} field identifies the outcome:
 * <ul>
 *   <li>{@code 0}, {@code 1} — show a transaction-incomplete dialog.</li>
 *   <li>{@code 2} — applies the purchased item's effect to the local data store:
 *       <ul>
 *         <li>type 4: adds the item's amount and decrements its remaining count</li>
 *         <li>type 7: sets the energy mode and saves</li>
 *       </ul>
 *   </li>
 * </ul>
 *
 * <p>The item under payment is retrieved from
 * {@link GameScene#pendingEvent}.
 */
final class GameHandler extends Handler {

    /**
     * The {@link GameScene} that created this handler and owns the pending item.
     */
    final GameScene owner;

    GameHandler(GameScene owner) {
        super();
        this.owner = owner;
    }

    /**
     * Processes an incoming payment result message.
     * Any exception is caught and printed to the stack trace.
     *
     * @param msg the result message
     */
    @Override
    public final void handleMessage(Message msg) {
        try {
            // Only what values 0, 1 and 2 do anything; any other value goes straight to
            // super.handleMessage.
            switch (msg.what) {
                case 0:
                case 1:
                    DialogUtil.showAlert(
                            GameEngine.activity,
                            "提示",
                            "交易未成功完成。",
                            android.R.drawable.ic_dialog_alert);
                    break;

                case 2:
                    // The item is read from the scene when the result arrives, so it is whatever
                    // the most recent shareScore call stored.
                    ShopItem item = this.owner.pendingEvent;
                    // The effect is applied only for a positive rate; -1, zero and negative rates
                    // skip it, as do types other than 4 and 7.
                    if (!(item.rate == -1.0f) && item.rate > 0.0f) {
                        if (item.type == 4) {
                            GameDataStore.getInstance().addCoins(item.amount);
                            // remaining never drops below 0, but the amount is still added when it
                            // is already 0.
                            if (item.remaining > 0) {
                                item.remaining--;
                            }
                        }
                        if (item.type == 7) {
                            // Type 7 saves at once through saveCoins, while type 4 adds coins
                            // without a save in this method.
                            GameDataStore.getInstance().energyMode = 1;
                            GameDataStore.getInstance().saveCoins();
                        }
                    }
                    break;
            }
            // Reached for every what value; any exception from the branches above is printed and
            // the rest of the handling is skipped.
            super.handleMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
