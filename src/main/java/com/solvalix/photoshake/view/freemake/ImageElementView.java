/*
 * Keeps an ordered list of ZoomRotateEditView elements, draws them in list order into the
 * inherited resultPicture bitmap sized to resRectF, and paints that bitmap scaled into the
 * inherited currentRect. The topmost element under ACTION_DOWN becomes curActiveElement, and later
 * move and up events go to it. Each handled touch and each addNewElement redraws the bitmap, and a
 * curActiveElement below elementStartIndex means no element is selected.
 */
package com.solvalix.photoshake.view.freemake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.solvalix.common.util.FTMathUtil;
import com.solvalix.photoshake.data.PhotoFM;

import java.util.ArrayList;
import java.util.List;

// A view holding photo elements that can be moved, zoomed and rotated: they are drawn into a result picture
// of resRectF's size, which is shown in currentRect; a touch picks the element under it and edits it.
public class ImageElementView extends TapDetectingView {
	public static int elementStartIndex = 0;
	protected static final int state_edit = 1;

	protected List<ZoomRotateEditView> elementsList = new ArrayList<ZoomRotateEditView>();
	/**
	 * elementStartIndex - 1, so -1 while elementStartIndex is 0, marks no active element; the
	 * touch handlers compare against elementStartIndex before indexing the list.
	 */
	protected int curActiveElement = elementStartIndex - 1;
	protected RectF resRectF = new RectF();
	protected int operationType = state_edit;

	public ImageElementView(Context context) {
		super(context);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only an empty resRectF is sized to the view, so a size already in resRectF is kept and
		// later layouts do not change it.
		if (resRectF.isEmpty()) {
			resRectF.set(0, 0, getWidth(), getHeight());
		}
	}

	public void addNewElement(PhotoFM photo) {
		addNewElementWithoutRefresh(photo);
		drawResultImage();
		invalidate();
	}

	public void addNewElementWithoutRefresh(PhotoFM photo) {
		clearSelected();
		RectF rect = photo.getRect();
		ZoomRotateEditView element = new ZoomRotateEditImageView(photo.getPhoto(), rect, rect.left, rect.top);
		element.setZoomFrameAngle(photo.getAngle());
		elementsList.add(element);
		curActiveElement = elementsList.indexOf(element);
	}

	/**
	 * Only invalidates: resultPicture still holds the old elements until drawResultImage runs
	 * again.
	 */
	public void clearAllElements() {
		clearSelected();
		elementsList.clear();
		curActiveElement = elementStartIndex - 1;
		invalidate();
	}

	public void clearSelected() {
		for (ZoomRotateEditView e : elementsList) {
			e.setBeenSelected(false);
		}
		curActiveElement = elementStartIndex - 1;
	}

	public void drawResultImage() {
		if (resRectF.width() <= 0 || resRectF.height() <= 0) {
			return;
		}
		// The bitmap and its canvas are rebuilt only when resRectF's truncated size changes, e.g.
		// 300.7 x 200 gives a 300 x 200 bitmap; otherwise the same bitmap is cleared to
		// transparent and reused.
		if (resultPicture == null || resultPicture.getWidth() != (int) resRectF.width()
				|| resultPicture.getHeight() != (int) resRectF.height()) {
			resultPicture = Bitmap.createBitmap((int) resRectF.width(), (int) resRectF.height(), Bitmap.Config.ARGB_8888);
			resultCanvas = new Canvas(resultPicture);
		}
		resultPicture.eraseColor(0);
		for (ZoomRotateEditView e : elementsList) {
			e.onDraw(resultCanvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (resultPicture != null && currentRect != null) {
			canvas.drawBitmap(resultPicture, null, currentRect, picPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (currentRect == null || currentRect.isEmpty()) {
			return false;
		}
		// The point goes through coverPointInRectToRect with currentRect as source and resRectF as
		// target, so elements are hit-tested in the frame they are drawn in.
		float[] pt = FTMathUtil.coverPointInRectToRect(event.getX(), event.getY(), currentRect, resRectF);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearSelected();
			// Searched from the end because later elements are drawn on top, so the visually
			// topmost hit wins; if none is hit, curActiveElement stays -1 from clearSelected.
			for (int i = elementsList.size() - 1; i >= 0; i--) {
				if (elementsList.get(i).isTouchIn(pt)) {
					curActiveElement = i;
					elementsList.get(i).setBeenSelected(true);
					elementsList.get(i).touchBegan(pt);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (curActiveElement >= elementStartIndex) {
				elementsList.get(curActiveElement).touchMoved(pt);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (curActiveElement >= elementStartIndex) {
				elementsList.get(curActiveElement).touchEnded(pt);
			}
			break;
		}
		drawResultImage();
		invalidate();
		return true;
	}

	@Override
	public Bitmap saveCurrentImage() {
		drawResultImage();
		return resultPicture;
	}
}
