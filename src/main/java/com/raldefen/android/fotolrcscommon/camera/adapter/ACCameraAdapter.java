/*
 * Base for per-camera launchers. Subclasses decide how to show the camera, album and preview
 * screens. This class holds the activity and camera type they act on and builds concrete adapters
 * by reflection from the type's class name. The activity must be set before any show or start
 * method runs, because every intent is built from it and started by it.
 */
package com.raldefen.android.fotolrcscommon.camera.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.raldefen.android.common.log.FLog;
import com.raldefen.android.fotolrcscommon.R;
import com.raldefen.android.fotolrcscommon.activity.ACCameraChooseActivity;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;

public abstract class ACCameraAdapter {

	public abstract void showCamera( boolean animated);
	
	public abstract void showAlbum( boolean animated);
	
	public abstract void showPreview(boolean animated);
	
	public abstract Object getCameraAlbumEvent();
	
	public abstract boolean hasAlbumPhotos();
	
	public final static String TAG = "SolvalixCS-ACCameraAdapter";
	
    private Activity activity = null;
    
    private ACCameraType cameraType;
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	
	public ACCameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(ACCameraType cameraType) {
		this.cameraType = cameraType;
	}

	/**
	 * Returns null when the type has no class name, the class can't be loaded or instantiated, the
	 * cast fails, or type is null. Each failure is only logged, so callers must check the result.
	 * The loaded class needs a public no-argument constructor.
	 */
	public static ACCameraAdapter createAdapterByType(Activity context, ACCameraType type) {
		ACCameraAdapter ada = null;
		try {
			String className = type.getCameraAdapterClassName();
			Log.d("debug-test","class name:"+className);
			if (className != null) {
				// Adapters live in the individual camera modules and are loaded reflectively
				ada = (ACCameraAdapter) Class.forName(className).newInstance();
				if (ada != null) {
					ada.setActivity(context);
					ada.setCameraType(type);
				}
			}else {
				FLog.e(TAG, "The camera adapter's class name is not defined in ACCameraType.");
			}
			
		} catch (Exception e) {
			FLog.e(TAG, e.getMessage());
		}
		return ada;
	}
	
	protected void startCameraActivity(Class<?> cameraClass, boolean animated) {
		Intent intent = new Intent(activity, cameraClass);
		// CLEAR_TOP reuses a camera activity already in the task and finishes the ones stacked
		// above it, instead of adding another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);	
	}
	
	protected void startAlbumActivity(Class<?> albumClass, boolean animated) {
		Intent intent = new Intent(activity, albumClass);
		activity.startActivity(intent);		
	}
	
	protected void startPreviewActivity(Class<?> previewClass, boolean animated) {
		startAlbumActivity(previewClass, animated);
	}
	
	public void showCameraChoose(boolean animated) {		
		Intent intent = new Intent(activity, ACCameraChooseActivity.class);
		// NO_HISTORY keeps the chooser out of the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(intent);
	}
	
	public Drawable getTopBarCameraIconRes() {
		Drawable res = null;
		// Multilen falls to the default branch, so the icon is null for it.
		switch (cameraType) {
		case ACCameraTypeNormal:
			res = activity.getResources().getDrawable(R.drawable.dzxj_btn);	
			break;
		case ACCameraTypeFX:
			res = activity.getResources().getDrawable(R.drawable.dzxj_btn_fx);	
			break;
		case ACCameraTypeFishEye:
			res = activity.getResources().getDrawable(R.drawable.dzxj_btn_fisheye);	
			break;
		default:
			break;
		}
		
		return res;
	}
}
