/*
 * Reads display metrics from an activity's resources and converts dp values to pixels.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen density and size helpers.
 */
public class AdsMogoScreenCalc {
	public static double getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	public static int convertToScreenPixels(int dp, double density) {
		// Adding 0.5 before truncation rounds half up: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// which gives 5 px.
		return (int) (dp * density + 0.5);
	}

	public static int[] getWidthAndHeight(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Index 0 is the width and index 1 the height, both in pixels.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
