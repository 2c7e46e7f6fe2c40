/*
 * Keeps one camera adapter for the whole process. The adapter is created the first time it is
 * asked for; after that it is only rebound to whichever activity asks. The class also holds an
 * untyped slot other code can park an object in, and tells the share kit delegate that location is
 * not supported.
 */
package com.raldefen.android.fotolrcscommon.app;

import android.app.Activity;
import android.app.Application;

import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;

public class SolvalixCSApp extends Application implements SKApplicationDelegate {
	
	private ACCameraAdapter currentAdapter = null;
	
	private Object factoryGlobal = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}	
	
	/**
	 * Rebinding points the cached adapter at the caller's activity so its intents start from that
	 * screen. If creation returns null the field stays null, so the next call tries again.
	 */
	public ACCameraAdapter getCurrentAdapter(Activity activity) {
		if (currentAdapter != null) {
			currentAdapter.setActivity(activity);
		}else {
			currentAdapter = ACCameraAdapter.createAdapterByType(activity, ACCameraType.getDefaultCameraType(activity));			
		}
		return currentAdapter;
	}
	
	/**
	 * The cameraType argument only matters when nothing is cached yet. Once an adapter exists, a
	 * different type is ignored and the cached one is returned.
	 */
	public ACCameraAdapter getCurrentAdapter(Activity activity, ACCameraType cameraType) {
		if (currentAdapter != null) {
			currentAdapter.setActivity(activity);
		}else { 
			if (cameraType == null) {
				currentAdapter = ACCameraAdapter.createAdapterByType(activity, ACCameraType.getDefaultCameraType(activity));	
			}else {
				currentAdapter = ACCameraAdapter.createAdapterByType(activity, cameraType);		
			}
		}
		return currentAdapter;
	}
	
	public void setCurrentAdapter(ACCameraAdapter ada) {
		currentAdapter = ada;
	}

	public Object getFactoryGlobal() {
		return factoryGlobal;
	}

	public void setFactoryGlobal(Object factoryGlobal) {
		this.factoryGlobal = factoryGlobal;
	}

	@Override
	public boolean isLocationable() {
		return false;
	}
}
