/*
 * Draws a row of bars behind the layout's children. The first mLevel bars shade from green through
 * yellow to red, and the rest are black. The bars are drawn in dispatchDraw before
 * super.dispatchDraw, so child views paint over them.
 */
package com.raldefen.android.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class CustomRGBProgress extends RelativeLayout {
	Paint mPaint;
	String mText;
	private int MAX_COLUMN = 17;
	private int mLevel = 17;
	int ascent;

	Point point1, point2, point3;
	float mDensity;
	Context mContext;

	/**
	 * This only stores the level, and the bars show it on the next draw, so callers must
	 * invalidate the view.
	 */
	public void setmLevel(int level) {
		mLevel = level;
	}

	public int getmLevel() {
		return mLevel;
	}

	@Override
	protected void onDraw(Canvas canvas) {

	}

	protected void dispatchDraw(Canvas canvas) {
		mPaint.setColor(Color.rgb(105, 105, 105));
		mPaint.setColor(Color.rgb(255, 255, 255));
		mPaint.setStrokeWidth(2.5f);
		Xfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
		mPaint.setXfermode(sMode);
		// The width is split into MAX_COLUMN*2-2 equal cells, and bar i starts at cell 2i, so bars
		// and gaps alternate; with a width of 320 each cell is 10 wide and bar i spans 20i to
		// 20i+10.
		int cellwidth = this.getWidth() / (MAX_COLUMN * 2 - 2);
		int cellheight = this.getHeight();
		for (int i = 0; i < MAX_COLUMN; i++) {
			int left = i * 2 * cellwidth;
			Rect r = new Rect(left, 0, left + cellwidth, cellheight);
			if (i < mLevel) {
				float red, green;
				// Below the midpoint, red climbs while green stays full; above it, green falls
				// while red stays full. For example, i=4 gives percent ≈0.235 and rgb(120,255,0),
				// and i=12 gives ≈0.706 and rgb(255,149,0).
				float percent = (float) i / (float) MAX_COLUMN;
				if (percent < 0.5) {
					green = 1;
					red = percent * 2;
				} else {
					green = (float) (1.0f - (percent - 0.5) * 2);
					red = 1;
				}
				mPaint.setColor(Color.rgb((int) (red * 255),
						(int) (green * 255), 0));
				canvas.drawRect(r, mPaint);
			} else {
				mPaint.setColor(Color.rgb(0, 0, 0));
				canvas.drawRect(r, mPaint);
			}
		}
		super.dispatchDraw(canvas);
	}

	public CustomRGBProgress(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public CustomRGBProgress(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		requestLayout();
		invalidate();
		initialize();
	}

	/**
	 * The context is cast to Activity to read display metrics, so building the view from another
	 * context type throws ClassCastException.
	 */
	private final void initialize() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mDensity = dm.density;
	}

}
