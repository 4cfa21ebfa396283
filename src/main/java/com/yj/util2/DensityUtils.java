/*
 * Converts dp to whole screen pixels with the display density of the context's resources.
 */
package com.yj.util2;

import android.content.Context;

public class DensityUtils {

	/**
	 * Rounded to the nearest pixel, e.g. 10 dp at density 1.5 gives 15.
	 */
	public static int dpToPx(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
