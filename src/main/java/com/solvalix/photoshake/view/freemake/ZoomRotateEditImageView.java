/*
 * Draws a bitmap as a framed photo: a white, shadowed rectangle fills the element rect, and the
 * bitmap is scaled into that rectangle inset by a border. drawElementInRect stores the element
 * rect as photoFrame, paints it, computes the inset and draws the whole bitmap there. The border
 * size reads display metrics through context, which is cast to Activity, so setContext must be
 * given an Activity before the first draw.
 */
package com.solvalix.photoshake.view.freemake;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class ZoomRotateEditImageView extends ZoomRotateEditView {

    protected Context context;
    protected Bitmap imageElement = null;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sets anti-aliasing and clears no flags for the later draws on any canvas it is set on.
     */
    private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
    public ZoomRotateEditImageView(Bitmap image, RectF frame, float originx,
                                   float originy) {
        super(frame, originx, originy);
        imageElement = image;
    }

    public Context getContext() {
        return context;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageElement(Bitmap imageElement) {
        this.imageElement = imageElement;
    }

    public Bitmap getImageElement() {
        return imageElement;
    }

    @Override
    public void resizeElement(RectF elementRect) {

    }

    @Override
    public void drawElementInRect(Canvas canvas, RectF elementRect) {
        // Must run before drawPhotoFrame, which paints photoFrame rather than its elementRect
        // argument.
        this.setPhotoFrameRect(elementRect);
        drawPhotoFrame(canvas, elementRect);
        RectF eRect = computePhotoRectWithFrame(elementRect);
        // A null source rect draws the whole bitmap, stretched to fill eRect whatever its aspect
        // ratio.
        canvas.drawBitmap(imageElement, null, eRect, null);

    }

    @Override
    public void initFrames(RectF frame, float originx, float originy) {
        super.initFrames(frame, originx, originy);
        // Keeps photoFrame matching the frame passed to the parent.
        this.setPhotoFrameRect(frame);
    }

    private void setPhotoFrameRect(RectF rect) {
        this.photoFrame = rect;
    }

    /**
     * The border is one thirtieth of the shorter side, clamped between 3 and 5 scaled-density
     * units; a 150 by 400 rect at scaledDensity 2 gives 5, which is raised to 6, so the photo is
     * inset 6 on every side.
     */
    private RectF computePhotoRectWithFrame(RectF rect) {
        float width;
        if (rect.width() < rect.height()) {
            width = rect.width() / 30.0f;
        } else {

            width = rect.height() / 30.0f;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        if (width < 3 * dm.scaledDensity) {
            width = 3 * dm.scaledDensity;
        }
        if (width > 5 * dm.scaledDensity) {
            width = 5 * dm.scaledDensity;
        }
        RectF newRect = new RectF(rect.left + width, rect.top + width,
                rect.right - width, rect.bottom - width);
        return newRect;
    }

    public void drawPhotoFrame(Canvas canvas, RectF elementRect) {
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShadowLayer(5, 3, 3, Color.BLACK);
        mPaint.setAntiAlias(true);
        // The filter stays on the canvas after this call, so it also applies to the bitmap drawn
        // next.
        canvas.setDrawFilter(pfd);
        canvas.drawRect(photoFrame, mPaint);
    }

}
