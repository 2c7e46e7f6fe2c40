/*
 * Draws a white 3 dp outlined rectangle centred in the view, sized from a width:height pair: the
 * larger term spans the full view side and the other is inset evenly. Constructors set the pair
 * and the paint, and each onDraw reads the current pair.
 */
package com.solvalix.photoshakepro.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raldefen.android.common.support.DisplaySupport;

public class RatioImageViewICon extends ImageView {
	
	int ratioWidth,ratioHeight;
	private Paint mPaint = new Paint();
	int paintWidth,paddingTop,paddingBottom,paddingLeft,paddingRight;
	private Context mContext;	
	
	public RatioImageViewICon(Context context,int rw,int rh) {
		super(context);
		ratioWidth = rw;
		ratioHeight = rh;		
		mContext = context;
		// Runs after mContext is assigned, because the 3 dp stroke width is converted to pixels
		// with that context.
		setPaintAtrr();
	}
	
	public RatioImageViewICon(Context context,AttributeSet attrs,int rw,int rh) {
		super(context,attrs);
		ratioWidth = rw;
		ratioHeight = rh;		
		mContext = context;
		setPaintAtrr();
	}
	
	/**
	 * Only stores the pair and requests no redraw, so the new frame shows on the next onDraw.
	 */
	public void setAttr(int rw,int rh) {
		ratioWidth = rw;
		ratioHeight = rh;		
	}
	
	@Override
	protected void onDraw(Canvas cv) {		
		// 透明
		cv.drawColor(Color.TRANSPARENT);
		// 画边框
		RectF drawRect = new RectF();					
		
		int w = getWidth();
		int h = getHeight();
		// Example: 16:9 in a 300x300 view gives ratious 0.5625, top 300 × 0.4375 / 2 = 65.625 and
		// bottom 234.375. The fraction scales the view's own side, so the frame is exactly rw:rh
		// only when the view is square.
		if(ratioWidth >= ratioHeight)					
		{
			float ratious = (float)ratioHeight/ratioWidth;						
			drawRect.left = 0;
			drawRect.right = w;					
			drawRect.top = (h * (1.0f - ratious)) /2;
			drawRect.bottom = h - drawRect.top;

		}
		else
		{
			float ratious = (float)ratioWidth/ratioHeight;						
			drawRect.top = 0;
			drawRect.bottom = h;					
			drawRect.left = (w * (1.0f - ratious)) /2;
			drawRect.right = w - drawRect.left;
		}
		cv.drawRect(drawRect, mPaint);
	}
		
	private void setPaintAtrr(){
		if (mPaint == null) {
			mPaint = new Paint();
		}
		
		// 设置各属性
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		// STROKE makes drawRect outline the frame instead of filling it.
		mPaint.setStyle(Style.STROKE);
		paintWidth = DisplaySupport.dipToPx(mContext, 3);
		mPaint.setStrokeWidth(paintWidth);
	}
}
