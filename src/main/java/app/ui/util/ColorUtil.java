/*
 * Static helpers that reverse the order of the eight 4-bit nibbles in an int, so 0x12345678
 * becomes 0x87654321.
 */
package app.ui.util;

public final class ColorUtil {
	public static int reverseNibbles(int color) {
		// The top nibble uses >>> so the sign bit is not copied down; every other mask clears bit
		// 31 first, so >> cannot sign-extend.
		color = (0xf0000000 & color) >>> 28 | (0x0f000000 & color) >> 20
				| (0x00f00000 & color) >> 12 | (0x000f0000 & color) >> 4
				| (0x0000f000 & color) << 4 | (0x00000f00 & color) << 12
				| (0x000000f0 & color) << 20 | (0x0000000f & color) << 28;

		return color;
	}

	public static int reverseNibbleOrder(int color) {
		color = (0xf0000000 & color) >>> 28 | (0x0f000000 & color) >> 20
				| (0x00f00000 & color) >> 12 | (0x000f0000 & color) >> 4
				| (0x0000f000 & color) << 4 | (0x00000f00 & color) << 12
				| (0x000000f0 & color) << 20 | (0x0000000f & color) << 28;

		return color;
	}
}
