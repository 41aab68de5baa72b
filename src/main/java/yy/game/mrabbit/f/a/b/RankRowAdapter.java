/*
 * Lets RankScreen's ScrollArea draw the ranking rows. render delegates to RankScreen.drawRankRows
 * and returns its content bounds, while reset and touches do nothing.
 */
package yy.game.mrabbit.f.a.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.widget.base.TouchEvent;
import app.ui.widget.renderer.Renderer;

/**
 * 滚动容器中渲染内容和处理点击事件
 *
 */
final class RankRowAdapter implements Renderer {

	final RankScreen owner;

	RankRowAdapter(RankScreen owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Rect render(Canvas c, Paint p, int x, int y, int w, int h,
			int ox, int oy, long gameTime) {
		// The same Rect comes back on each call, and its bottom grows with the current level's row
		// count.
		return owner.drawRankRows(c, p, x, y, w, h, ox, oy);
	}

	@Override
	public final void reset() {
	}

	@Override
	public final boolean handleTouch(TouchEvent e, int x, int y, int w, int h,
			int ox, int oy) {
		// 返回true点击动作被处理
		return false;
	}
}
