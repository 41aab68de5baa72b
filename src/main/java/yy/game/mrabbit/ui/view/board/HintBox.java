/*
 * Widget that shows one text at a time: the welcome text if one is set, then the added hints in
 * round-robin order, swapped every 8 seconds of the times given to update. A shownAt of 0 marks a
 * fresh start: the timer begins there, and without a welcome the first hint appears at once. With
 * no hints, the current text stays.
 */
package yy.game.mrabbit.ui.view.board;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

import yy.game.view.GameEngine;
import app.ui.widget.TextBlock;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

/**
 * 棋盘下方的提示条: the welcome text first, then the added tips in turn.
 */
public final class HintBox extends BaseWidget {

	private Vector hints = new Vector();
	private String welcome;
	/**
	 * -1 means no hint has been shown yet, so the next call to next() shows hint 0; addWelcome
	 * resets it so hints start again from the first.
	 */
	private int index = -1;
	private long shownAt;
	private TextBlock label;

	public HintBox() {
		int screenWidth = GameEngine.screenWidth;
		width = screenWidth - 16;
		height = 56;
		// Leaves 8 px each side and centres the box below y 722; e.g. screenHeight 800 gives top
		// 722 + ((800 - 722 - 56) >> 1) = 733.
		left = (screenWidth - width) >> 1;
		top = 722 + ((GameEngine.screenHeight - 722 - height) >> 1);
		label = new TextBlock(0, 0, width, height);
	}

	public final void addHint(String hint) {
		hints.add(hint);
	}

	public final void addWelcome(String text) {
		welcome = text;
		index = -1;
		shownAt = 0;
		label.clear();
		label.addText(text, 0xff370000);
	}

	/** Each text stays 8 s, then the next tip follows. */
	@Override
	public final void update(long now) {
		if (shownAt == 0) {
			shownAt = now;
			if (welcome == null) {
				next();
			}
		} else if (now - shownAt >= 8000) {
			shownAt = now;
			next();
		}
	}

	private void next() {
		if (hints.size() > 0) {
			index = (index + 1) % hints.size();
			label.clear();
			label.addText((String) hints.get(index), 0xff370000);
		}
	}

	@Override
	public final void draw(Canvas c, Paint p, int px, int py, long now) {
		if (!visible) {
			return;
		}
		label.drawChild(c, p, px + left, py + top, now);
	}

	@Override
	public final boolean onTouch(TouchEvent e, int px, int py, long now) {
		return e.consumed;
	}
}
