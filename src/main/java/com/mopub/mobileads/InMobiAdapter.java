/*
 * Wraps an InMobi banner as a MoPub custom banner event. loadBanner reads the app and placement
 * ids from the server extras and initialises the InMobi SDK once per process. It then builds the
 * banner, parks it in a RelativeLayout added over the activity's content, and starts a load. The
 * InMobi listener turns load, display, dismiss and interaction callbacks into calls on the MoPub
 * listener; on success the banner is detached from that layer and handed to MoPub. onInvalidate
 * drops the listener and removes both views from their parents.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.mopub.common.util.Views;

import java.util.Map;

public final class InMobiAdapter extends CustomEventBanner {
    public static final String ACCOUND_ID_KEY = "account_id";
    public static final String APP_ID_KEY = "app_id";

    public static final String REPLACEMENT_ID_KEY = "replacement_id";

    private static final String DEFAULT_APP_ID = "YOUR_INMOBI_APP_ID_HERE";

    /**
     * Static, so every adapter instance shares it: the first load initialises the SDK with that
     * load's app id, and later loads skip init even if their extras carry a different id.
     */
    private static boolean isAppInitialized = false;

    private InMobiBanner iMBanner;
    private RelativeLayout layer;
    /**
     * Set only from an Activity context; toPixelUnits reads resources through it, so it must be
     * set before that method is called.
     */
    private Activity activity = null;

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener bannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        String appId = DEFAULT_APP_ID;
        String accountId = "";
        String replacementId = REPLACEMENT_ID_KEY;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Banner views and addContentView need an Activity, so any other context fails at once
        // with a null error code and nothing is built.
        if (activity == null) {
            bannerListener.onBannerFailed(null);
        } else {
            // Values are copied only when all three keys are present; otherwise the defaults
            // declared above stay in place.
            if (extrasAreValid(serverExtras)) {
                appId = serverExtras.get(APP_ID_KEY);
                accountId = serverExtras.get(ACCOUND_ID_KEY);
                replacementId = serverExtras.get(REPLACEMENT_ID_KEY);
            }
            if (!isAppInitialized) {
                InMobiSdk.init(activity, appId);
                isAppInitialized = true;
            }

            // The placement id string is parsed as a long; a non-numeric value makes
            // Long.parseLong throw NumberFormatException before any listener is attached.
            iMBanner = new InMobiBanner(activity, Long.parseLong(replacementId));
            
            iMBanner.setListener(new InMobiBanner.BannerAdListener() {
                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    bannerListener.onBannerExpanded();
                    Log.d("inMobiBanner---1", "onAdDisplayed");
                }

                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    bannerListener.onBannerCollapsed();
                    Log.d("inMobiBanner---1", "onAdDismissed");
                }

                @Override
                public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                }

                @Override
                public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                }

                @Override
                public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    bannerListener.onBannerClicked();
                    Log.d("inMobiBanner---1", "onAdInteraction");
                }

                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                    // A view may have only one parent, so the banner is detached from the holding
                    // layer before MoPub adds it to its own container.
                    if (iMBanner != null) {
                    	layer.removeView(iMBanner);
                        bannerListener.onBannerLoaded(iMBanner);
                    } else {
                        bannerListener.onBannerFailed(null);
                    }
                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    // Maps InMobi status codes onto MoPub error codes: an invalid request becomes
                    // a configuration error, an unreachable network becomes an invalid network
                    // state, and any code not listed falls through to UNSPECIFIED.
                    if (inMobiAdRequestStatus.getStatusCode() ==
                            InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR) {
                        bannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
                    } else if (inMobiAdRequestStatus.getStatusCode() ==
                            InMobiAdRequestStatus.StatusCode.REQUEST_INVALID) {
                        bannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                    } else if (inMobiAdRequestStatus.getStatusCode() ==
                            InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE) {
                        bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                    } else if (inMobiAdRequestStatus.getStatusCode() ==
                            InMobiAdRequestStatus.StatusCode.NO_FILL) {
                        bannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                    } else {
                        bannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
                    }

                    Log.d("inMobiBanner---1", "Banner ad failed to load with error: " +
                            inMobiAdRequestStatus.getMessage());
                }
            });

            //the following to make it centered at the bottom.
            layer = new RelativeLayout(activity);
            
            // The banner is sized at 320 by 50 dp converted to pixels; at density 2.0 that gives
            // 640 by 100 px.
            RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(toPixelUnits(320), toPixelUnits(50));
            bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            
            //add the iMBanner to layer
            layer.addView(iMBanner, bannerLayoutParams);
            
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toPixelUnits(320), toPixelUnits(50));
            bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            //adds the layer to activity to show
            activity.addContentView(layer, layoutParams);
            
            iMBanner.setRefreshInterval(-1);
            iMBanner.load();
        }
    }
    
    private boolean extrasAreValid(Map<String, String> extras) {
        return extras.containsKey(APP_ID_KEY)
                && extras.containsKey(ACCOUND_ID_KEY)
                && extras.containsKey(REPLACEMENT_ID_KEY);
    }
    
    /**
     * Converts dp to pixels by scaling with the screen density and rounding to the nearest int,
     * e.g. 50 dp at density 1.5 gives 75 px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    @Override
    public void onInvalidate() {
        // Clearing the listener first stops late InMobi callbacks from reaching a MoPub listener
        // that has already been invalidated.
        if (iMBanner != null) {
            iMBanner.setListener(null);
            Views.removeFromParent(iMBanner);
        }
        
        if(layer != null){
        	Views.removeFromParent(layer);
        }
    }
    
}
