/*
 * Tests whether a point, given in the view's own coordinates, lies strictly inside the view's
 * width and height.
 */
package com.raldefen.android.common.support.view;

import android.graphics.PointF;
import android.view.View;

public class ViewSupport {

	public static boolean isPointInView(PointF point, View v) {
		float w = v.getWidth();
		float h = v.getHeight();
		// 判断Touch点是否在View区域
		return point.x > 0 && point.x < w && point.y > 0 && point.y < h;
	}
}
