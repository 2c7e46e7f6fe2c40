/*
 * Application class that lazily builds a single multi-lens camera adapter and hands it to each
 * activity that asks, rebinding it to that activity on every call. A setter can replace or clear
 * the shared adapter, and an opaque factory object is held for callers.
 */
package com.raldefen.android.fotolrcs.app;

import android.app.Activity;

import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;
import com.raldefen.android.fotolrcs.mutillenscamera.camera.adapter.ACCameraAdapterMulti;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;

public class SolvalixCSAppMulti extends SolvalixCSApp implements SKApplicationDelegate {

	private ACCameraAdapter currentAdapter = null;
	private Object factoryGlobal = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public boolean isLocationable() {
		return false;
	}

	@Override
	public ACCameraAdapter getCurrentAdapter(Activity activity) {
		// The same adapter instance is reused across activities; only its activity reference is
		// updated.
		if (currentAdapter != null)
			currentAdapter.setActivity(activity);
		else {
			// Built only on first use, or after setCurrentAdapter(null), with the camera type
			// fixed to multi-lens.
			currentAdapter = new ACCameraAdapterMulti();
			currentAdapter.setActivity(activity);
			currentAdapter.setCameraType(ACCameraType.ACCameraTypeMultilen);
		}

		return currentAdapter;
	}

	@Override
	public void setCurrentAdapter(ACCameraAdapter currentAdapter) {
		this.currentAdapter = currentAdapter;
	}

	@Override
	public Object getFactoryGlobal() {
		return factoryGlobal;
	}

	@Override
	public void setFactoryGlobal(Object factoryGlobal) {
		this.factoryGlobal = factoryGlobal;
	}
}
