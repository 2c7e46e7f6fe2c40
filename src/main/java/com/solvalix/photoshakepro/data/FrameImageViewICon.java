/*
 * Draws a small preview of a frame layout: a white background with one light-gray filled rectangle
 * per cell. Each cell's edges are looked up in the frame's boundary list through the FrameRects
 * ids and scaled by the view's current size, so the preview follows the view's width and height.
 * deepcopy gives a separate FrameData through Java serialization.
 */
package com.solvalix.photoshakepro.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class FrameImageViewICon extends ImageView {

	private FrameData frame;
	int paintWidth;
	int paddingLeft;
	int paddingRight;
	int paddingTop;
	int paddingBottom;
	private Paint mPaint = new Paint();
	public boolean bSelected;
	int frameBackGroundWidth;
	public FrameImageViewICon(Context context, AttributeSet attrs,FrameData frame) {
		super(context, attrs);
		this.frame = frame;
		setPaintAtrr();
	}
	public FrameImageViewICon(Context context,FrameData frame) {
		super(context);
		this.frame = frame;
		setPaintAtrr();
	}
	
	public void setFrame(FrameData frame)
	{
		this.frame = frame;
	}
	
	@Override
	 public void onLayout(boolean changed,int left,int top,int right,int bottom)
	 {
		 super.onLayout(changed, left, top, right, bottom);
	 }
	 
	@Override
	protected void onDraw(Canvas cv)
	{
	 	cv.drawColor(Color.WHITE);
	 	List<FrameRects> rectList = frame.getRectList();
	 	List<Boundaries> boundList = frame.getBoundarList();
	 	int size = rectList.size();
	 	for(int i = 0; i < size; i++)
	 	{
	 		float left,right,top,bottom;
	 		FrameRects rect = rectList.get(i);
	 		int w = FrameImageViewICon.this.getWidth();
	 		int h = FrameImageViewICon.this.getHeight();
	 		// Edges at 0 or 1 lie on the outer border and are inset by the full paintWidth, inner
	 		// edges by half, so neighbouring cells leave a paintWidth gap; with width 100 and
	 		// paintWidth 5, a left split of 0 gives 5 and a right split of 0.5 gives 47.5.
	 		if(boundList.get(rect.leftId).splitPercent == 0 || boundList.get(rect.leftId).splitPercent == 1 )
	 				left = w  * ( boundList.get(rect.leftId).splitPercent) + paintWidth;
	 		else left =  w  * ( boundList.get(rect.leftId).splitPercent) + paintWidth / (float)2;	 		
	 		if(boundList.get(rect.rightId).splitPercent == 0 || boundList.get(rect.rightId).splitPercent == 1 )
 		
	 			right= w  * ( boundList.get(rect.rightId).splitPercent) - paintWidth;
 		else right=  w  * ( boundList.get(rect.rightId).splitPercent) -  paintWidth / (float)2;
	 		if(boundList.get(rect.topId).splitPercent == 0 || boundList.get(rect.topId).splitPercent == 1 )
	 			top = h * ( boundList.get(rect.topId).splitPercent) + paintWidth;
	 		else top = h * ( boundList.get(rect.topId).splitPercent)+ paintWidth / (float)2;
	 		if(boundList.get(rect.bottomId).splitPercent == 0 || boundList.get(rect.bottomId).splitPercent == 1 )
	 			 bottom = h  * ( boundList.get(rect.bottomId).splitPercent) - paintWidth;
	 		else bottom = h  * ( boundList.get(rect.bottomId).splitPercent)- paintWidth / (float)2;
	 		// The paint keeps the default FILL style, so the rectangle is filled rather than
	 		// outlined.
	 		RectF rects = new RectF( left, top, right, bottom);
	 			cv.drawRect(rects, mPaint);
	 	}
	}
	
	/**
	 * Sets the gray colour and the 5-pixel width that onDraw uses for its insets.
	 */
	private void setPaintAtrr()
	{
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setColor(Color.LTGRAY);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		paintWidth = 5;
		paddingLeft = 5;
		paddingRight = 5;
		paddingTop = 5;
		paddingBottom = 5;
		mPaint.setStrokeWidth(paintWidth);
	}
	
	/**
	 * 深拷贝
	 * 
	 * @param src
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public FrameData deepcopy(FrameData src) throws IOException, ClassNotFoundException {
		// 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		// Works only if FrameData and every object it reaches implement Serializable; otherwise
		// writeObject throws NotSerializableException.
		ObjectOutputStream out = new ObjectOutputStream(byteout);
		out.writeObject(src);
		// 将流序列化成对象
		ByteArrayInputStream bytein = new ByteArrayInputStream(byteout.toByteArray());
		ObjectInputStream in = new ObjectInputStream(bytein);
		// The copy shares no objects with src, so changing its boundaries leaves the original
		// frame untouched.
		FrameData dest = (FrameData) in.readObject();
		return dest;
	}

}
