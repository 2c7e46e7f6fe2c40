package com.blahti.example.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

// Stand-in for Bill Lahti's drag-and-drop sample (com.blahti.example.drag, not served): the layer that hands its
// touches to the DragController while a drag runs and draws the dragged copy. A drop leaves the children where
// they are: the controller's listener decides what a drop does.
public class DragLayer extends MyAbsoluteLayout implements DragSource, DropTarget {
	private DragController mDragController;

	public DragLayer(Context context) {
		super(context);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragController != null && mDragController.isDragging();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.isDragging()) {
			mDragController.onTouchEvent(ev);
			invalidate();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragController != null) {
			mDragController.drawDragView(canvas, this);
		}
	}
}
