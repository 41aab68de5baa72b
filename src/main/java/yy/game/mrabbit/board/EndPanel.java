/*
 * A centred dialog of three stacked buttons over a dark rounded background. update, draw and
 * onTouch do nothing while the panel is hidden, and give each button the panel's absolute origin.
 * The map button has no listener until setCallback is called.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import yy.game.view.GameEngine;
import app.ui.widget.Button2;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;

/**
 * 游戏中按返回键弹出的退出框: continue (1095 closes it), back to the map (callback), quit (1094).
 */
public final class EndPanel extends BaseWidget {

	private Button2 continueButton, mapButton, quitButton;

	public EndPanel() {
		int w = GameEngine.screenWidth;
		int h = GameEngine.screenHeight;
		width = w - 64;
		// Three 48-px buttons on a 56-px pitch plus an 8-px top margin give 8 + 56 × 3 = 176. The
		// last button spans 120 to 168, leaving 8 px below it.
		height = 8 + 56 * 3;
		// >> binds looser than −, so this is (w − width) >> 1, which centres the panel: the width
		// is w − 64, so left is 32.
		left = w - width >> 1;
		top = h - height >> 1;

		continueButton = new Button2(8, 8, width - 16, 48, "Continue");
		continueButton.setTextColors(0xff370000, 0xff370000);
		continueButton.setFilledColors(0xffffb924, 0xffeea813);
		continueButton.clearBorder();
		continueButton.setListener(new GoToState1095Listener(this));

		mapButton = new Button2(8, 8 + 56, width - 16, 48, "Map");
		mapButton.setTextColors(0xff370000, 0xff370000);
		mapButton.setFilledColors(0xffffb924, 0xffeea813);
		mapButton.clearBorder();

		quitButton = new Button2(8, 8 + 112, width - 16, 48, "Quit");
		quitButton.setTextColors(0xff370000, 0xff370000);
		quitButton.setFilledColors(0xffffb924, 0xffeea813);
		quitButton.clearBorder();
		quitButton.setListener(new GoToState1094Listener(this));
	}

	/** Back to the map: the callback, after the dialog is closed. */
	public final void setCallback(Callback callback) {
		// Each call replaces the map button's listener with a new wrapper around the given
		// callback.
		mapButton.setListener(new EndMapListener(this, callback));
	}

	@Override
	public final void update(long gameTime) {
		if (!visible) {
			return;
		}
		continueButton.update(gameTime);
		mapButton.update(gameTime);
		quitButton.update(gameTime);
	}

	@Override
	public final void draw(Canvas c, Paint p, int px, int py, long gameTime) {
		if (!visible) {
			return;
		}
		int x = px + left;
		int y = py + top;
		p.setStyle(Paint.Style.FILL);
		p.setColor(0xff504e4f);
		c.drawRoundRect(new RectF(x, y, width + x, height + y), 2f, 2f, p);
		continueButton.drawChild(c, p, x, y, gameTime);
		mapButton.drawChild(c, p, x, y, gameTime);
		quitButton.drawChild(c, p, x, y, gameTime);
	}

	@Override
	public final boolean onTouch(TouchEvent e, int px, int py, long gameTime) {
		if (!visible) {
			return false;
		}
		// Consumed events return true before any button sees them; otherwise the method returns
		// false whether or not a button handled the touch.
		if (e.consumed) {
			return true;
		}
		int x = px + left;
		int y = py + top;
		continueButton.onTouch(e, x, y, gameTime);
		mapButton.onTouch(e, x, y, gameTime);
		quitButton.onTouch(e, x, y, gameTime);
		return false;
	}
}
