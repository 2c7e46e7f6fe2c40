/*
 * Application class that adds a public background drawable field and always answers false from
 * isLocationable.
 */
package com.solvalix.photoshake;

import android.graphics.drawable.Drawable;

import com.raldefen.android.fotolrcs.app.SolvalixCSAppMulti;

import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;

public class PhotoShakeApplication extends SolvalixCSAppMulti implements
		SKApplicationDelegate {
	public Drawable background;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public boolean isLocationable() {
		return false;
	}

}
