/*
 * Abstract view that lets the user pan and pinch-zoom a picture rectangle by touch. The first
 * onLayout fits orginPicture centred inside the view into currentRect and keeps a copy in
 * initialRect for reset. onTouchEvent sorts events by action and pointer count into the one- and
 * two-finger handlers. Those handlers feed zoomAndMoveWithMiddlePoint, which updates the prevPic*
 * fields and currentRect, sets drawType to 1 and invalidates. Once a second finger takes part,
 * isMoving stops one-finger panning until ACTION_UP clears the flags. Subclasses provide
 * saveCurrentImage and the drawing.
 */
package com.solvalix.photoshake.view.freemake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public abstract class TapDetectingView extends View {
	protected View parentView;
	// 双手指触摸事件参数
	protected float mx1,mx2,my1,my2;

	protected float prevFinger1X;

	protected float prevFinger1Y;

	protected float prevMiddlePointX;

	protected float prevMiddlePointY;

	protected float prevPointsDistance;

	protected float prevPicX;

	protected float prevPicY;

	protected float prevPicWidth;

	protected float prevPicHeight;

	protected float scaleTimes = 0.5f;

	protected float offsetX = 0f;

	protected float offsetY = 0f;

	/**
	 * Copy of the first fitted rectangle, restored by reset.
	 */
	protected RectF initialRect;

	protected Paint picPaint;

	protected Bitmap orginPicture;

	/**
	 * Set whenever two fingers are involved; while it is true, one-finger moves are ignored.
	 */
	protected boolean isMoving;

	protected boolean oneFingerMoveStart;

	protected boolean twoFingerMoveStart;

	protected RectF currentRect;

	/**
	 * 绘制类型，0-普通绘制，1-动态缩放绘制
	 */
	protected int drawType = 0;
	/**
	 * 结果图像部份
	 */
	protected Bitmap resultPicture;
	protected Canvas resultCanvas;

	public View getParentView() {
		return parentView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public TapDetectingView(Context context) {
		super(context);
		setBackgroundColor(0);
		picPaint = new Paint();
		picPaint.setAntiAlias(true);
		// A soft shadow offset 5 px right and down, in semi-transparent black, under anything
		// drawn with this paint.
		picPaint.setShadowLayer(0.4f, 5, 5, Color.argb(150, 0, 0, 0));
	}

	public void releaseObjects() {
		picPaint = null;
		orginPicture = null;
		currentRect=null;
	}

	public abstract Bitmap saveCurrentImage();

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// currentRect is null only before the first layout or after releaseObjects, so later
		// layouts keep the user's pan and zoom. If orginPicture is still null here, the rect stays
		// empty at 0,0 with zero size.
		if (this.currentRect == null) {
			setBackgroundColor(0);
			currentRect = new RectF();
			if (orginPicture != null) {
				// The 20-px margins are subtracted once from each dimension and then split by
				// centring, leaving 10 px on each side.
				currentRect = calcuateRectOfPicture(orginPicture, new RectF(0f,
						0f, getWidth(), getHeight()), 20f, 20f);
			}

			prevPicX = currentRect.left;
			prevPicY = currentRect.top;
			prevPicWidth = currentRect.right - currentRect.left;
			prevPicHeight = currentRect.bottom - currentRect.top;
			initialRect = new RectF(currentRect);
		}
	}

	/**
	 * 计算图片在给定的矩形中居中显示时的区域
	 * 
	 * @param pic
	 *            图片Bitmap
	 * @param viewRect
	 *            给定的矩形区域
	 * @param dx
	 *            x方向 图片四边至矩形边区域
	 * @param dy
	 *            y方向 图片四边至矩形边区域
	 * @return 计算出的居中图片的左上和右下坐标
	 */
	public static RectF calcuateRectOfPicture(Bitmap pic, RectF viewRect,
			float dx, float dy) {
		// Shrinks the picture and never enlarges it, keeping the aspect ratio. Example: a 400x600
		// view with 20/20 margins allows 380x580; a 1000x500 picture passes the height check, then
		// is cut to 380 wide and 500*380/1000 = 190 high. The result is (10, 205, 390, 395).
		// Coordinates are measured from 0,0, using only the width and height of viewRect.
		RectF rect = new RectF();
		// 可显示的最大区域
		float maxWidth = viewRect.width() - dx;
		float maxHeight = viewRect.height() - dy;

		// 图片原始区域
		float picWidth = pic.getWidth();
		float picHeight = pic.getHeight();

		// 等比例调整
		if (maxHeight < picHeight) {
			picWidth = picWidth * maxHeight / picHeight;
			picHeight = maxHeight;
		}

		if (maxWidth < picWidth) {

			picHeight = picHeight * maxWidth / picWidth;
			picWidth = maxWidth;
		}

		float left = (viewRect.width() - picWidth) / 2f;
		float top = (viewRect.height() - picHeight) / 2f;
		float right = left + picWidth;
		float bottom = top + picHeight;

		rect.set(left, top, right, bottom);
		return rect;
	}

	/**
	 * Needs onLayout to have run first, since both rects are created there.
	 */
	public void reset() {
		currentRect.set(this.initialRect);
		prevPicX = currentRect.left;
		prevPicY = currentRect.top;
		prevPicWidth = currentRect.right - currentRect.left;
		prevPicHeight = currentRect.bottom - currentRect.top;
	}

	public void zoomAndMoveWithMiddlePoint(float middlePointX,
			float middlePointY, float zoomTimes) {

		// Keeps the picture point that sat under the old midpoint under the new one. With prevPicX
		// 100, old mid 200, new mid 210 and zoom 2, the left edge becomes 210 - 100*2 = 10 and a
		// 300 width becomes 600. Zoom 1 is a plain move by the midpoint change. Callers must
		// update prevMiddlePoint afterwards.
		prevPicX = middlePointX - (prevMiddlePointX - prevPicX) * zoomTimes;
		prevPicY = middlePointY - (prevMiddlePointY - prevPicY) * zoomTimes;
		prevPicWidth = prevPicWidth * zoomTimes;
		prevPicHeight = prevPicHeight * zoomTimes;
		currentRect.set(prevPicX, prevPicY, prevPicX + prevPicWidth, prevPicY
				+ this.prevPicHeight);
		drawType = 1;
		invalidate();
	}

	public float calculateDistance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public void oneFingerTouchBegan(MotionEvent event) {
		prevFinger1X = event.getX();
		prevFinger1Y = event.getY();
		prevMiddlePointX = prevFinger1X;
		prevMiddlePointY = prevFinger1Y;
	}

	/**
	 * The first move after touch-down only arms panning; each later move shifts the picture by the
	 * finger's change since the previous event.
	 */
	public void oneFingerTouchMove(MotionEvent event) {
		if (!isMoving) {
			if (oneFingerMoveStart) {
				zoomAndMoveWithMiddlePoint(event.getX(0), event.getY(0), 1);
			} else {
				oneFingerMoveStart = true;
			}
			prevMiddlePointX = event.getX(0);
			prevMiddlePointY = event.getY(0);
		}
	}

	public void oneFingerTouchEnd(MotionEvent event) {
	}

	public void twoFingerTouchMove(MotionEvent event) {
		// The first two-finger move records the finger distance, midpoint and positions as a
		// baseline; later moves zoom by distance over the previous distance, e.g. 120/100 = 1.2.
		// The zero guard keeps the zoom at 1.
		if (twoFingerMoveStart) {
			float distance = calculateDistance(event.getX(0), event.getY(0),
					event.getX(1), event.getY(1));
			float zoomTimes = 1;
			if (prevPointsDistance != 0)
				zoomTimes = distance / prevPointsDistance;

			float dx1 = Math.abs(event.getX(0) - mx1);
			float dx2 = Math.abs(event.getX(1) - mx2);
			float dy1 = Math.abs(event.getY(0) - my1);
			float dy2 = Math.abs(event.getY(1) - my2);

			// 忽略过小的抖动和过大的跳变
			if((dx1 < 4 && dy1 < 4 && dx2<4 && dy2<4)|| dx1 >= 80 || dx2 >= 80 || dy1 >= 80 || dy2 >= 80) {
				return;
			}
			
			zoomAndMoveWithMiddlePoint(
					(event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event
							.getY(1)) / 2, zoomTimes);
			
			prevPointsDistance = distance;
			prevMiddlePointX = (event.getX(0) + event.getX(1)) / 2;
			prevMiddlePointY = (event.getY(0) + event.getY(1)) / 2;
			mx1 = event.getX(0);
			my1 = event.getY(0);
			mx2 = event.getX(1);
			my2= event.getY(1);
		} else {
			prevPointsDistance = calculateDistance(event.getX(0), event.getY(0),
					event.getX(1), event.getY(1));
			twoFingerMoveStart = true;
			prevMiddlePointX = (event.getX(0) + event.getX(1)) / 2;
			prevMiddlePointY = (event.getY(0) + event.getY(1)) / 2;
			mx1 = event.getX(0);
			my1 = event.getY(0);
			mx2 = event.getX(1);
			my2= event.getY(1);
		}
	}

	public void twoFingerTouchEnd(MotionEvent event) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// getAction() is not masked here, so the pointer index stays in the value; this is why the
		// combined constants such as ACTION_POINTER_2_DOWN are matched below.
		int eventaction = event.getAction();

		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				oneFingerTouchBegan(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				oneFingerTouchMove(event);
			} else if (event.getPointerCount() == 2) {
				twoFingerTouchMove(event);
				isMoving = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			// ACTION_UP ends every gesture, clearing all three flags so the next touch starts
			// fresh.
			if (isMoving) {
				twoFingerTouchEnd(event);

			} else {
				oneFingerTouchEnd(event);
			}
			isMoving = false;
			twoFingerMoveStart = false;
			oneFingerMoveStart = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:// 第二个点被按下
			if (event.getPointerCount() == 2) {
				// A second finger going down re-arms the two-finger baseline and stops one-finger
				// panning.
				isMoving = true;
				twoFingerMoveStart = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_1_UP:
			// When the first finger lifts and one remains, isMoving stays true, so that finger
			// does not pan until ACTION_UP.
			if (event.getPointerCount() == 1) {
				isMoving = true;
				oneFingerMoveStart = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_1_DOWN:
			if (event.getPointerCount() == 2) {
				isMoving = true;
				twoFingerMoveStart = false;
			}
			break;

		}

		// Returns true for every event so the view keeps getting the rest of the gesture.
		return true;
	}

	public float getPrevFinger1X() {
		return prevFinger1X;
	}

	public void setPrevFinger1X(float prevFinger1X) {
		this.prevFinger1X = prevFinger1X;
	}

	public float getPrevFinger1Y() {
		return prevFinger1Y;
	}

	public void setPrevFinger1Y(float prevFinger1Y) {
		this.prevFinger1Y = prevFinger1Y;
	}

	public float getPrevMiddlePointX() {
		return prevMiddlePointX;
	}

	public void setPrevMiddlePointX(float prevMiddlePointX) {
		this.prevMiddlePointX = prevMiddlePointX;
	}

	public float getPrevMiddlePointY() {
		return prevMiddlePointY;
	}

	public void setPrevMiddlePointY(float prevMiddlePointY) {
		this.prevMiddlePointY = prevMiddlePointY;
	}

	public float getPrevPointsDistance() {
		return prevPointsDistance;
	}

	public void setPrevPointsDistance(float prevPointsDistance) {
		this.prevPointsDistance = prevPointsDistance;
	}

	public float getPrevPicX() {
		return prevPicX;
	}

	public void setPrevPicX(float prevPicX) {
		this.prevPicX = prevPicX;
	}

	public float getPrevPicY() {
		return prevPicY;
	}

	public void setPrevPicY(float prevPicY) {
		this.prevPicY = prevPicY;
	}

	public float getPrevPicWidth() {
		return prevPicWidth;
	}

	public void setPrevPicWidth(float prevPicWidth) {
		this.prevPicWidth = prevPicWidth;
	}

	public float getPrevPicHeight() {
		return prevPicHeight;
	}

	public void setPrevPicHeight(float prevPicHeight) {
		this.prevPicHeight = prevPicHeight;
	}

	public float getScaleTimes() {
		return scaleTimes;
	}

	public void setScaleTimes(float scaleTimes) {
		this.scaleTimes = scaleTimes;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public Paint getPicPaint() {
		return picPaint;
	}

	public void setPicPaint(Paint picPaint) {
		this.picPaint = picPaint;
	}

	public Bitmap getOrginPicture() {
		return orginPicture;
	}

	/**
	 * Only affects the fit if set before the onLayout that builds currentRect.
	 */
	public void setOrginPicture(Bitmap orginPicture) {
		this.orginPicture = orginPicture;
	}

	public boolean isMoving() {
		return isMoving;
	}

	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}

	public boolean isOneFingerMoveStart() {
		return oneFingerMoveStart;
	}

	public void setOneFingerMoveStart(boolean oneFingerMoveStart) {
		this.oneFingerMoveStart = oneFingerMoveStart;
	}

	public boolean isTwoFingerMoveStart() {
		return twoFingerMoveStart;
	}

	public void setTwoFingerMoveStart(boolean twoFingerMoveStart) {
		this.twoFingerMoveStart = twoFingerMoveStart;
	}

	public RectF getCurrentRect() {
		return currentRect;
	}

	/**
	 * reset and zoomAndMoveWithMiddlePoint change currentRect in place, so a rect passed here is
	 * shared with this view; passing null makes the next onLayout fit the picture again.
	 */
	public void setCurrentRect(RectF currentRect) {
		this.currentRect = currentRect;
	}

	public int getDrawType() {
		return drawType;
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}

	public Bitmap getResultPicture() {
		return resultPicture;
	}

	public void setResultPicture(Bitmap resultPicture) {
		this.resultPicture = resultPicture;
	}

	public Canvas getResultCanvas() {
		return resultCanvas;
	}

	public void setResultCanvas(Canvas resultCanvas) {
		this.resultCanvas = resultCanvas;
	}

}
