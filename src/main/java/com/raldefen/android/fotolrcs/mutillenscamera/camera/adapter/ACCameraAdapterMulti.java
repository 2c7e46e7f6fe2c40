/*
 * Opens MutilLensCameraActivity with the caller's animation flag; album and preview requests do
 * nothing, no album event is provided, and album photos are always reported as present.
 */
package com.raldefen.android.fotolrcs.mutillenscamera.camera.adapter;

import com.raldefen.android.fotolrcs.mutillenscamera.MutilLensCameraActivity;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;

public class ACCameraAdapterMulti extends ACCameraAdapter {

	@Override
	public void showCamera(boolean isNeedAnim) {
		startCameraActivity(MutilLensCameraActivity.class, isNeedAnim);
	}

	@Override
	public void showAlbum(boolean isNeedAnim) {
	}
	@Override
	public void showPreview(boolean isNeedAnim) {
	}
	@Override
	public Object getCameraAlbumEvent() {
		return null;
	}
	@Override
	public boolean hasAlbumPhotos(){
		return true;	
	}

}
