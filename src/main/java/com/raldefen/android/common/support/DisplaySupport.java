/*
 * Static helpers that convert density-independent pixels to physical pixels using the display
 * density, and report the screen size in pixels.
 */
package com.raldefen.android.common.support;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class DisplaySupport {

	public static int dipToPx(Context ctx, int dip) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value for non-negative input; for
		// example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
		return (int) (dip * scale + 0.5f);
	}
	
	public static float dipToPxF(Context ctx, float dip) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// The same 0.5 offset is added, but nothing truncates it, so 2 dip at density 2 returns
		// 4.5.
		return (dip * scale + 0.5f);
	}
	
	public static float getDm(Context ctx) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return scale;
	}

	public static int dipToPx(int dip, float dm) {
		return (int) (dip * dm + 0.5f);
	}

	public static RectF deviceScreenSize(Context ctx) {
		// The rectangle runs from the origin to the current pixel width and height of the
		// application context's display metrics.
		DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
		RectF size = new RectF(0, 0, dm.widthPixels, dm.heightPixels);

		return size;
	}
}
