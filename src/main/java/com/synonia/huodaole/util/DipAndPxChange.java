/*
 * Converts between dp and pixels using the display density, rounding by adding 0.5 before
 * truncating to int.
 */
package com.synonia.huodaole.util;

import android.content.Context;

public class DipAndPxChange {

	/**
	 * dp to pixels at the screen's density.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * pixels to dp at the screen's density.
	 */
	public static int imageToDip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 7px at density 2 gives 3.5 + 0.5 = 4.0, which becomes 4. The cast truncates
		// toward zero, so negative inputs do not round the same way.
		return (int) (pxValue / scale + 0.5f);
	}
}
