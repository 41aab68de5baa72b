/*
 * Callback for one shop item's buy button. When fired, it logs the item's slot and label, then
 * applies the item only if its remaining count is nonzero. The result argument is ignored and null
 * is returned.
 */
package yy.game.mrabbit.board;

import app.ui.util.Logger;
import app.ui.widget.base.Callback;
import yy.game.mrabbit.block.ShopItem;

final class ItemClickHandler implements Callback {
    private final ShopItem item;
    final ItemListPanel owner;

    ItemClickHandler(final ItemListPanel owner, final ShopItem shopItem) {
        super();
        this.owner = owner;
        this.item = shopItem;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        Logger.log("" + this.item.slot + "" + this.item.label);
        if (this.item.remaining != 0) {
            this.item.apply();
        }

        return null;
    }
}
