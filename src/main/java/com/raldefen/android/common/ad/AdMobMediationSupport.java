/*
 * Keeps a single banner AdView in static fields and attaches it to a caller-supplied ViewGroup,
 * taking the ad unit id from app meta-data under a fixed key. addAdMobOnView builds and loads the
 * banner once and reuses it on later calls, moving it from its previous parent to the new one and
 * logging a Flurry event when a click leaves the app. addAdMobOnViewInCenter builds a fresh banner
 * 320 dip wide on every call. Both add methods set showAdmob, and destroyAdMob only clears it.
 */
package com.raldefen.android.common.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.support.DisplaySupport;

public class AdMobMediationSupport {

	// static


	private static final String ADMOB_META_DATA_KEY = "ADMOB_MEDIATION_ID";


	// End static


	// Data
	private static ViewGroup parentView = null; // 広告が追加されている親Viewを保持する
	private static AdView adView = null; // 再利用する
	private static boolean showAdmob = false;


	/**
	 * 広告を追加する
	 */
	public static void addAdMobOnView(Activity inActivity, ViewGroup inView){

		String adMobID = FAppUtil.getMetaData(inActivity, ADMOB_META_DATA_KEY);

		// The id is read on every call but used only here, when the banner and its listener are
		// first built.
		if(adView == null){
			// create admob view
			adView = new AdView(inActivity, AdSize.BANNER, adMobID);

			// request ad
			adView.loadAd(new AdRequest());

			// リスナー設定
			adView.setAdListener(new AdListener() {

				@Override
				public void onReceiveAd(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {

				}

				@Override
				public void onLeaveApplication(Ad arg0) {
					// Runs when a click on the ad takes the user out of the app.
					FlurryAgent.logEvent("Admob:didClickAD");
					Log.d("flurryLog", "Admob:didClickAD");
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				}

				@Override
				public void onDismissScreen(Ad arg0) {
				}
			});
		}

		// 前に親Viewに広告を追加している場合、親Viewから広告を取り除く
		if(parentView != null){
			// A view can have only one parent, so it is detached before being added again;
			// otherwise addView would throw IllegalStateException.
			parentView.removeView(adView);
			parentView = null;
		}

		parentView = inView;

		// add admob
		parentView.addView(adView);

		// リクエストを送る
		inActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parentView.requestLayout();
			}
		});

		Log.d("AdmobLog", "addAdMobOnView");
		showAdmob = true;
	}


	/**
	 * 広告を追加する
	 */
	public static void addAdMobOnViewInCenter(Activity inActivity, ViewGroup inView){
		String adMobID = FAppUtil.getMetaData(inActivity, ADMOB_META_DATA_KEY);

		// create admob view
		adView = new AdView(inActivity, AdSize.BANNER, adMobID);

		// add admob view
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(inActivity, 320), ViewGroup.LayoutParams.WRAP_CONTENT); // Px for density

		inView.addView(adView, lp);
		parentView = inView;

		// request ad
		adView.loadAd(new AdRequest());

		Log.d("AdmobLog", "addAdMobOnViewInCenter");
		showAdmob = true;
	}


	/**
	 * 表示フラグをリセットする
	 */
	public static void destroyAdMob(){
		if(showAdmob){
		}
		showAdmob = false;
	}

}
