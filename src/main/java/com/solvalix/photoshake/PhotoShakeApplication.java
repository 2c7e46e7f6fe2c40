package com.solvalix.photoshake;

import android.app.Application;

import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;

public class PhotoShakeApplication extends Application implements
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
