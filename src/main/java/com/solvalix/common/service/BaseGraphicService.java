/*
 * Shrinks a rectangle about its own centre so that each side becomes its original length divided
 * by zoomTimes, returning a new RectF.
 */
package com.solvalix.common.service;

import android.content.Context;
import android.graphics.RectF;

public class BaseGraphicService extends BaseService {
	public BaseGraphicService(Context _ctx) {
		super(_ctx);
	}

	public static RectF zoomRect(RectF orgRect, float zoomTimes) {
		RectF newRect = new RectF();

		// Half of the width to trim from each side: a width of 100 with zoomTimes 2 gives dWidth
		// 25, so 50 remains, still centred.
		float dWidth = (orgRect.width() - orgRect.width() / zoomTimes) / 2;
		float dHeight = (orgRect.height() - orgRect.height() / zoomTimes) / 2;
		float newLeft = orgRect.left + dWidth;
		float newRight = orgRect.right - dWidth;
		float newTop = orgRect.top + dHeight;
		float newBottom = orgRect.bottom - dHeight;
		newRect.set(newLeft, newTop, newRight, newBottom);

		return newRect;
	}
}
