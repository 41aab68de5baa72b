/*
 * Stateless canvas helpers shared by the widgets: color brightening, outlined and alpha-blended
 * text, digit drawing from animation frames, a nine-part framed box, and an inclusive hit test.
 * Several helpers leave the Paint's color or alignment changed for the caller. The sprite-based
 * helpers draw nothing when the AnimationRenderer is null.
 */
package app.ui.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.FloatMath;

import java.util.Vector;

import app.anim.AnimationRenderer;

public final class DrawUtil {
	/**
	 * Adds 64 to each RGB channel, clamps at 255 and keeps alpha; for example, 0xff80c0f0 becomes
	 * 0xffc0ffff.
	 */
	public static int brighten(int color) {
		final int red = ((color >> 16) & 0xff) + 64;
		final int green = ((color >> 8) & 0xff) + 64;
		final int blue = (color & 0xff) + 64;

		return (0xff000000 & color) | ((red > 255 ? 255 : red) << 16)
				| ((green > 255 ? 255 : green) << 8)
				| (blue > 255 ? 255 : blue);
	}

	/**
	 * Paints the whole canvas black at the given alpha, leaves that color on the paint, and
	 * returns IntMath.stepTowardCapped(alpha, 255, 32).
	 */
	public static int fillBackground(Canvas canvas, Paint paint, int alpha) {
		// Black at the given alpha.
		final int c = alpha << 24;
		paint.setColor(c);
		canvas.drawColor(c);

		return IntMath.stepTowardCapped(alpha, 255, 32);
	}

	public static int textLineHeight(final Paint paint) {
		final Paint.FontMetrics fm = paint.getFontMetrics();
		// The line height is the distance from the font's top to its descent, rounded up, plus 2
		// pixels of spacing; TextBlock.addText computes the same value inline.
		return (int) FloatMath.ceil(fm.descent - fm.top) + 2;
	}

	public static void drawOutlinedTextSized(final Canvas canvas,
			final Paint paint, final String text, final Paint.Align align,
			int x, int y, int size) {
		paint.setTextSize(size);
		drawOutlinedText(canvas, paint, text, align, x, y, Color.WHITE,
				Color.BLACK);
	}

	public static void drawOutlinedText(final Canvas canvas, final Paint paint,
			final String text, final Paint.Align align, int x, int y,
			int textColor, int edgeColor) {
		if (text == null) {
			return;
		}

		// The text is drawn eight times in edgeColor, offset by one pixel in each direction, then
		// once in textColor on top, giving a 1-pixel outline; the paint keeps textColor and the
		// new alignment afterwards.
		paint.setTextAlign(align);
		paint.setColor(edgeColor);
		canvas.drawText(text, x, y - 1, paint);
		canvas.drawText(text, x, y + 1, paint);
		canvas.drawText(text, x - 1, y, paint);
		canvas.drawText(text, x + 1, y, paint);

		canvas.drawText(text, x - 1, y - 1, paint);
		canvas.drawText(text, x - 1, y + 1, paint);
		canvas.drawText(text, x + 1, y - 1, paint);
		canvas.drawText(text, x + 1, y + 1, paint);

		paint.setColor(textColor);
		canvas.drawText(text, x, y, paint);
	}

	public static void drawTextWithAlpha(final Canvas canvas, final Paint paint,
			final String text, final Paint.Align align, final int x,
			final int y, int color, final int size, int alpha) {
		if (text == null) {
			return;
		}

		// Only the text size is restored at the end; alignment and color stay set. The saved size
		// is truncated to an int.
		final int oldSize = (int) paint.getTextSize();

		paint.setTextAlign(align);

		paint.setTextSize(size);
		// With alpha 0xff, the color's own alpha byte is kept; otherwise the alpha byte is
		// replaced, so 0xff336699 at alpha 0x80 becomes 0x80336699.
		if (alpha != 0xff) {
			color = (alpha << 24) | (0xffffff & color);
		}
		paint.setColor(color);
		canvas.drawText(text, x, y, paint);
		paint.setTextSize(oldSize);
	}

	public static void drawNumber(final Canvas canvas, final Paint paint,
			final AnimationRenderer r, int sx, final int sy, int number) {
		if (r == null) {
			return;
		}

		// Zero is handled separately because the digit loop below would collect no digits for it;
		// negative numbers draw nothing.
		if (number == 0) {
			r.drawFrame(canvas, paint, 2, number, sx, sy);
		} else {
			// Digits are collected least significant first, so 305 gives [5, 0, 3], and the loop
			// below reads them backwards to draw 3, 0, 5.
			final Vector v = new Vector();
			while (number > 0) {
				v.addElement(number % 10);
				number /= 10;
			}

			int index;
			for (int i = v.size() - 1; i >= 0; i--) {
				index = ((Integer) v.elementAt(i)).intValue();
				// Frames in group 2 are indexed by the digit itself.
				r.drawFrame(canvas, paint, 2, index, sx, sy);
				final Rect frame = r.getFrameBounds(2, index);
				if (frame != null) {
					// The cursor advances by the frame's width; when a digit's bounds are null,
					// the next digit is drawn at the same x.
					sx += frame.right - frame.left;
				}
			}
		}
	}

	public static void drawFrame(final Canvas canvas, final Paint paint,
			final AnimationRenderer r, int group, int sx, int sy, int width,
			int height, int color) {
		drawFrameWithAlpha(canvas, paint, r, group, sx, sy, width, height,
				color, 0xff);
	}

	public static void drawFrameWithAlpha(final Canvas canvas, final Paint paint,
			final AnimationRenderer r, final int group, final int sx,
			final int sy, final int width, final int height, int color,
			int alpha) {
		if (r == null) {
			return;
		}

		final Paint.Style oldStyle = paint.getStyle();

		// Frames 0, 2, 5 and 7 are the corners and 1, 3, 4 and 6 the edges; the right and bottom
		// of each corner's bounds serve as its width and height.
		final Rect topLeft = r.getFrameBounds(group, 0);
		final Rect topRight = r.getFrameBounds(group, 2);
		final Rect bottomLeft = r.getFrameBounds(group, 5);
		final Rect bottomRight = r.getFrameBounds(group, 7);

		// If any corner frame is missing, nothing at all is drawn.
		if (topLeft == null || topRight == null || bottomLeft == null
				|| bottomRight == null) {
			return;
		}

		// top-left corner
		r.drawFrameAlpha(canvas, paint, group, 0, alpha, sx, sy);

		// top edge
		r.drawFrameFlipped(canvas, paint, group, 1, alpha, sx + topLeft.right,
				sy, width - topRight.right - topLeft.right, topLeft.bottom);

		// top-right corner
		r.drawFrameAlpha(canvas, paint, group, 2, alpha, sx + width
				- topRight.right, sy);

		// left edge
		r.drawFrameFlipped(canvas, paint, group, 3, alpha, sx, sy
				+ topLeft.bottom, topLeft.right, height - bottomLeft.bottom
				- topLeft.bottom);

		// right edge
		r.drawFrameFlipped(canvas, paint, group, 4, alpha, sx + width
				- topRight.right, sy + topLeft.bottom, topRight.right, height
				- bottomLeft.bottom - topLeft.bottom);

		// bottom-left corner
		r.drawFrameAlpha(canvas, paint, group, 5, alpha, sx, sy + height
				- bottomLeft.bottom);

		// bottom edge
		r.drawFrameFlipped(canvas, paint, group, 6, alpha, sx + topLeft.right,
				sy + height - bottomLeft.bottom, width - topRight.right
						- topLeft.right, bottomLeft.bottom);

		// bottom-right corner
		r.drawFrameAlpha(canvas, paint, group, 7, alpha, sx + width
				- bottomRight.right, sy + height - bottomRight.bottom);

		// fill background
		if (alpha != 0xff) {
			// The same alpha rule as drawTextWithAlpha: 0xff keeps the color's own alpha.
			color = (alpha << 24) | (0xffffff & color);
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);

		// The fill covers only the interior between the corners, so it does not overlap the border
		// frames.
		canvas.drawRect(sx + topLeft.right, sy + topLeft.bottom, sx + width
				- topRight.right, sy + height - bottomLeft.bottom, paint);

		// Only the style is restored; the paint keeps the fill color.
		paint.setStyle(oldStyle);
	}

	public static boolean isInside(int x, int y, int left, int top, int width,
			int height) {
		// Both edges are inclusive, so with left 10 and width 20, any x from 10 to 30 hits, which
		// is 21 pixels.
		if (x >= left && x <= left + width) {
			if (y >= top && y <= top + height) {
				return true;
			}
		}
		return false;
	}

	public static void drawOpaqueText(final Canvas c, final Paint p,
			final String s, final Paint.Align pa, final int x, final int y,
			int textColor, int textSize) {
		if (s == null) {
			return;
		}

		// Passing 255 makes drawTextWithAlpha keep textColor's own alpha byte.
		drawTextWithAlpha(c, p, s, pa, x, y, textColor, textSize, 255);
	}

}
