package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

// Stand-in for the legacy AdMob SDK (com.google.ads): the banner view. No ad network can be had,
// so it shows nothing and reports no ad.
public class AdView extends RelativeLayout implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/**
	 * No listener callback ever fires here; AdMob reports each load as received or failed.
	 */
	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
