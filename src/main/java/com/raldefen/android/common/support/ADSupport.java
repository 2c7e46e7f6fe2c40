/*
 * Wraps the AdMob banner, interstitial and rewarded-video ads and the Tapjoy session for one
 * Android activity, behind a lazily created singleton. The constructor connects Tapjoy, and each
 * loader reads its ad unit ID through FAppUtil.getMetaData. Listener callbacks keep shared flags
 * and a counter that the ready-checks read, and they report dismissals to the registered
 * ADSupportListener. Rewarded videos are requested by a repeating 15-second timer whenever a flag
 * asks for one. The stored context is cast to Activity for lifecycle and UI-thread calls, so it
 * must be an Activity.
 */
package com.raldefen.android.common.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.raldefen.android.common.app.FAppUtil;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class ADSupport
{
    /**
     * Keys passed to FAppUtil.getMetaData to look up the Tapjoy SDK key and each ad unit ID.
     */
    private static final String Tapjoy_SDKKey_ID_META_DATA_KEY = "Tapjoy_SDKKey_ID";
	private static final String Admob_Video_Tracker_ID_META_DATA_KEY = "Admob_Video_Tracker_ID";
    private static final String Admob_Banner_Tracker_ID_META_DATA_KEY = "Admob_Banner_Tracker_ID";
    private static final String MoPub_Banner_Tracker_ID_META_DATA_KEY = "MoPub_Banner_Tracker_ID";
    private static final String Admob_Interstital_Tracker_ID_META_DATA_KEY = "Admob_Interstital_Tracker_ID";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ADSupport INSTANCE = null;

    /**
     * Cast to Activity in onStart, onStop and every runOnUiThread call, so a non-Activity context
     * fails with ClassCastException there.
     */
    private Context mContext = null;
    
    private AdView mAdmobAdView = null;
	
    private ADSupportListener adListener = null;
    
	private InterstitialAd adMobinterstitial = null;
    private RewardedVideoAd mRewardedVideoAd = null;
    private RewardedVideoAdListener mRewardedVideoAdListener = null;

    /**
     * Counts interstitials reported loaded and not yet closed; onAdLoaded adds one and onAdClosed
     * subtracts one.
     */
    private int adMobPrepareNums = 0;

    /**
     * Layout that currently holds the banner view, kept so loadBannerAD can detach the banner
     * before moving it.
     */
    private RelativeLayout mADContentLayout;
    /**
     * Monitor and flag for threadLockWait and setSuspend; both are read and written only inside
     * the synchronized blocks.
     */
    private String threadLockObj = "";
    private boolean suspend;

    Timer mADTimer = new Timer();
    TimerTask mShowAdmobTask = null;

    /**
     * Makes loadRewardedVideo set up the rewarded video only once.
     */
    private boolean didRewardVideoInitialize = false;
    /**
     * Starts true so the first timer tick sends a request; the listener sets it again after a
     * close, reward or load failure.
     */
    private boolean needNewRequestRewarded = true;
    private boolean didAdmobRewardedVideoLoaded = false;

    /**
     * Private so instances come only from getInstance; connects Tapjoy with logging enabled in the
     * connect flags and records the outcome as an analytics event.
     */
    private ADSupport(Context context)
    {
        mContext = context;

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        String tapjoySDKKey = FAppUtil.getMetaData(mContext, Tapjoy_SDKKey_ID_META_DATA_KEY);
        Tapjoy.connect(mContext, tapjoySDKKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                FlurryAgent.logEvent("Tapjoy onConnectSuccess");
            }
            @Override
            public void onConnectFailure() {
                FlurryAgent.logEvent("Tapjoy onConnectFailure");
            }
        });
        Tapjoy.setDebugEnabled(false);
    }

    /**
     * Synchronized so two threads cannot create two instances; the context argument is used only
     * by the first call and ignored after that.
     */
    public synchronized static ADSupport getInstance(Context context)
    {
        if (INSTANCE == null)
            INSTANCE = new ADSupport(context);

        return INSTANCE;
    }

    public void setADSupportListener(ADSupportListener pADSupportListener)
    {
        adListener = pADSupportListener;
    }

    public void onNewIntent(Intent intent)
    {

    }

    public void onStart()
    {
        Tapjoy.onActivityStart((Activity) mContext);
    }

    public void onStop()
    {
        Tapjoy.onActivityStop((Activity) mContext);
    }

    public void onDestroy()
    {

    }

    public void onPause()
    {

    }

    public void onResume()
    {

    }

    public void onBackPressed()
    {

    }

    /**
     * Creates the AdMob banner once and reuses it on later calls, moving it into the layout passed
     * in.
     */
    public void loadBannerAD(RelativeLayout adContentLayout)
    {
        if(mAdmobAdView == null) {
            mAdmobAdView = loadAdmobBannerAD();
        }
        else
        {
            // A view may have only one parent, and adding a view that is still attached throws
            // IllegalStateException, so it is removed from the previous layout first.
            mADContentLayout.removeView(mAdmobAdView);
        }
        mADContentLayout = adContentLayout;
        mADContentLayout.addView(mAdmobAdView);
	}
	
	public void loadInterstitalAd()
	{
        loadAdmobInterstitalAd();
	}
	 
	/**
	 * True while at least one loaded interstitial has not yet been closed.
	 */
	public boolean isGameAdmobInterstitialAdReady()
    {
    	return adMobPrepareNums > 0;
    }

    /**
     * Returns true once the counter is positive, before the posted runnable runs; the actual show
     * happens later on the UI thread and only if the ad is still loaded then.
     */
    public boolean showGameAdmobInterstitialAd()
    {
        FlurryAgent.logEvent("Admob Interstritial Will Show");
        boolean showAD = false;
        if (adMobPrepareNums > 0) {
        	
    		((Activity)mContext).runOnUiThread(new Runnable() {
    			
    		    public void run() {
        	        // Re-checked on the UI thread because the listener callbacks may have cleared
        	        // or replaced the ad since the count was read.
        	        if (adMobinterstitial != null) {
        	            if (adMobinterstitial.isLoaded()) {
        	                FlurryAgent.logEvent("Admob Interstritial Did Show");

        	                adMobinterstitial.show();
        	            }
        	        }
    		    }
    		});
            showAD = true;
        }
        return showAD;
    }

    public void showBannerAD(RelativeLayout adContentLayout, boolean fowardRevenue, int tracker) {
        showBannerAD(adContentLayout, fowardRevenue, tracker, 2);
    }

    /**
     * Acts only when tracker is 0, and only if loadBannerAD has already created the banner view;
     * the other arguments are not read.
     */
    public void showBannerAD(RelativeLayout adContentLayout, boolean fowardRevenue, int tracker, int pTime)
    {
        if (tracker == 0) {
            if (mAdmobAdView != null) {
                mAdmobAdView.setVisibility(View.VISIBLE);
                mAdmobAdView.bringToFront();
                Log.d("AD", "Banner adView(mAdmobAdView)");
            }
        }
    }

    public void cancelAdBannerShowNew()
    {
        if (mShowAdmobTask != null) {
            mShowAdmobTask.cancel();
            mShowAdmobTask = null;
        }
    }

    /**
     * Builds a standard-size banner, starts its request and attaches a listener that only logs;
     * the caller adds the returned view to a layout.
     */
    private AdView loadAdmobBannerAD()
    {
        AdView adView = new AdView(mContext);
        adView.setAdSize(AdSize.BANNER);
        String admobId = FAppUtil.getMetaData(mContext, Admob_Banner_Tracker_ID_META_DATA_KEY);
        adView.setAdUnitId(admobId);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adView.loadAd(adRequestBuilder.build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                FlurryAgent.logEvent("Admob:didClickAD");
                Log.d("Admob", "Admob onAdLeftApplication");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Admob", "Admob onAdFailedToLoad errorCode =" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.d("Admob", "Admob onAdLoaded");
            }
        });

        return adView;
    }

    /**
     * Each call replaces adMobinterstitial with a new ad and starts its request immediately.
     */
    private void loadAdmobInterstitalAd()
    {
        adMobinterstitial = new InterstitialAd(mContext);
        String admobId = FAppUtil.getMetaData(mContext, Admob_Interstital_Tracker_ID_META_DATA_KEY);
        adMobinterstitial.setAdUnitId(admobId);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adMobinterstitial.loadAd(adRequestBuilder.build());
        adMobinterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adMobPrepareNums++;
                Log.d("Admob", "Interstital ad loaded");
                FlurryAgent.logEvent("AdmobInterstitalAD loaded");
            }

            @Override
            public void onAdClosed() {
                // Pairs with the increment in onAdLoaded, so the ready count drops once this ad
                // has been shown and closed.
                adMobPrepareNums--;
                adMobinterstitial = null;
                // Requests the next interstitial right away, so another one is usually loading
                // while the game continues.
                loadInterstitalAd();

                if(adListener != null)
                    adListener.adDismiss();
            }

            @Override
            public void onAdLeftApplication() {
                // Clears and reloads here too, but leaves the counter unchanged.
                adMobinterstitial = null;
                loadInterstitalAd();

                if(adListener != null)
                    adListener.adDismiss();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Admob", "Interstital onAdFailedToLoad errorCode" + errorCode);
            }
        });
    }
	
	///ADMOB VIDEO
    public void loadRewardedVideo() {
        // Repeat calls return at once, so the listener and the polling timer are each set up a
        // single time.
        if (!didRewardVideoInitialize) {
            didRewardVideoInitialize = true;
            Log.d("AdmobRewardVideo", "loadRewardedVideo");
            loadAdmobRewardedVideo();
        }
    }

    private void loadAdmobRewardedVideo(){
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);

        mRewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() //廣告下載成功
            {
                didAdmobRewardedVideoLoaded = true;
                Log.d("AdmobRewardVideo", "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() //影片正在播放
            {
                Log.d("AdmobRewardVideo", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() //影片關閉
            {
                Log.d("AdmobRewardVideo", "onRewardedVideoAdClosed");
                // Marking a new request needed lets the next timer tick fetch a replacement video.
                needNewRequestRewarded = true;
                didAdmobRewardedVideoLoaded = false;
            }

            @Override
            public void onRewarded(RewardItem rewardItem) //影片完整播完, 任務完成
            {
                // adVideoDissmiss(1) is sent here and not in onRewardedVideoAdClosed, so the
                // listener hears about it only when a reward is granted.
                needNewRequestRewarded = true;
                if(adListener != null)
                    adListener.adVideoDissmiss(1);

                Log.d("AdmobRewardVideo", "onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) //廣告下載失敗
            {
                Log.d("AdmobRewardVideo", "onRewardedVideoAdFailedToLoad errorCode = " + errorCode);
                // A failed load is retried on the next 15-second tick.
                needNewRequestRewarded = true;
            }
        };

        mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);

        cacheAdmobRewardVideo();
    }

    /**
     * Each call schedules another repeating task on a new Timer, so calling it again adds a second
     * poller.
     */
    public void cacheAdmobRewardVideo() {
        final String admobVideoId = FAppUtil.getMetaData(mContext, Admob_Video_Tracker_ID_META_DATA_KEY);
        // Every 15 seconds, request a new rewarded video if one is needed
        TimerTask mShowAdmobVideoTask = new TimerTask()
        {
            public void run()
            {
                // Clearing both flags first stops the next ticks from repeating the request before
                // a callback sets needNewRequestRewarded again.
                if (needNewRequestRewarded) {
                    needNewRequestRewarded = false;
                    didAdmobRewardedVideoLoaded = false;
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        // These field initializers run on the timer thread when the runnable is
                        // built; only loadAd itself is posted to the UI thread.
                        Bundle extras = new Bundle();
                        final AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();

                        public void run() {
                            mRewardedVideoAd.loadAd(admobVideoId, adRequest);
                            Log.d("AdmobRewardVideo", "mRewardedVideoAd.loadAd(" + admobVideoId + ");");
                        }
                    });
                }
            }
        };

        // Runs at once, then every 15000 ms; for example, after a close at 20 s, the tick at 30 s
        // sends the new request.
        new Timer().schedule(mShowAdmobVideoTask, 0, 15000);
    }

    /**
     * Blocks the calling thread only while suspend is true; setSuspend(false) wakes it with
     * notifyAll.
     */
    public void threadLockWait()
    {
        synchronized (threadLockObj)
        {
            if(suspend)
            {
                try
                {
                    threadLockObj.wait();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setSuspend(boolean suspend)
    {
       synchronized (threadLockObj)
       {
           this.suspend = suspend;
           if(!suspend)
           {
               threadLockObj.notifyAll();
           }
        }
    }


    /**
     * Set by onRewardedVideoAdLoaded and cleared when a video is shown, when it closes, or when a
     * new request starts.
     */
    public boolean isRewardVideoReady()
    {
        return didAdmobRewardedVideoLoaded;
    }

    /**
     * The show happens later on the UI thread, and the method returns false in every case.
     */
    public boolean showRewardVideo()
    {
        ((Activity)mContext).runOnUiThread(new Runnable() {

            public void run() {
                if(mRewardedVideoAd != null) {
                    if (didAdmobRewardedVideoLoaded) {
                        // Cleared before show so a second call made before the video closes does
                        // not show it again.
                        didAdmobRewardedVideoLoaded = false;
                        mRewardedVideoAd.show();
                    }
                }
            }
        });

        return false;
    }

}
