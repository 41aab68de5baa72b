/*
 * Shared layout parameters and colours for views built in code.
 */
package yy.game.mrabbit.feedback;

import android.widget.LinearLayout;

public final class LayoutConstants {
	/**
	 * These are single shared instances. Changing one field changes it for every view that uses
	 * it.
	 */
	public static final LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	public static final LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * These colours are ARGB: opaque black text on opaque light grey. They are mutable static
	 * fields, not constants.
	 */
	public static int textColor = 0xff000000;
	public static int backgroundColor = 0xffeeeeee;
}
