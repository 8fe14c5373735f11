/*
 * Keeps the display density in a static field. The field is filled from the system's metrics when
 * the class loads and is refreshed by either init. dpToPx scales by it and ignores its Context
 * argument.
 */
package com.jaltalio.market.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts density-independent pixels to pixels for the screen in use.
 */
public final class DensityUtils {
	private static float density = Resources.getSystem().getDisplayMetrics().density;
	private static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

	public static void init() {
		density = Resources.getSystem().getDisplayMetrics().density;
	}

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;
	}

	public static void setScreenWidth(Context context, int width) {
		screenWidth = width;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}
}
