/*
 * A panel that lists rows from GameDataLoader.achievements inside a ScrollArea and acts as that
 * area's Renderer. draw paints the background, then the list, then a close button; onTouch passes
 * touches to the list and the button at the same offsets. recycle2 detaches the panel from the
 * scroll area before the base cleanup.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.ui.widget.Button2;
import app.ui.widget.ScrollArea;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;
import app.ui.widget.renderer.Renderer;
import yy.game.mrabbit.block.LevelUnlock;
import yy.game.mrabbit.config.GameDataLoader;

/**
 * 成就面板: every achievement with its text and whether it is done, one row each.
 */
public class AchievementPanel extends BaseWidget implements Renderer {
	private Rect bounds = new Rect();
	protected Button2 closeButton;
	private ScrollArea itemList;

	public AchievementPanel(Callback callback) {
		int screenWidth = GameEngine.screenWidth;
		// Leaves out 90 px at the bottom of the screen. On a 480×800 screen: available height 710,
		// width 464, height 710 − 177 = 533, left 8, and top (710 − 533 + 90) >> 1 = 133, because
		// >> binds looser than + and −.
		int availableHeight = GameEngine.screenHeight - 90;
		this.width = screenWidth - 16;
		this.height = availableHeight - (availableHeight >> 2);
		this.left = screenWidth - this.width >> 1;
		this.top = availableHeight - this.height + 90 >> 1;
		// Half the inner width minus 4: with width 464, ((464 − 32) >> 1) − 4 gives a button 212
		// wide and 50 high.
		this.closeButton = new Button2(0, 0, ((this.width - 32) >> 1) - 4, 50, "Close");
		this.closeButton.setTextColors(-13172736, -13172736);
		this.closeButton.setFilledColors(-18140, -1711294172);
		this.closeButton.clearBorder();
		this.closeButton.setListener(callback);
		// height − 88 leaves room under the list for the 50-px close button, which is drawn 16 px
		// in from the bottom edge.
		this.itemList = new ScrollArea(16, this.width - 32, this.height - 88);
		this.itemList.scrollableX = false;
		this.itemList.setBehavior(this);
	}

	/**
	 * Overridable row source. drawRow casts each row to LevelUnlock, so a subclass that changes
	 * rows must change drawRow to match.
	 */
	protected Vector rows() {
		return GameDataLoader.achievements;
	}

	protected void drawRow(Canvas canvas, Paint paint, Object row, int x, int rowTop, int right) {
		LevelUnlock item = (LevelUnlock) row;
		// Any nonzero unlockState counts as done: the row is gold with a check mark; otherwise it
		// is grey with no mark.
		boolean done = item.unlockState != 0;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(done ? 0xfff9d98a : 0xffdddddd);
		canvas.drawRoundRect(new RectF(x + 4, rowTop, x + right - 4, rowTop + 60), 4f, 4f, paint);
		DrawUtil.drawOpaqueText(canvas, paint, item.label, Paint.Align.LEFT, x + 12, rowTop + 26, -16777216, 22);
		DrawUtil.drawOpaqueText(canvas, paint, item.detail, Paint.Align.LEFT, x + 12, rowTop + 52, -13421773, 16);
		DrawUtil.drawOpaqueText(canvas, paint, done ? "\u2713" : "", Paint.Align.RIGHT, x + right - 12, rowTop + 40, -13172736, 32);
	}

	@Override
	public final Rect render(Canvas canvas, Paint paint, int x, int y, int right, int visibleHeight, int scrollX, int scrollY, long time) {
		Vector rows = rows();
		// Each row takes 64 px (60 drawn plus a 4 px gap), starting 8 px below the scrolled top.
		int rowTop = y - scrollY + 8;
		for (int index = 0; index < rows.size(); index++) {
			// A row is drawn if any part of it falls within [y, y + visibleHeight); rows wholly
			// outside are skipped.
			if (rowTop + 64 >= y && rowTop < y + visibleHeight) {
				drawRow(canvas, paint, rows.get(index), x, rowTop, right);
			}
			rowTop += 64;
		}
		this.bounds.right = right;
		// Reports the content size: width right, height rows × 64 + 16, for example 10 rows gives
		// 656. left and top stay 0.
		this.bounds.bottom = rows.size() * 64 + 16;
		return this.bounds;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final boolean handleTouch(TouchEvent touchEvent, int x, int y, int right, int visibleHeight, int scrollX, int scrollY) {
		// Rows react to no touch.
		return false;
	}

	@Override
	public final void update(long time) {
		if (this.visible) {
			this.closeButton.update(time);
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint, int x, int y, long time) {
		if (this.visible) {
			// Children get the panel's absolute origin. The close button sits 16 px in from the
			// panel's bottom-right corner.
			int drawX = x + this.left;
			int drawY = y + this.top;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(-1122906);
			canvas.drawRoundRect(new RectF(drawX, drawY, drawX + this.width, drawY + this.height), 8f, 8f, paint);
			this.itemList.drawChild(canvas, paint, drawX, drawY, time);
			int closeX = drawX + this.width - this.closeButton.width - 16;
			int closeY = drawY + this.height - this.closeButton.height - 16;
			this.closeButton.drawChild(canvas, paint, closeX, closeY, time);
		}
	}

	@Override
	public final boolean onTouch(TouchEvent touchEvent, int x, int y, long time) {
		// An already-consumed event returns true without reaching the list or the button.
		// Otherwise the method returns false even after a child has handled the touch.
		if (touchEvent.consumed) {
			return true;
		}
		if (this.visible) {
			int touchX = x + this.left;
			int touchY = y + this.top;
			this.itemList.onTouch(touchEvent, touchX, touchY, time);
			// Same offsets as draw, so the hit area matches what is drawn.
			int closeX = touchX + this.width - this.closeButton.width - 16;
			int closeY = touchY + this.height - this.closeButton.height - 16;
			this.closeButton.onTouch(touchEvent, closeX, closeY, time);
		}
		return false;
	}

	@Override
	public final void recycle2() {
		// Clears the scroll area's reference to this panel before the base cleanup runs.
		this.itemList.setBehavior(null);
		super.recycle2();
	}
}
