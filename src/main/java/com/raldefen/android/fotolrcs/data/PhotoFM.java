/*
 * Holds one photo placed in a layout cell, with its frame rectangle, rotation angle, owning view,
 * and an optional outline path with control points. When both photo and frame are present,
 * setPhoto, or setRect with adj true, runs checkFrame, so whichever is set second fits the frame
 * to the photo.
 */
package com.raldefen.android.fotolrcs.data;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PhotoFM {
    
    protected Bitmap photo;
    protected RectF rect;
    protected float angle;
    protected View parentView;
    
    protected Path path;
    protected List<PointF> controlPoints = new ArrayList<PointF>();
    
    public Bitmap getPhoto() {
        return photo;
    }
    
    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        //--检测比例！！
        if(rect != null && photo != null) {
            checkFrame();
        }
    }
    
    public RectF getRect() {
        return rect;
    }
    
    /**
     * The RectF is kept by reference, so checkFrame also resizes the caller's object; with adj
     * false it is stored unchanged.
     */
    public void setRect(RectF rect, boolean adj) {
        this.rect = rect;
        //--检测比例！！
        if(adj && rect != null && photo != null) {
            checkFrame();
        }
    }
    
    public float getAngle() {
        return angle;
    }
    
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /**
     * 把宽高不符合比例的框框调整下大小
     */
    private void checkFrame() {
        if(photo.getWidth() > photo.getHeight()) {//幅图
            int h = (int)(rect.width()*photo.getHeight()/photo.getWidth());
            rect.set(rect.left, rect.top, rect.right, rect.top + h);
        } else if(photo.getWidth() < photo.getHeight()) {//长图
            int w = (int)(photo.getWidth()*rect.height()/photo.getHeight());
            rect.set(rect.left, rect.top, rect.left + w, rect.bottom);
        }
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public List<PointF> getControlPoints() {
        return controlPoints;
    }

    public void setControlPoints(List<PointF> controlPoints) {
        this.controlPoints = controlPoints;
    }

    /**
     * Recreates the list if setControlPoints was given null.
     */
    public void addControlPoints(PointF p) {
        if(this.controlPoints == null) {
            this.controlPoints = new ArrayList<PointF>();
        }
        this.controlPoints.add(p);
    }
    
}
