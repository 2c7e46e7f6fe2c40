/*
 * Keeps one banner ad in static fields shared by every caller: addAdMobOnView builds a banner from
 * the ADMOB_ID manifest value, adds it to the given view and requests an ad, and destroyAdMob
 * destroys it only after such a call.
 */
package com.raldefen.android.common.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.raldefen.android.common.app.FAppUtil;

public class AdMobSupport {

	// static


	private static final String ADMOB_META_DATA_KEY = "ADMOB_ID";


	// End static


	// Data
	private static AdView adView = null;
	/**
	 * Set by addAdMobOnView and cleared by destroyAdMob; each add overwrites adView, so
	 * destroyAdMob reaches only the most recent banner.
	 */
	private static boolean showAdmob = false;


	/**
	 * 広告を追加する
	 */
	public static void addAdMobOnView(Activity inActivity, ViewGroup inView){

		String adMobID = FAppUtil.getMetaData(inActivity, ADMOB_META_DATA_KEY);

		// create admob view
		adView = new AdView(inActivity, AdSize.BANNER, adMobID);
		inView.addView(adView);
		// リクエストを送る
		adView.loadAd(new AdRequest());
		Log.d("AdmobLog", "addAdMobOnView");
		showAdmob = true;
	}


	/**
	 * Admobを無効にする
	 */
	public static void destroyAdMob(){
		if(showAdmob && adView != null){

			adView.destroy();

		}
		showAdmob = false;
	}

}
