/*
 * Shows a one-line message bar below the ad area. show sets the label text and makes the bar
 * visible, hide makes it invisible, and draw paints the label at the panel offset. It never takes
 * touches.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;

import yy.game.view.GameEngine;
import app.ui.widget.EditableLabel;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.ads.AdsManager;

public final class MessagePanel extends BaseWidget {
	private EditableLabel label;

	public MessagePanel() {
		int screenWidth = GameEngine.screenWidth;
		// The label spans the screen less 16 px, so the left offset (screenWidth - labelWidth) >>
		// 1 centers it with an 8 px margin on each side.
		int labelWidth = screenWidth - 16;
		this.left = (screenWidth - labelWidth) >> 1;
		// Placed 116 px below the gravity value reported by AdsManager.
		this.top = AdsManager.getInstance().gravity + 100 + 16;

		this.label = new EditableLabel(0, 0, labelWidth, 48, "");
		label.setTextColor(0xff370000);
		label.setFilledColors(0xffffb924, 0xffffb924);
		label.clearBorder();
	}

	public final void hide() {
		this.visible = false;
	}

	@Override
	public final void update(long deltaTime) {
		if (!visible) {
			return;
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint, int baseX, int baseY, long currentTime) {
		if (!visible) {
			return;
		}
		int x = this.left + baseX;
		int y = this.top + baseY;
		label.drawChild(canvas, paint, x, y, currentTime);
	}

	public final void show(String message) {
		label.setText(message);
		visible = true;
	}

	@Override
	public final boolean onTouch(TouchEvent event, int x, int y, long currentTime) {
		if (event.consumed) {
			return true;
		}
		if (!visible) {
			return false;
		}
		// Touches pass through to the widgets beneath whether or not the bar is visible.
		return false;
	}
}
