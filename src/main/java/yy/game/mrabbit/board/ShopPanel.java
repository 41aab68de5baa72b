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
import yy.game.mrabbit.block.Block;

/**
 * 合成图鉴: each block of Block.blockTable and the block it becomes.
 */
public final class ShopPanel extends BaseWidget implements Renderer {
	private Rect bounds = new Rect();
	private Button2 closeButton;
	private ScrollArea itemList;

	public ShopPanel() {
		int screenWidth = GameEngine.screenWidth;
		int availableHeight = GameEngine.screenHeight - 90;
		this.width = screenWidth - 16;
		this.height = availableHeight - (availableHeight >> 2);
		this.left = screenWidth - this.width >> 1;
		this.top = availableHeight - this.height + 90 >> 1;
		this.closeButton = new Button2(0, 0, ((this.width - 32) >> 1) - 4, 50, "Close");
		this.closeButton.setTextColors(-13172736, -13172736);
		this.closeButton.setFilledColors(-18140, -1711294172);
		this.closeButton.clearBorder();
		this.itemList = new ScrollArea(16, this.width - 32, this.height - 88);
		this.itemList.scrollableX = false;
		this.itemList.setBehavior(this);
	}

	public final void setCallback(Callback callback) {
		this.closeButton.setListener(callback);
	}

	@Override
	public final Rect render(Canvas canvas, Paint paint, int x, int y, int right, int visibleHeight, int scrollX, int scrollY, long time) {
		Vector chain = new Vector();
		for (int id = 0; id < 64; id++) {
			Block block = (Block) Block.blockTable.get(id);
			if (block != null && block.linkId >= 0 && Block.blockTable.get(block.linkId) != null) {
				chain.add(block);
			}
		}
		int rowTop = y - scrollY + 8;
		for (int index = 0; index < chain.size(); index++) {
			Block block = (Block) chain.get(index);
			if (rowTop + 64 >= y && rowTop < y + visibleHeight) {
				Block next = (Block) Block.blockTable.get(block.linkId);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xfff9d98a);
				canvas.drawRoundRect(new RectF(x + 4, rowTop, x + right - 4, rowTop + 60), 4f, 4f, paint);
				DrawUtil.drawOpaqueText(canvas, paint, block.name + " \u2192 " + next.name, Paint.Align.LEFT, x + 12, rowTop + 38, -16777216, 22);
			}
			rowTop += 64;
		}
		this.bounds.right = right;
		this.bounds.bottom = chain.size() * 64 + 16;
		return this.bounds;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final boolean handleTouch(TouchEvent touchEvent, int x, int y, int right, int visibleHeight, int scrollX, int scrollY) {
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
		if (touchEvent.consumed) {
			return true;
		}
		if (this.visible) {
			int touchX = x + this.left;
			int touchY = y + this.top;
			this.itemList.onTouch(touchEvent, touchX, touchY, time);
			int closeX = touchX + this.width - this.closeButton.width - 16;
			int closeY = touchY + this.height - this.closeButton.height - 16;
			this.closeButton.onTouch(touchEvent, closeX, closeY, time);
		}
		return false;
	}

	@Override
	public final void recycle2() {
		this.itemList.setBehavior(null);
		super.recycle2();
	}
}
