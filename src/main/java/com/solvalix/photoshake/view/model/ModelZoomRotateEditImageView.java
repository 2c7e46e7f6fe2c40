/*
 * Photo element that draws its bitmap clipped to a path taken from its photo, with drag and
 * drop-target feedback. While dragging, it leaves its own slot empty and draws a translucent copy
 * shifted by the finger offset. When marked as a drop target, it outlines its path in red. The
 * first bitmap replacement saves the previous bitmap so that a swap can later be reverted or
 * committed.
 */
package com.solvalix.photoshake.view.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.solvalix.common.util.FTMathUtil;
import com.solvalix.photoshake.data.PhotoFM;
import com.solvalix.photoshake.view.freemake.ZoomRotateEditImageView;

public class ModelZoomRotateEditImageView extends ZoomRotateEditImageView {
    protected Path path;
    protected Paint alphaPaint = new Paint();
    protected Paint moveIntoPaint;
    protected boolean isDrag;
    protected boolean isMoveInto;
    protected float beginX;
    protected float beginY;
    protected float moveX;
    protected float moveY;
    protected PhotoFM photo;
    protected Bitmap orginalImageElement;

    public PhotoFM getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoFM photo) {
        this.photo = photo;
        this.path = photo.getPath();
    }

    public boolean isDrag() {
        return isDrag;
    }

    public void setDrag(boolean isDrag) {
        this.isDrag = isDrag;
    }

    public boolean isMoveInto() {
        return isMoveInto;
    }

    public void setMoveInto(boolean isMoveInto) {
        this.isMoveInto = isMoveInto;
    }

    public ModelZoomRotateEditImageView(Bitmap element, RectF rect, float originX, float originY) {
        super(element, rect, originX, originY);
        // Alpha 175 out of 255 makes the dragged copy partly see-through.
        alphaPaint.setAlpha(175);
        moveIntoPaint = new Paint();
        moveIntoPaint.setStyle(Paint.Style.STROKE);
        moveIntoPaint.setColor(Color.RED);
        moveIntoPaint.setStrokeWidth(5f);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn once the element is flagged for removal.
        if (!needRemove) {
            float angle = FTMathUtil.PolarToAngle(zoomFrameAngle);
            // draw entire clip image element
            canvas.save();
            // The clip is set before the translate and rotate, so the path stays in untranslated
            // coordinates while the bitmap is drawn in the element's local, rotated space.
            canvas.clipPath(path);
            canvas.translate(mOriginX, mOriginY);
            canvas.rotate(angle, center.x, center.y);
            // While dragging, the slot's own image is skipped, leaving its clipped area empty.
            if (!isDrag) drawElementInRect(canvas, elementFrame);
            canvas.rotate(-angle, center.x, center.y);
            canvas.translate(-mOriginX, -mOriginY);
            canvas.restore();
            // draw frame view
            canvas.translate(mOriginX, mOriginY);
            canvas.rotate(angle, center.x, center.y);
            if (selected) {
                frameView.onDraw(canvas);
            }
            canvas.rotate(-angle, center.x, center.y);
            canvas.translate(-mOriginX, -mOriginY);
            if (isDrag) {
                canvas.save();
                // Translating first shifts both the clip path and the drawing by the drag offset,
                // so the copy follows the finger in the path's shape.
                canvas.translate(moveX, moveY);
                canvas.clipPath(path);
                RectF rect = new RectF(elementFrame);
                rect.left += moveX;
                rect.right += moveX;
                rect.top += moveY;
                rect.bottom += moveY;
                drawElementInRect(canvas, rect);
                canvas.restore();
            }
            if (isMoveInto) {
                // The outline is drawn last and unclipped, over the image.
                canvas.drawPath(path, moveIntoPaint);
            }
        }
    }

    @Override
    public void drawElementInRect(Canvas canvas, RectF rect) {
        Paint paint = null;
        // The translucent paint applies only while dragging; otherwise the bitmap is drawn with a
        // null paint, meaning default drawing.
        if (isDrag) {
            paint = alphaPaint;
        }
        canvas.drawBitmap(imageElement, null, elementFrame, paint);
    }

    public void dragTouchBegan(float[] pt) {
        beginX = pt[0];
        beginY = pt[1];
    }

    public void dragTouchEnded(float[] pt) {
        // Ending a drag zeroes the start point and the offset, so the next draw shows no shift.
        beginX = 0;
        beginY = 0;
        moveX = 0;
        moveY = 0;
    }

    public void dragTouchMoved(float[] pt) {
        // The offset is relative to the touch-down point: a start at (100, 50) and a move to (130,
        // 40) give (30, -10).
        moveX = pt[0] - beginX;
        moveY = pt[1] - beginY;
    }

    public Path getPath() {
        return path;
    }


    @Override
    public void setImageElement(Bitmap imageElement) {
        // Only the first replacement saves the old bitmap, so after several swaps the saved bitmap
        // is still the one held before the first swap.
        if (orginalImageElement == null)
            orginalImageElement = this.imageElement;
        super.setImageElement(imageElement);
    }

    public void resetMoveTo() {
        // If nothing was saved, the current bitmap is kept.
        if (orginalImageElement != null)
            this.imageElement = orginalImageElement;
    }

    public void applyMoveTo() {
        // Clearing the saved bitmap makes the current one the baseline for the next swap.
        orginalImageElement = null;
    }
}
