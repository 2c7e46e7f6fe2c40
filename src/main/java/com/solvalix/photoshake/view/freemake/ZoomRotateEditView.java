/*
 * Keeps one element on a canvas that the user can drag, rotate, resize by its handles or scale by
 * a factor, while subclasses supply the actual drawing and resizing. Two rectangles share one
 * center: elementFrame is the inner content area, and viewFrame is that area plus a 54-unit handle
 * margin on each side, which frameView turns back into elementFrame through getClipBounds. Each
 * touch is first rotated back by the element's angle so frameView can hit-test handles as if the
 * element were upright. touchBegan picks the edit type, touchMoved applies it, and touchEnded
 * fires the Delete or Edit action; each one then snapshots center, scale and rect as the base for
 * the next step.
 */
package com.solvalix.photoshake.view.freemake;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;

import com.solvalix.common.util.FTMathUtil;

public abstract class ZoomRotateEditView {
	/**
	 * Half of this, 18, times three gives the 54-unit margin kept between elementFrame and
	 * viewFrame on every side.
	 */
	protected static final int clipInitCornerWidth = 36;
	protected static final int half_clipInitCornerWidth = clipInitCornerWidth / 2;
	protected boolean selected;
	/**
	 * Set when the Edit handle is released and cleared again by the next touchBegan.
	 */
	protected boolean showAlphaSlider;
	
	protected ZoomRotateEditFrameView frameView = null;
	protected PointF center;				//中点
	/**
	 * The ratio zoomTimes/startTimes scales the snapshot rect in setZoomTimes. A startTimes of 0
	 * means no baseline yet.
	 */
	protected float zoomTimes;				//缩放倍数
	protected float startTimes;				//开始缩放倍数
	public float startFrameWidth;			//原始宽度
	protected float clipStartOffsetX;
	protected float clipStartOffsetY;
	protected PointF startFingerPoint = new PointF();
	protected ZoomRotateEditType curEditType;
	/**
	 * In radians, since it goes into FloatMath cos/sin; onDraw converts it with PolarToAngle
	 * before Canvas.rotate.
	 */
	protected float zoomFrameAngle;			//缩放角度
	protected float zoomStartAngleOffset;
	protected RectF imageViewStartRect = new RectF();
	protected PointF startCenterPoint = new PointF();
	
	protected RectF drawElementFrame = new RectF();
	
	/**
	 * Set by releasing on the Delete handle; while true, drawing and all touch handling are
	 * skipped, and nothing here clears it.
	 */
	protected boolean needRemove = false;
	
	/**
	 * Offset between touch coordinates and the element's local coordinates: drawing translates by
	 * it, and hit-testing adds it to center.
	 */
	protected float mOriginX = 0;
	protected float mOriginY = 0;
	
	protected RectF viewFrame;
	protected RectF elementFrame;
	protected RectF photoFrame = new RectF();

	public ZoomRotateEditView(RectF frame, float originx, float originy) {
		initFrames(frame, originx, originy);
	}
	
	/**
	 * For a frame of (0,0,100,80), viewFrame becomes (-54,-54,154,134) and center (50,40);
	 * elementFrame is then whatever frameView reports as its clip bounds.
	 */
	public void initFrames(RectF frame, float originx, float originy) {
		mOriginX = originx;
		mOriginY = originy;
		viewFrame = new RectF(frame.left - half_clipInitCornerWidth * 3, frame.top - half_clipInitCornerWidth * 3,
				frame.right + half_clipInitCornerWidth * 3, frame.bottom + half_clipInitCornerWidth * 3);
		center = new PointF(viewFrame.centerX(), viewFrame.centerY());
		startCenterPoint.x = center.x;
		startCenterPoint.y = center.y;
		// With startTimes at 0, the next setZoomTimes adopts its own argument as the baseline, so
		// the first scale factor is 1.
		startTimes = 0;
		zoomTimes = 1;

		// frameView is kept across re-inits and only reset to the new bounds.
		if (this.frameView == null) {
			this.frameView = new ZoomRotateEditFrameView(viewFrame);
		} else {
			this.frameView.resetFrame(viewFrame);
		}
		elementFrame = this.frameView.getClipBounds();
		// Field-by-field copy so the snapshot stays separate from elementFrame.
		imageViewStartRect.left = elementFrame.left;
		imageViewStartRect.right = elementFrame.right;
		imageViewStartRect.top = elementFrame.top;
		imageViewStartRect.bottom = elementFrame.bottom;
		
		clipStartOffsetX = 0;
		clipStartOffsetY = 0;
		zoomStartAngleOffset = 0;
	}
	
	public abstract void resizeElement(RectF frame);
	
	@SuppressLint("WrongCall")
	public void onDraw(Canvas canvas) {
		if (!this.needRemove){
			float angle = FTMathUtil.PolarToAngle(zoomFrameAngle);
			// The translate and rotate are undone below in reverse order, so the canvas is back in
			// its earlier state for whatever draws next.
			canvas.translate(mOriginX, mOriginY);
			canvas.rotate(angle, center.x, center.y);

			if (selected) {
				this.frameView.onDraw(canvas);
			}
			
			this.drawElementInRect(canvas, elementFrame);
			
			canvas.rotate(-angle, center.x, center.y);
			canvas.translate(-mOriginX, -mOriginY);
		}
	}
	
	public void setBeenSelected(boolean isSelected) {
		this.selected = isSelected;
	}
	
	/**
	 * True only on the Move (body) area, while isTouchIn accepts any area other than Non, handles
	 * included.
	 */
	public boolean isSelected(float[] touch) {
		boolean result = false;
		if (!this.needRemove){
			float[] curLocationPoint = getRotatedPositon(new PointF(touch[0], touch[1]));
			ZoomRotateEditType curType = frameView.getZoomRotateEditTypeWithCurPoint(curLocationPoint, mOriginX, mOriginY);
			
			if (curType == ZoomRotateEditType.Move){
				result =  true;
			} 
		}
		return result;
	}

	public boolean isTouchIn(float[] touch) {
		boolean result = false;
		if(!this.needRemove){
			float[] curLocationPoint = getRotatedPositon(new PointF(touch[0], touch[1]));
			ZoomRotateEditType curType = frameView.getZoomRotateEditTypeWithCurPoint(curLocationPoint, mOriginX, mOriginY);
			if (curType != ZoomRotateEditType.Non) {
				result = true;
			}
		}
		return result;
	}


	/**
	 * Example: startTimes 2 and times 3 give curTimes 1.5, so a 100x80 snapshot becomes 150x120.
	 * The center is also multiplied, so position scales about the local origin (0,0). Touch
	 * handlers reset startTimes to zoomTimes, so the factor is relative to the state at the last
	 * touch.
	 */
	public void setZoomTimes(float originx, float originy, float times) {
		if (startTimes == 0) {
			startTimes = times;
		}
		zoomTimes = times;
		
		float curTimes = zoomTimes/startTimes;
		center.x = startCenterPoint.x * curTimes;
		center.y = startCenterPoint.y * curTimes;
		float newImageWidth  = curTimes * imageViewStartRect.width();
		float newImageHeight = curTimes * imageViewStartRect.height();
		elementFrame.left =   center.x - newImageWidth / 2;
		elementFrame.right =   center.x + newImageWidth / 2;
		elementFrame.top =  center.y - newImageHeight / 2;
		elementFrame.bottom = center.y + newImageHeight / 2;
		
		viewFrame.left = elementFrame.left - half_clipInitCornerWidth * 3;
		viewFrame.top = elementFrame.top - half_clipInitCornerWidth * 3;
		viewFrame.right = elementFrame.right + half_clipInitCornerWidth * 3;
		viewFrame.bottom = elementFrame.bottom + half_clipInitCornerWidth * 3;
		frameView.resetFrame(viewFrame);
		elementFrame = frameView.getClipBounds();
		
		resizeElement(elementFrame);
		mOriginX = originx;
		mOriginY = originy;
	}
	
	/**
	 * Rotates the touch by -zoomFrameAngle about the center shifted by the origin, keeping its
	 * distance to the pivot; the result stays in touch coordinates but matches the upright layout
	 * that frameView tests against.
	 */
	protected float[] getRotatedPositon(PointF touch){
		float[] curPoint = new float[2];
		PointF pivot = new PointF(center.x + mOriginX, center.y + mOriginY);
		float dis = FTMathUtil.distanceBetweenPoint(touch, pivot);
		float angle = FTMathUtil.PolarPosition(pivot, touch);
		angle -= zoomFrameAngle;
		curPoint[0] = pivot.x + FloatMath.cos(angle) * dis;
		curPoint[1] = pivot.y + FloatMath.sin(angle) * dis;
		return curPoint;
	}
	
	public void touchBegan(float[] touch) {
		if (!needRemove){
			PointF superLocationPoint = new PointF(touch[0], touch[1]);
			float [] curLocationPoint = getRotatedPositon(superLocationPoint);
			
			//得到触摸到图片的那个位置的类型，move，rotate， up ...
			curEditType = frameView.getZoomRotateEditTypeWithCurPoint(curLocationPoint,  mOriginX, mOriginY);
			if (curEditType == ZoomRotateEditType.Move) {
			   	// Keeps the finger-to-center offset so the drag does not snap the center to the
			   	// finger.
			   	clipStartOffsetX = superLocationPoint.x - viewFrame.centerX();
		    	clipStartOffsetY = superLocationPoint.y - viewFrame.centerY();
		    	startFingerPoint.x = superLocationPoint.x;
		    	startFingerPoint.y = superLocationPoint.y;
			} else if (curEditType == ZoomRotateEditType.Rotate) {
				// Stores the gap between the finger's angle and the current angle so rotation
				// continues smoothly instead of jumping to the finger.
				zoomStartAngleOffset = FTMathUtil.PolarPosition(center, superLocationPoint) - zoomFrameAngle;
			}else if(curEditType != ZoomRotateEditType.Non){
				startFingerPoint.x = superLocationPoint.x;
		    	startFingerPoint.y = superLocationPoint.y;
			}
			
			// Snapshot taken whatever the type, so a following setZoomTimes or move starts from
			// the current state.
			startTimes = zoomTimes;
			startCenterPoint.x = center.x;
			startCenterPoint.y = center.y;
			imageViewStartRect.left = elementFrame.left;
			imageViewStartRect.right = elementFrame.right;
			imageViewStartRect.top = elementFrame.top;
			imageViewStartRect.bottom = elementFrame.bottom;	
			showAlphaSlider = false;
		}
	}
	
	public void touchEnded(float[] touch) {
		if (!this.needRemove){
			PointF superLocationPoint = new PointF(touch[0], touch[1]);
			float [] curLocationPoint = getRotatedPositon(superLocationPoint);
			// Tests again at the release point, so Delete and Edit fire only if the finger is
			// released on that handle.
			curEditType = frameView.getZoomRotateEditTypeWithCurPoint(curLocationPoint, mOriginX, mOriginY);

			frameView.touchEnd();
			if (curEditType == ZoomRotateEditType.Move) {
				clipStartOffsetX = superLocationPoint.x - center.x;
		    	clipStartOffsetY = superLocationPoint.y - center.y;
		    	startFingerPoint.x = superLocationPoint.x;
		    	startFingerPoint.y = superLocationPoint.y;
			} else if (curEditType == ZoomRotateEditType.Rotate) {
				zoomStartAngleOffset = FTMathUtil.PolarPosition(center, superLocationPoint) - zoomFrameAngle;
			} else if (curEditType == ZoomRotateEditType.Delete) {
				this.needRemove = true;				
			} else if (curEditType == ZoomRotateEditType.Edit) {
				showAlphaSlider = true;
			} else if(curEditType != ZoomRotateEditType.Non){
				startFingerPoint.x = superLocationPoint.x;
		    	startFingerPoint.y = superLocationPoint.y;
			}
			zoomStartAngleOffset = FTMathUtil.PolarPosition(center, superLocationPoint) - zoomFrameAngle;
			// Back to Non, so further touchMoved calls change nothing until the next touchBegan.
			curEditType = ZoomRotateEditType.Non;
			startTimes = zoomTimes;
			startCenterPoint.x = center.x;
			startCenterPoint.y = center.y;
			imageViewStartRect.left = elementFrame.left;
			imageViewStartRect.right = elementFrame.right;
			imageViewStartRect.top = elementFrame.top;
			imageViewStartRect.bottom = elementFrame.bottom;			
		}
	}
	
	public void touchMoved(float[] touch) {
		 if (!this.needRemove) {

	    	PointF superLocationPoint = new PointF(touch[0], touch[1]);
	    	float [] curLocationPoint = getRotatedPositon(superLocationPoint);
	    	
			if (curEditType == ZoomRotateEditType.Move) {
				// Center follows the finger minus the offset saved in touchBegan; width and height
				// stay at the snapshot size.
				center.x = superLocationPoint.x - clipStartOffsetX;
				center.y = superLocationPoint.y - clipStartOffsetY;
				float newImageWidth = imageViewStartRect.width();
				float newImageHeight = imageViewStartRect.height();
				elementFrame.left = center.x - newImageWidth / 2;
				elementFrame.right = center.x + newImageWidth / 2;
				elementFrame.top = center.y - newImageHeight / 2;
				elementFrame.bottom = center.y + newImageHeight / 2;
				viewFrame.left = elementFrame.left - half_clipInitCornerWidth * 3;
				viewFrame.top = elementFrame.top - half_clipInitCornerWidth * 3;
				viewFrame.right = elementFrame.right + half_clipInitCornerWidth * 3;
				viewFrame.bottom = elementFrame.bottom + half_clipInitCornerWidth * 3;
				frameView.resetFrame(viewFrame);
				elementFrame = frameView.getClipBounds();
			} else if (curEditType == ZoomRotateEditType.Rotate) {
				zoomFrameAngle = FTMathUtil.PolarPosition(center, superLocationPoint) - zoomStartAngleOffset;
			} else if (curEditType == ZoomRotateEditType.Delete) {
				// During a Delete press only frameView is told where the finger is; geometry is
				// unchanged.
				frameView.getDeletingZoomRotateEditTypeWithCurPoint(curLocationPoint, mOriginX, mOriginY);
			} else if(curEditType != ZoomRotateEditType.Non){
				//坐标映射
				float curOffsetX = 0, curOffsetY = 0;
				// Start and current finger positions are re-expressed along the element's own axes
				// by subtracting zoomFrameAngle from their polar angles, so handle drags work at
				// any rotation.
				float dstart = FTMathUtil.distanceBetweenPoint(startFingerPoint, center);
				float angStart = FTMathUtil.PolarPosition(center, startFingerPoint);
				float dcur = FTMathUtil.distanceBetweenPoint(superLocationPoint, center);
				float angCur = FTMathUtil.PolarPosition(center, superLocationPoint);
				float daltStartX = dstart * FloatMath.cos(angStart - zoomFrameAngle), daltCurX = dcur * FloatMath.cos(angCur - zoomFrameAngle);
				float daltStartY = dstart * FloatMath.sin(angStart - zoomFrameAngle), daltCurY = dcur * FloatMath.sin(angCur - zoomFrameAngle);
				
				// For top handles, moving the finger toward the top grows the height: daltStartY
				// -50 and daltCurY -60 give an offset of 10.
				if (curEditType == ZoomRotateEditType.Up || curEditType == ZoomRotateEditType.UpLeft 
						|| curEditType == ZoomRotateEditType.UpRight) {
					curOffsetY = daltStartY - daltCurY;
				} else if (curEditType == ZoomRotateEditType.Down || curEditType == ZoomRotateEditType.DownLeft
						|| curEditType == ZoomRotateEditType.DownRight) {
					curOffsetY = daltCurY - daltStartY;
				}

				if (curEditType == ZoomRotateEditType.Left || curEditType == ZoomRotateEditType.UpLeft 
						|| curEditType == ZoomRotateEditType.DownLeft) {
					curOffsetX = daltStartX - daltCurX;
				} else if (curEditType == ZoomRotateEditType.Right || curEditType == ZoomRotateEditType.UpRight
						|| curEditType == ZoomRotateEditType.DownRight) {
					curOffsetX = daltCurX - daltStartX;
				}
				
				float cornerDis = 3 * half_clipInitCornerWidth;
		    	// Inner size plus both margins gives the outer size; the offset counts twice
		    	// because the center stays fixed and both sides move. Example: width 100 and
		    	// offset 10 give 100+108+20 = 228, so the element width becomes 120.
		    	float newWidth = elementFrame.width() + 2 * cornerDis + 2 * curOffsetX;
		    	float newHeight = elementFrame.height() + 2 * cornerDis + 2 * curOffsetY;
		      	// Clamps to 72 (4 x 18); the clamp to 108 below is the one that applies, since 108
		      	// is larger.
		      	if (newWidth < half_clipInitCornerWidth * 4) {
		      		newWidth = half_clipInitCornerWidth * 4;
		      		float delatWidth = (newWidth - elementFrame.width()) / 2;
		      	}
		      	if (newHeight < half_clipInitCornerWidth * 4) {
		      		newHeight = half_clipInitCornerWidth * 4;
		      		float delatHeight = (newHeight - elementFrame.height()) / 2;
		      	}

				newWidth = Math.max(newWidth, 2 * cornerDis);
				newHeight = Math.max(newHeight, 2 * cornerDis);

				viewFrame.left = center.x - newWidth/2;
				viewFrame.top = center.y - newHeight/2;
				viewFrame.right = center.x + newWidth/2;
				viewFrame.bottom = center.y + newHeight/2;
				frameView.resetFrame(viewFrame);
				elementFrame = frameView.getClipBounds();
				resizeElement(elementFrame);
				
				// Moves the reference to the current finger, so each move applies only the change
				// since the previous event.
				startFingerPoint.x = superLocationPoint.x;
				startFingerPoint.y = superLocationPoint.y;
			}
			// Snapshot after every move so scaling and the next gesture start from the shape as it
			// now is.
			startTimes = zoomTimes;
			startCenterPoint.x = center.x;
			startCenterPoint.y = center.y;
			imageViewStartRect.left = elementFrame.left;
			imageViewStartRect.right = elementFrame.right;
			imageViewStartRect.top = elementFrame.top;
			imageViewStartRect.bottom = elementFrame.bottom;			
	    }
	}
	
	public abstract void drawElementInRect(Canvas canvas, RectF frame);

	public float getZoomFrameAngle() {
		return zoomFrameAngle;
	}

	/**
	 * Radians; only stores the value, with no redraw or change to the frames.
	 */
	public void setZoomFrameAngle(float zoomFrameAngle) {
		this.zoomFrameAngle = zoomFrameAngle;
	}
}
