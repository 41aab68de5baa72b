/*
 * Tappable text field widget. draw shows the text, or the label as a placeholder when the text is
 * null or empty, inside a clipped rounded box. A press followed by a release inside the bounds
 * opens InputDialog with the label as title. The editing flag blocks reopening until
 * ConfirmCallback or CancelCallback resets it, and a confirmed value replaces the text. Both draw
 * and onTouch add the parent offset ox, oy to left and top.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import app.ui.util.DrawUtil;
import app.ui.util.InputDialog;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

public final class EditableLabel extends BaseWidget {
	protected String label;
	protected String text;
	/**
	 * Package-visible so the two callbacks can reset it.
	 */
	boolean editing;

	private int textSize = 18;
	private int textColor = Color.WHITE;

	/**
	 * Fixed top of 8 and height of 52, with no label.
	 */
	public EditableLabel(int left, int width) {
		this.setBounds(left, 8, width, 52, null);
	}

	public EditableLabel(int left, int top, int width, int height, String label) {
		this.setBounds(left, top, width, height, label);
	}

	private void setBounds(int left, int top, int width, int height,
			String label) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.label = label;
	}

	public final String getText() {
		return this.text;
	}

	public final void setTextSize(int size) {
		this.textSize = size;
	}

	@Override
	public final void update(long now) {
	}

	@Override
	public final void draw(final Canvas canvas, final Paint paint, int ox,
			int oy, long now) {
		if (!this.visible) {
			return;
		}

		final int x = this.left + ox;
		final int y = this.top + oy;

		canvas.save();

		// The clip keeps text and outlines from spilling outside the box; restore undoes it.
		canvas.clipRect(x, y, x + this.width, y + this.height,
				Region.Op.INTERSECT);

		if (this.filled) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			if (this.pressed) {
				// The pressed fill is brightened by 64 per channel.
				paint.setColor(DrawUtil.brighten(this.pressedFillColor));
			} else {
				paint.setColor(this.fillColor);
			}

			canvas.drawRoundRect(new RectF(x, y, x + width, y + height), 8, 8,
					paint);
		}

		// Any non-empty text wins over the label.
		if (this.text != null && this.text.length() > 0) {
			paint.setTextSize(this.textSize);
			paint.setColor(this.textColor);
			paint.setTextAlign(Paint.Align.LEFT);

			final int spacing = DrawUtil.textLineHeight(paint);
			// Centers the line vertically; top is negative, so subtracting it moves the baseline
			// down. For example, height 52, line height 24 and top -17 put the baseline at y + 14
			// + 17.
			final int my = y + ((this.height - spacing) >> 1)
					- paint.getFontMetricsInt().top;

			canvas.drawText(this.text, x + 2, my, paint);
		} else if (this.label != null) {
			paint.setTextSize(this.textSize);
			paint.setColor(this.textColor);
			paint.setTextAlign(Paint.Align.LEFT);

			final int spacing = DrawUtil.textLineHeight(paint);
			final int my = y + ((this.height - spacing) >> 1)
					- paint.getFontMetricsInt().top;

			canvas.drawText(this.label, x + 2, my, paint);
		}

		if (this.bordered) {
			paint.setStyle(Paint.Style.STROKE);
			if (this.pressed) {
				paint.setColor(DrawUtil.brighten(this.pressedBorderColor));
			} else {
				paint.setColor(this.borderColor);
			}

			canvas.drawRoundRect(new RectF(x, y, x + width, y + height), 8, 8,
					paint);
		}

		// restore puts back the clip saved at the start, undoing the intersect.
		canvas.restore();
	}

	public final void setText(String text) {
		this.text = text;
	}

	@Override
	public final boolean onTouch(TouchEvent te, int ox, int oy, long now) {
		if (!this.visible) {
			return false;
		}

		// An already consumed event is claimed without changing pressed or opening the dialog.
		if (te.consumed) {
			return true;
		}

		final int action = te.event.getAction();

		if (DrawUtil.isInside((int) te.event.getX(), (int) te.event.getY(),
				this.left + ox, this.top + oy, this.width, this.height)) {
			if (action == MotionEvent.ACTION_DOWN) {
				this.pressed = true;
			} else if (action == MotionEvent.ACTION_UP) {
				// The dialog opens only on a release inside the bounds after a press there; moving
				// outside clears pressed, so releasing outside does nothing.
				if (this.pressed) {
					this.pressed = false;

					if (!this.editing) {
						this.editing = true;
						InputDialog.showInputDialog(this.label, this.text,
								new ConfirmCallback(this), new CancelCallback(
										this));
					}
				}
			}

			// Every event inside the bounds is reported as handled, including moves.
			return true;
		} else {
			this.pressed = false;
			return false;
		}
	}

	public final void setTextColor(int color) {
		this.textColor = color;
	}

}
