/*
 * Builds a centered shop popup with one row per loaded shop item: icon, label, cost or rate, and a
 * buy button when the item can currently be used. The constructor creates a title label, a close
 * button wired to the caller's callback, a help button, and a vertically scrolling area. That
 * area's renderer delegate calls back into drawItems, handleTouchItems and releaseItems. The two
 * row methods walk the same 88-pixel row grid and apply the same usability rules, so the buttons
 * that are drawn are also the ones that get touches. Buttons are matched to items by index in the
 * global shop item list.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.anim.AnimationRenderer;
import app.cache.bitmap.BitmapCache;
import app.ui.widget.Button2;
import app.ui.widget.EditableLabel;
import app.ui.widget.ScrollArea;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.ShopItem;
import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.gameplay.GameScene;

public final class ItemListPanel extends BaseWidget {
    /**
     * Created on the first draw and reused after that; it reports the content size back through
     * the delegate.
     */
    private Rect bounds;
    private EditableLabel titleLabel;
    private Button2 closeButton;
    private Button2 helpButton;
    private ScrollArea itemList;
    /**
     * Filled only in the constructor, one button per shop item in list order, so index i here
     * pairs with item i.
     */
    private Vector buttons;

    public ItemListPanel(Callback callback) {
        super();
        int screenWidth = GameEngine.screenWidth;
        // 90 pixels are set aside from the screen height, and the panel takes three quarters of
        // the rest. For example, a 1280-high screen leaves 1190, and the height is 1190 - (1190 >>
        // 2) = 1190 - 297 = 893.
        int availableHeight = GameEngine.screenHeight - 90;
        this.width = screenWidth - 16;
        this.height = availableHeight - (availableHeight >> 2);
        // Here >> binds looser than -, so the difference is halved. A 720-wide screen gives a
        // panel 704 wide with left = 8.
        this.left = screenWidth - this.width >> 1;
        // availableHeight + 90 is the full screen height, so this centers the panel on screen:
        // (1190 - 893 + 90) >> 1 = 193.
        this.top = availableHeight - this.height + 90 >> 1;
        this.titleLabel = new EditableLabel(32, 16, this.width >> 1, 34, "");
        this.titleLabel.setTextSize(32);
        this.titleLabel.setFilled(false);
        this.titleLabel.clearBorder();
        this.titleLabel.setTextColor(-16777216);
        // Half the inner width minus a 4-pixel gap. With width 704 this is ((704 - 32) >> 1) - 4 =
        // 332.
        this.closeButton = new Button2(0, 0, ((this.width - 32) >> 1) - 4, 50, "Close");
        this.closeButton.setTextColors(-13172736, -13172736);
        this.closeButton.setFilledColors(-18140, -1711294172);
        this.closeButton.clearBorder();
        this.closeButton.setListener(callback);
        this.helpButton = new Button2(0, 0, ((this.width - 32) >> 1) - 4, 50, "");
        this.helpButton.setTextColors(-13172736, -13172736);
        this.helpButton.setFilledColors(-18140, -1711294172);
        this.helpButton.clearBorder();
        this.helpButton.setListener(new HelpButtonHandler(this));
        this.itemList = new ScrollArea(50, this.width - 32, this.height - 122);
        this.itemList.scrollableX = false;
        // Through this delegate, the scroll area's render, reset and touch calls come back to
        // drawItems, releaseItems and handleTouchItems.
        this.itemList.setBehavior(new ItemListDelegate(this));
        this.buttons = new Vector();
        Vector shopItems = GameDataLoader.shopItems;
        // One action button per shop item, in the same order as the item list
        for (int index = 0; index < shopItems.size(); index++) {
            ShopItem item = (ShopItem) shopItems.get(index);
            // The 1x1 size is overwritten by drawItems and handleTouchItems before each draw or
            // touch.
            Button2 button = new Button2(0, 0, 1, 1, "Buy");
            button.useLargeText();
            button.setTextColors(-1, -1);
            button.setFilledColors(0, 1714631475);
            button.clearBorder();
            // Each handler holds its own item, so a tap on this button applies that item.
            button.setListener(new ItemClickHandler(this, item));
            this.buttons.add(button);
        }
    }

    /**
     * Rows are 80 pixels tall on an 88-pixel pitch, starting 8 pixels inside the scrolled origin.
     * Rows above the viewport are skipped, and the loop stops after the first row that reaches the
     * bottom edge.
     */
    protected final Rect drawItems(Canvas canvas, Paint paint, int x, int y, int right, int visibleHeight, int scrollX, int scrollY, long time) {
        if (this.bounds == null) {
            this.bounds = new Rect();
        }

        int rowLeft = x - scrollX + 8;
        int rowWidth = right - 8;
        // For example, y = 50 and scrollY = 200 give rowTop = -142. Rows 0 and 1 end above 50 and
        // are skipped, and row 2 is drawn at 34, partly above the viewport.
        int rowTop = y - scrollY + 8;
        // The sheet may come back null. In that case frames and icons are skipped while labels and
        // numbers still draw.
        AnimationRenderer sprites = BitmapCache.getInstance().getAnimation("mo/i001.mo", time);
        Vector shopItems = GameDataLoader.shopItems;
        Vector buttons = this.buttons;

        int size = shopItems.size();
        paint.setStyle(Paint.Style.STROKE);
        for (int index = 0; index < size; index++) {
            // Rows above the visible area are skipped
            if (rowTop + 88 < y) {
                rowTop += 88;
                continue;
            }

            ShopItem item = (ShopItem) shopItems.elementAt(index);
            if (sprites != null) {
                DrawUtil.drawFrame(canvas, paint, sprites, 5, rowLeft, rowTop, rowWidth, 80, -403062);
                // Type 5 items take their icon from a second sheet. There, extra goes in a
                // different argument position and the draw point is shifted by 40.
                if (item.type == 5) {
                    AnimationRenderer iconSprites = BitmapCache.getInstance().getAnimation("mo/b002.mo", time);
                    if (iconSprites != null) {
                        iconSprites.drawFrame(canvas, paint, item.extra, 0, rowLeft + 4 + 40, rowTop + 4 + 40);
                    }
                } else {
                    sprites.drawFrame(canvas, paint, 1, item.extra, rowLeft + 4, rowTop + 4);
                }
            }

            paint.setAntiAlias(true);
            DrawUtil.drawOpaqueText(canvas, paint, item.label, Paint.Align.LEFT, rowLeft + 60 + 16, rowTop + 26, -16777216, 24);
            // A positive cost shows a sprite frame and the number. Otherwise a positive rate is
            // printed. An item with neither shows only its label.
            if (item.cost > 0) {
                if (sprites != null) {
                    sprites.drawFrame(canvas, paint, 0, 2, rowLeft + 60 + 16, rowTop + 32);
                }

                DrawUtil.drawOpaqueText(canvas, paint, "" + item.cost, Paint.Align.LEFT, rowLeft + 112, rowTop + 60, -16777216, 32);
            } else if (item.rate > 0.0F) {
                DrawUtil.drawOpaqueText(canvas, paint, "" + item.rate, Paint.Align.LEFT, rowLeft + 60 + 16, rowTop + 60, -16777216, 32);
            }

            // An item is usable only when remaining is nonzero. Type 7 then needs energyMode other
            // than 1. Once the game is over only paid items qualify. Type 3 needs canUndo.
            // Anything else is usable. Type 7 is tested before game over, and handleTouchItems
            // must keep this same order.
            boolean usable = false;
            // The button sits 8 pixels in from the row's right edge. With rowLeft 8 and rowWidth
            // 656, buttonX = 8 + 656 - 88 = 576.
            int buttonX = rowLeft + rowWidth - 80 - 8;
            int buttonY = rowTop + 8;
            if (item.remaining != 0) {
                if (item.type == 7) {
                    if (GameDataStore.getInstance().energyMode != 1) {
                        usable = true;
                    } else {
                        DrawUtil.drawOpaqueText(canvas, paint, "", Paint.Align.RIGHT, buttonX, buttonY + 40, -16777216, 24);
                    }
                } else if (GameScene.getInstance().mapView.gameOver) {
                    if (item.isPaid()) {
                        usable = true;
                    } else {
                        DrawUtil.drawOpaqueText(canvas, paint, "", Paint.Align.RIGHT, buttonX, buttonY + 40, -16777216, 24);
                    }
                } else if (item.type == 3) {
                    if (GameDataStore.getInstance().canUndo()) {
                        usable = true;
                    } else {
                        DrawUtil.drawOpaqueText(canvas, paint, "", Paint.Align.RIGHT, buttonX, buttonY + 40, -16777216, 24);
                    }
                } else {
                    usable = true;
                }
            } else if (item.remaining == 0) {
                DrawUtil.drawOpaqueText(canvas, paint, "", Paint.Align.RIGHT, buttonX, buttonY + 40, -16777216, 24);
            } else if (item.remaining == -1) {
                usable = true;
            }

            if (usable) {
                if (sprites != null) {
                    DrawUtil.drawFrame(canvas, paint, sprites, 3, buttonX, buttonY, 80, 64, -13522177);
                }

                // Skips the button when the shop item list is longer than the buttons built in the
                // constructor.
                if (index >= 0 && index < buttons.size()) {
                    BaseWidget button = (BaseWidget) buttons.elementAt(index);
                    button.width = 80;
                    button.height = 64;
                    button.drawChild(canvas, paint, buttonX, buttonY, time);
                }

                // Only a positive stock count is printed left of the button; negative values such
                // as -1 are not shown.
                if (item.remaining > 0) {
                    DrawUtil.drawOpaqueText(canvas, paint, "" + item.remaining, Paint.Align.RIGHT, buttonX - 16, buttonY + 40, -16777216, 24);
                }
            }

            rowTop += 88;
            if (rowTop >= y + visibleHeight) {
                break;
            }
        }

        this.bounds.right = right;
        // The height counts every row, not just the drawn ones. For example, 10 items give 10 * 88
        // + 16 = 896.
        this.bounds.bottom = size * 88 + 16;
        return this.bounds;
    }

    protected final void releaseItems() {
        // Reached through the delegate's reset.
        for (BaseWidget button : (Vector<BaseWidget>) this.buttons) {
            button.release();
        }
    }

    @Override
    public final void update(long time) {
        if (!this.visible) {
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, int x, int y, long time) {
        if (this.visible) {
            int drawX = x + this.left;
            int drawY = y + this.top;
            int panelWidth = this.width;
            // The frame and the close button use panel-relative offsets. The close button sits 16
            // pixels in from the bottom-right corner, and onTouch repeats the same arithmetic.
            DrawUtil.drawFrame(canvas, paint, BitmapCache.getInstance().getAnimation("mo/i001.mo", time), 6, drawX, drawY, this.width, this.height, -1122906);
            this.titleLabel.drawChild(canvas, paint, drawX, drawY, time);
            this.itemList.drawChild(canvas, paint, drawX, drawY, time);
            int closeX = drawX + panelWidth - this.closeButton.width - 16;
            int closeY = drawY + this.height - this.closeButton.height - 16;
            this.closeButton.drawChild(canvas, paint, closeX, closeY, time);
        }
    }

    /**
     * Repeats drawItems' row walk and usability test so that taps reach the button shown in each
     * row. It returns false on every path, so the event is never reported as handled here.
     */
    protected final boolean handleTouchItems(TouchEvent touchEvent, int x, int y, int right, int visibleHeight, int scrollX, int scrollY) {
        int rowLeft = x - scrollX + 8;
        int rowWidth = right - 8;
        int rowTop = y - scrollY + 8;
        Vector shopItems = GameDataLoader.shopItems;
        Vector buttons = this.buttons;

        // Loops over the buttons. The index check below also covers an item list that has become
        // shorter.
        int size = buttons.size();
        for (int index = 0; index < size; index++) {
            if (rowTop + 88 < y) {
                rowTop += 88;
                continue;
            }

            if (index < shopItems.size()) {
                ShopItem item = (ShopItem) shopItems.elementAt(index);
                boolean usable;
                if (item.remaining != 0) {
                    if (item.type == 7) {
                        usable = GameDataStore.getInstance().energyMode != 1;
                    } else if (GameScene.getInstance().mapView.gameOver) {
                        usable = item.isPaid();
                    } else if (item.type != 3) {
                        usable = true;
                    } else {
                        usable = GameDataStore.getInstance().canUndo();
                    }
                } else if (item.remaining != 0 && item.remaining == -1) {
                    usable = true;
                } else {
                    usable = false;
                }

                if (usable) {
                    BaseWidget button = (BaseWidget) buttons.elementAt(index);
                    button.width = rowWidth;
                    button.height = 80;
                    BaseWidget touchedButton = (BaseWidget) buttons.elementAt(index);
                    touchedButton.width = 80;
                    touchedButton.height = 80;
                    // The button's own onTouch receives the event at the row's right end with an
                    // 80x80 size. Its listener is this item's ItemClickHandler.
                    touchedButton.onTouch(touchEvent, rowLeft + rowWidth - 80, rowTop, System.currentTimeMillis());
                }
            }

            rowTop += 88;
            // Same stopping rule as drawItems: once a row starts at or below the viewport bottom,
            // the walk ends.
            if (rowTop >= y + visibleHeight) {
                return false;
            }
        }

        return false;
    }

    @Override
    public final boolean onTouch(TouchEvent touchEvent, int x, int y, long time) {
        boolean consumed;
        // An event that is already consumed is reported as consumed without reaching any child.
        if (touchEvent.consumed) {
            consumed = true;
        } else if (!this.visible) {
            consumed = false;
        } else {
            int touchX = x + this.left;
            int touchY = y + this.top;
            int panelWidth = this.width;
            // The list and the close button get the event at the same offsets that draw uses. The
            // result stays false even if a child reacts.
            this.itemList.onTouch(touchEvent, touchX, touchY, time);
            int closeX = touchX + panelWidth - this.closeButton.width - 16;
            int closeY = touchY + this.height - this.closeButton.height - 16;
            this.closeButton.onTouch(touchEvent, closeX, closeY, time);
            consumed = false;
        }

        return consumed;
    }

    @Override
    public final void recycle2() {
        // Detaches the delegate before base cleanup, so the scroll area no longer holds a
        // reference back to this panel.
        this.itemList.setBehavior(null);
        super.recycle2();
    }
}
