/*
 * AchievementPanel subclass that supplies its own rows and row drawing: one filled strip per
 * linked block, labelled with the block's name, an arrow and the linked block's name.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Vector;

import app.ui.util.DrawUtil;
import app.ui.widget.base.Callback;
import yy.game.mrabbit.block.Block;

/**
 * 合成图鉴: each block of Block.blockTable and the block it becomes.
 */
public final class RecipePanel extends AchievementPanel {

	public RecipePanel() {
		super(null);
	}

	public final void setCallback(Callback callback) {
		this.closeButton.setListener(callback);
	}

	@Override
	protected Vector rows() {
		Vector chain = new Vector();
		// Scans ids 0 to 63 only. A block qualifies when its linkId is non-negative and that id is
		// also in the table, so drawRow's lookup of next is never null for these rows.
		for (int id = 0; id < 64; id++) {
			Block block = (Block) Block.blockTable.get(id);
			if (block != null && block.linkId >= 0 && Block.blockTable.get(block.linkId) != null) {
				chain.add(block);
			}
		}
		return chain;
	}

	@Override
	protected void drawRow(Canvas canvas, Paint paint, Object row, int x, int rowTop, int right) {
		Block block = (Block) row;
		Block next = (Block) Block.blockTable.get(block.linkId);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xfff9d98a);
		// Each row is 60 pixels tall and spans x + 4 to x + right - 4; the text baseline sits 38
		// pixels below rowTop.
		canvas.drawRoundRect(new RectF(x + 4, rowTop, x + right - 4, rowTop + 60), 4f, 4f, paint);
		DrawUtil.drawOpaqueText(canvas, paint, block.name + " \u2192 " + next.name, Paint.Align.LEFT, x + 12, rowTop + 38, -16777216, 22);
	}
}
