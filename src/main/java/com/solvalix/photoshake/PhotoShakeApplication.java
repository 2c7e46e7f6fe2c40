package com.solvalix.photoshake;

import com.raldefen.android.fotolrcs.app.SolvalixCSAppMulti;

import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;

public class PhotoShakeApplication extends SolvalixCSAppMulti implements
		SKApplicationDelegate {
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public boolean isLocationable() {
		return false;
	}

}
