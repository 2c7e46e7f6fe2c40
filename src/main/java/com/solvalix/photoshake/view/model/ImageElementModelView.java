/*
 * Extends the image element view with a drag mode in which one photo element can be dragged onto
 * another so that their bitmaps swap. In the drag state, touch events are mapped from view
 * coordinates into the result rectangle. They are then routed through began, moved and ended
 * handlers, which track the dragged element and the element under the finger in two shared fields.
 * Hit tests use each element's clip path, and the ended handler exchanges bitmaps only when both
 * fields are set. Swaps stay provisional until setApplyEditing keeps or reverts them on every
 * element.
 */
package com.solvalix.photoshake.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.solvalix.common.util.FTMathUtil;
import com.solvalix.photoshake.data.PhotoFM;
import com.solvalix.photoshake.view.freemake.ImageElementView;
import com.solvalix.photoshake.view.freemake.ZoomRotateEditView;

import java.util.List;

public class ImageElementModelView extends ImageElementView {
    protected static final int state_drag = 2;
    protected ModelZoomRotateEditImageView curDraggedElement = null;
    protected ModelZoomRotateEditImageView curMovedIntoElement = null;

    public ImageElementModelView(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // If the inherited current rectangle is still empty after layout, it falls back to the
        // full view bounds, so drag-mode touch mapping has a source rectangle.
        if (currentRect.isEmpty()) {
            currentRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void addNewElement(PhotoFM photo) {
        // At most ten elements are accepted; a call made when ten already exist does nothing.
        if (elementsList.size() < 10) {
            clearSelected();
            Bitmap elementImg = photo.getPhoto();
            RectF centerRect = photo.getRect();
            // The element is built from the photo's rectangle, and that rectangle's top-left
            // corner serves as its origin.
            ZoomRotateEditView zoomEditElement = new ModelZoomRotateEditImageView(
                    elementImg,
                    centerRect,
                    centerRect.left,
                    centerRect.top
            );
            zoomEditElement.startFrameWidth = resRectF.width();
            zoomEditElement.setZoomFrameAngle(photo.getAngle());
            ((ModelZoomRotateEditImageView) zoomEditElement).setPhoto(photo);
            elementsList.add(zoomEditElement);
            // The new element sits at the end of the list and becomes the active one.
            curActiveElement = elementsList.indexOf(zoomEditElement);
            zoomEditElement.setZoomTimes(resRectF.left, resRectF.top, 1.0f);
            drawResultImage();
        }
    }

    @Override
    public void clearAllElements() {
        clearSelected();
        // Through the subclass override, nulling each bitmap also stores the current bitmap as the
        // element's original if none was saved yet.
        for (ZoomRotateEditView e : elementsList) {
            ((ModelZoomRotateEditImageView) e).setImageElement(null);
        }
        elementsList.clear();
        // increase system gc to clear bitmap pixels;
        System.gc();
        Runtime.getRuntime().gc();

        curActiveElement = elementStartIndex - 1;
        invalidate();
    }

    public List<ZoomRotateEditView> getElementList() {
        return elementsList;
    }

    public RectF getResRectF() {
        return resRectF;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (operationType == state_drag) {
            if (operationType == state_drag) {
                // The touch point is converted from the current view rectangle into the result
                // rectangle, the space the element paths are tested in.
                float[] pt = FTMathUtil.coverPointInRectToRect(event.getX(), event.getY(), currentRect, resRectF);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragTouchBegan(pt);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragTouchMoved(pt);
                        break;
                    case MotionEvent.ACTION_UP:
                        dragTouchEnded(pt);
                        break;
                }
                // The result is redrawn after every drag-state event, and all such events are
                // consumed, including actions other than the three handled.
                drawResultImage();
                invalidate();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    protected void dragTouchBegan(float[] pt) {
        curDraggedElement = getCurrentTouched(pt);
        if (curDraggedElement != null) {
            curDraggedElement.setDrag(true);
            curDraggedElement.dragTouchBegan(pt);
            // Removing and re-adding moves the dragged element to the end of the list, so
            // getCurrentMoveInto finds any other element under the point before this one.
            elementsList.remove(curDraggedElement);
            elementsList.add(curDraggedElement);
        }
        invalidate();
    }

    protected void dragTouchMoved(float[] pt) {
        if (curDraggedElement != null) {
            curDraggedElement.dragTouchMoved(pt);
            // reset is move into status
            if (curMovedIntoElement != null)
                curMovedIntoElement.setMoveInto(false);
            // set current is move into status
            curMovedIntoElement = getCurrentMoveInto(pt);
            // Only one element is marked at a time, because the previous target was cleared before
            // the new one was looked up.
            if (curMovedIntoElement != null) {
                curMovedIntoElement.setMoveInto(true);
            }
        }
        invalidate();
    }

    protected void dragTouchEnded(float[] pt) {
        if (curDraggedElement != null) {
            curDraggedElement.dragTouchEnded(pt);
            curDraggedElement.setDrag(false);
        }
        // reset is move into status
        if (curMovedIntoElement != null)
            curMovedIntoElement.setMoveInto(false);

        // exchange image element
        if (curDraggedElement != null && curMovedIntoElement != null) {
            // Only the bitmaps are exchanged; paths, frames and list positions stay put, so each
            // photo now shows inside the other's shape.
            Bitmap dBitmap = curDraggedElement.getImageElement();
            Bitmap mBitmap = curMovedIntoElement.getImageElement();
            curDraggedElement.setImageElement(mBitmap);
            curMovedIntoElement.setImageElement(dBitmap);
        }
        // release objects
        curDraggedElement = null;
        curMovedIntoElement = null;
        invalidate();
    }

    /**
     * Returns the first element in list order whose path contains the point, or null when none
     * does.
     */
    protected ModelZoomRotateEditImageView getCurrentTouched(float[] pt) {
        ModelZoomRotateEditImageView touched = null;
        for (ZoomRotateEditView e : elementsList) {
            Path path = ((ModelZoomRotateEditImageView) e).getPath();
            if (isInPath(path, pt)) {
                touched = (ModelZoomRotateEditImageView) e;
                break;
            }
        }
        return touched;
    }

    protected ModelZoomRotateEditImageView getCurrentMoveInto(float[] pt) {
        ModelZoomRotateEditImageView movedInto = null;
        for (ZoomRotateEditView e : elementsList) {
            Path path = ((ModelZoomRotateEditImageView) e).getPath();
            if (isInPath(path, pt)) {
                movedInto = (ModelZoomRotateEditImageView) e;
                break;
            }
        }
        // The dragged element is never a drop target; with it at the list end, null here means the
        // point covers no other element.
        if (movedInto == curDraggedElement) {
            movedInto = null;
        }
        return movedInto;
    }

    protected boolean isInPath(Path path, float[] touched) {
        // Bounds and point are truncated to ints for the region test; for example, a point at
        // (10.9, 4.2) is checked as (10, 4).
        RectF r = new RectF();
        path.computeBounds(r, true);
        Region region = new Region();
        region.setPath(path, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
        return (region.contains((int) touched[0], (int) touched[1]));
    }

    /**
     * True keeps every swapped bitmap as the new baseline; false puts back each element's bitmap
     * saved before its first swap.
     */
    public void setApplyEditing(boolean isApply) {
        for (ZoomRotateEditView e : elementsList) {
            ModelZoomRotateEditImageView me = (ModelZoomRotateEditImageView) e;
            if (isApply) {
                me.applyMoveTo();
            } else {
                me.resetMoveTo();
            }
        }
    }
}
