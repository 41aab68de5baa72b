/*
 * Word-wrapping text area. addText splits strings into TextLabel segments, each placed on a line
 * within the block's width and continuing from the right edge of the previous segment. update and
 * draw pass through to the segments inside a clipped, optionally filled and bordered rectangle.
 * text accumulates every appended string, and clear empties both text and the segments. With
 * autoHeight set, height grows to the bottom of the last segment; touches are never claimed.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import java.util.Vector;

import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;

public final class TextBlock extends BaseWidget {
	/**
	 * Applied only to text added later; useLargeText does not resize existing segments.
	 */
	protected int textSize = 18;
	protected int paddingLeft = 2;
	protected int paddingTop = 2;
	protected Vector lines;
	protected StringBuffer text;

	public TextBlock(int x, int y, int width, int height) {
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
		// A translucent white fill, painted only when filled is set.
		this.fillColor = 0x99FFFFFF;
		this.lines = new Vector();
		this.text = new StringBuffer();
	}

	public final void clear() {
		this.lines.removeAllElements();
		this.text.delete(0, this.text.length());
	}

	@Override
	public final void update(long now) {
		if (!this.visible) {
			return;
		}

		for (int i = 0; i < this.lines.size(); i++) {
			((TextLabel) this.lines.elementAt(i)).update(now);
		}
	}

	@Override
	public final void draw(final Canvas canvas, final Paint paint, int ox,
			int oy, long now) {
		if (!this.visible) {
			return;
		}

		if (this.width <= 0 || this.height <= 0) {
			return;
		}

		final int x = this.left + ox;
		final int y = this.top + oy;

		canvas.save();

		canvas.clipRect(x, y, x + this.width, y + this.height,
				Region.Op.INTERSECT);

		if (this.filled) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(this.fillColor);
			canvas.drawRect(x, y, x + this.width, y + this.height, paint);
		}

		// Segments hold positions in the same space as left and top, so they are drawn with the
		// block's own ox and oy.
		for (int i = 0; i < this.lines.size(); i++) {
			((TextLabel) this.lines.elementAt(i)).drawChild(canvas, paint, ox,
					oy, now);
		}

		if (this.bordered) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawRect(x, y, x + this.width, y + this.height, paint);
		}

		canvas.restore();
	}

	public final void addText(String string, final int color) {
		if (string == null || string.length() <= 0) {
			return;
		}

		this.text.append(string);

		// A fresh Paint keeps measurements independent of whatever paint is passed to draw.
		final Paint paint = new Paint();
		paint.setTextSize(this.textSize);
		final Paint.FontMetrics fm = paint.getFontMetrics();

		final int h = (int) Math.ceil(fm.descent - fm.top) + 2;
		final int endX = this.left + this.width;

		int x = this.left + this.paddingLeft;
		int y = this.top + this.paddingTop;

		// New text continues on the last line, just right of the last segment.
		if (this.lines.size() > 0) {
			final TextLabel last = (TextLabel) this.lines.elementAt(this.lines
					.size() - 1);
			x = last.left + last.width;
			y = last.top;
		}

		// x is where the current segment starts, cursorX where the next char goes
		int cursorX = x;
		int start = 0;
		for (int i = 0; i < string.length(); i++) {
			final char c = string.charAt(i);
			int w;
			String s;
			TextLabel l;

			if (c == '\n') {
				s = string.substring(start, i);
				w = (int) paint.measureText(s);
				// Consecutive newlines produce empty, zero-width segments, each taking one line
				// height.
				l = new TextLabel(x, y, w, h, s, color, this.textSize);
				this.lines.addElement(l);
				start = i + 1;
				x = this.left + this.paddingLeft;
				cursorX = x;
				y += h;
				continue;
			}

			w = (int) paint.measureText(String.valueOf(c));
			// Wraps when a character would reach the right edge; there is no right padding. For
			// example, with left 0, width 100 and 10-pixel characters, "abcdefghijk" puts nine
			// characters on the first line, because the tenth would start at 92 and end at 102,
			// and puts "jk" on the next line.
			if (cursorX + w >= endX) {
				s = string.substring(start, i);
				w = (int) paint.measureText(s);
				l = new TextLabel(x, y, w, h, s, color, this.textSize);
				this.lines.addElement(l);
				start = i;
				x = this.left + this.paddingLeft;
				cursorX = x;
				y += h;
				// Decrementing i makes the loop re-measure this character at the start of the new
				// line.
				i--; // keep this char as start of next segment
			} else {
				// The last character flushes the rest of the string as the final segment.
				if (i == string.length() - 1) {
					s = string.substring(start, string.length());
					w = (int) paint.measureText(s);
					l = new TextLabel(x, y, w, h, s, color, this.textSize);
					this.lines.addElement(l);
				} else {
					cursorX += w;
				}
			}
		}

		// A closing newline leaves an empty segment at the start of the next line, so the next call
		// continues there.
		if (start == string.length()) {
			this.lines.addElement(new TextLabel(x, y, 0, h, "", color, this.textSize));
		}

		// Any non-empty string adds at least one segment, so the list is never empty at this
		// point.
		if (this.autoHeight) {
			final TextLabel last = (TextLabel) this.lines.elementAt(this.lines
					.size() - 1);
			this.height = last.top + last.height - this.top;
		}
	}

	@Override
	public final boolean onTouch(TouchEvent event, int ox, int oy, long now) {
		if (!this.visible) {
			return false;
		}

		return false;
	}

	public final void useLargeText() {
		this.textSize = 24;
	}
}
