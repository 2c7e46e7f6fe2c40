/*
 * Draws a three-by-three grid of white lines and a small cross at the centre across this layout.
 * All drawing happens in dispatchDraw before the children are drawn, so children paint over it.
 * The cross size is scaled by the screen density, which initialize reads from the display metrics
 * of the hosting Activity, so the context must be an Activity.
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
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class CustomGrid extends RelativeLayout {
	Paint mPaint;
	String mText;
	int ascent;

	Point point1, point2, point3;
	float mDensity;
	Context mContext;

	/**
	 * Left empty because the grid is drawn in dispatchDraw, which a layout runs even when it does
	 * not draw itself.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

	}

	protected void dispatchDraw(Canvas canvas) {
		mPaint.setColor(Color.rgb(105, 105, 105));
		mPaint.setColor(Color.rgb(255, 255, 255));
		mPaint.setStrokeWidth(1.5f);
		Xfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
		mPaint.setXfermode(sMode);
		// Integer division puts the lines on whole pixels: for a 300 by 200 view the horizontal
		// lines sit at y 66 and 133, the vertical ones at x 100 and 200.
		canvas.drawLine(0, this.getHeight()/3, this.getWidth(), this.getHeight()/3, mPaint);
		canvas.drawLine(0, this.getHeight()*2/3, this.getWidth(), this.getHeight()*2/3, mPaint);
		canvas.drawLine(this.getWidth()/3, 0, this.getWidth()/3, this.getHeight(), mPaint);
		canvas.drawLine(this.getWidth()*2/3, 0, this.getWidth()*2/3, this.getHeight(), mPaint);
		
		// Each arm of the centre cross reaches 5 dp plus half a pixel from the centre; at density
		// 2 that is 10.5 pixels each way.
		canvas.drawLine(this.getWidth()/2, this.getHeight()/2 - (5*mDensity+0.5f), this.getWidth()/2, this.getHeight()/2 + (5*mDensity+0.5f), mPaint);
		canvas.drawLine(this.getWidth()/2 - (5*mDensity+0.5f), this.getHeight()/2, this.getWidth()/2 + (5*mDensity+0.5f), this.getHeight()/2, mPaint);
		super.dispatchDraw(canvas);
	}

	public CustomGrid(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public CustomGrid(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		requestLayout();
		invalidate();
		initialize();
	}

	private final void initialize() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Density scale that turns the 5 dp cross size into pixels.
		mDensity = dm.density;
	}

}
