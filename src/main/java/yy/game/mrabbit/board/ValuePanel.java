/*
 * Draws an in-game panel with a title, an optional number, a message area and Back and OK buttons.
 * Callers set the title, message and value, then the game loop drives update, draw and onTouch,
 * and draw and onTouch return early while the panel is hidden. onTouch forwards touches to both
 * buttons at the same positions draw uses. Those buttons call DismissListener and ConfirmListener,
 * which read the package-visible value, locked and listener fields.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import yy.game.view.GameEngine;
import app.ui.widget.Button2;
import app.ui.widget.EditableLabel;
import app.ui.widget.TextBlock;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;

/**
 * 对话框
 *
 */
public final class ValuePanel  extends BaseWidget {

	private EditableLabel titleLabel, valueLabel;

	private TextBlock messageBox;

	private Button2 cancelButton, confirmButton;

	/**
	 * Value reported to the listener on OK. Only setValue changes it; it is separate from the
	 * number shown by showValue.
	 */
	int value;
	/**
	 * While true, ConfirmListener ignores OK; setLocked keeps it in step with the OK button's
	 * caption.
	 */
	boolean locked;
	Callback listener;

	public ValuePanel() {
		// 窗口的逻辑尺寸
		int w = GameEngine.screenWidth;
		int h = GameEngine.screenHeight;
		// Shift binds looser than subtraction, so these halve whole differences: 32 px margins,
		// half the height left after a 90 px strip, and a top that centres the panel in that area.
		// For 800x480: width 736, height 195, left 32, top 97.
		width = w - 64;
		height = (h - 90) >> 1;
		left = w - this.width >> 1;
		top = h - this.height - 90 >> 1;

		titleLabel = new EditableLabel(8, this.width >> 1);
		titleLabel.setTextSize(32);
		titleLabel.setFilled(false);
		titleLabel.clearBorder();
		titleLabel.setTextColor(0xffeeeeee);

		// Right-hand label starting 4 px before the panel's horizontal middle.
		valueLabel = new EditableLabel(width - (this.width >> 1) - 4,
				this.width >> 1);
		valueLabel.setTextSize(18);
		valueLabel.setFilled(false);
		valueLabel.clearBorder();
		valueLabel.setTextColor(0xffeeeeee);

		// The message area's height leaves room for the title above it and the 48 px buttons below
		// it.
		messageBox = new TextBlock(16, 0, this.width - 32, this.height - 16
				- (24 + 80));
		messageBox.useLargeText();
		messageBox.setAutoHeight(false);

		// 创建按钮
		cancelButton = new Button2(8, 0, (this.width >> 1) - 16, 48, "Back");
		cancelButton.setTextColors(0xff000000, 0xff000000);
		cancelButton.setFilledColors(0xffffb924, 0xffeea813);
		cancelButton.clearBorder();
		cancelButton.setListener(new DismissListener(this));

		confirmButton = new Button2(0, 0, (this.width >> 1) - 16, 48, "OK");
		confirmButton.setTextColors(0xff000000, 0xff000000);
		confirmButton.setFilledColors(0xffffb924, 0xffeea813);
		confirmButton.clearBorder();
		confirmButton.setListener(new ConfirmListener(this));
	}

	/** 隐藏窗口 */
	final void hide() {
		visible = false;
	}

	public final void setValue(int i) {
		value = i;
	}

	@Override
	public final void update(long gameTime) {
		if (!visible) {
			return;
		}
	}

	/** 绘制窗口 */
	@Override
	public final void draw(Canvas c, Paint p, int px, int py, long gameTime) {
		if (!visible) {
			return;
		}
		int x = px + left;
		int y = py + top;
		int w = width;
		int h = height;

		p.setStyle(Paint.Style.FILL);
		p.setColor(0xff504e4f);
		c.drawRoundRect(new RectF(x, y, w + x, h + y), 2f, 2f, p);

		p.setColor(0xfff7f388);
		// The light strip behind the message starts 4 px under the title label and spans the full
		// panel width.
		int messageHeight = messageBox.height;
		int messageY = y + titleLabel.height + 4;
		c.drawRect(x, messageY, width + x, messageHeight + messageY, p);

		// The labels are indented 6 px, but the message box below uses the unindented x.
		x += 6;
		titleLabel.drawChild(c, p, x, y, gameTime);
		valueLabel.drawChild(c, p, x, y, gameTime);

		messageBox.drawChild(c, p, px + left, py + top
				+ titleLabel.height + 4, gameTime);

		// Buttons sit 8 px above the bottom edge, Back at the left edge and OK 8 px in from the
		// right. onTouch repeats these offsets so that hits match what is drawn.
		int bx = px + left;
		int by = py + top + height - cancelButton.height - 8;
		cancelButton.drawChild(c, p, bx, by, gameTime);
		bx = px + left + width - confirmButton.width - 8;
		by = py + top + height - confirmButton.height - 8;
		confirmButton.drawChild(c, p, bx, by, gameTime);
	}

	public final void setTitle(String title) {
		titleLabel.setText(title);
	}

	public final void setListener(Callback listener) {
		this.listener = listener;
	}

	@Override
	public final boolean onTouch(TouchEvent e, int px, int py, long gameTime) {
		if (!visible) {
			return false;
		}
		if (e.consumed) {
			return true;
		}
		int x = px + left;
		int y = py + top;
		int bx = x;
		int by = y + height - cancelButton.height - 8;
		// Both buttons see every touch, and the panel always reports the touch as unhandled.
		cancelButton.onTouch(e, bx, by, gameTime);
		bx = x + width - confirmButton.width - 8;
		by = y + height - confirmButton.height - 8;
		confirmButton.onTouch(e, bx, by, gameTime);
		return false;
	}

	public final void setLocked(boolean b) {
		locked = b;
		if (b) {
			// The caption shows the lock state that ConfirmListener checks.
			confirmButton.setText("Locked");
		} else {
			confirmButton.setText("OK");
		}
	}

	public final void showValue(int i) {
		// Zero or a negative value clears the label instead of printing a number.
		if (i > 0) {
			valueLabel.setText(i + "");
		} else {
			valueLabel.setText("");
		}
	}

	public final void setMessage(String msg) {
		messageBox.clear();
		messageBox.addText(msg, 0xff370000);
	}
}
