/*
 * Holds one photo placed in a collage: its bitmap, bounding rect, rotation angle, file path, clip
 * path, owning view and two point lists. Setting a photo while a rect is already set trims that
 * rect to the photo's aspect ratio. Callers must therefore set the rect before the photo for the
 * fit to happen.
 */
package com.solvalix.photoshake.data;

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
	protected String filePath;
	protected View parentView;
	protected Path path;
	
	//add the pro data
	// control managed
	protected List<PointF> controlPoints;
	private List<PointF> points;

	public PhotoFM(){
		controlPoints = new ArrayList<PointF>();
	}
	
	public Bitmap getPhoto() {
		return photo;
	}
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
		if (rect != null && photo != null) {
			checkFrame();
		}
	}
	public RectF getRect() {
		return rect;
	}
	/**
	 * Stores the caller's RectF by reference, so a later checkFrame resizes that same object in
	 * place.
	 */
	public void setRect(RectF rect, boolean adjustForRatio) {
		this.rect = rect;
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
	 * Keeps left and top and scales the short side. A 400x200 photo in a 300-wide rect gets height
	 * 300*200/400 = 150, and a 200x400 photo in a 300-high rect gets width 150. Square photos
	 * leave the rect unchanged.
	 */
	private void checkFrame(){
		if (photo.getWidth()>photo.getHeight()) {
			int height=(int)(rect.width()* photo.getHeight()/photo.getWidth());
		    rect.set(rect.left, rect.top,rect.right, rect.top+height);
		}else if (photo.getWidth()<photo.getHeight()) {
			int width=(int)(photo.getWidth()* rect.height()/photo.getHeight());
		    rect.set(rect.left, rect.top, rect.left+width, rect.bottom);
		}
	}
	
	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}
	
	public List<PointF> getControlPoints() {
		return controlPoints;
	}
	public void setControlPoints(List<PointF> controlPoints) {
		this.controlPoints = controlPoints;
	}
	
	public List<PointF> getPoints() {
		return points;
	}
	public void setPoints(List<PointF> points) {
		this.points = points;
	}
	
	public void addControlPoints(PointF p){
		// Recreates the list if setControlPoints(null) cleared it.
		if (controlPoints == null) {
			controlPoints = new ArrayList<PointF>();
		}
		controlPoints.add(p);
	}
}
