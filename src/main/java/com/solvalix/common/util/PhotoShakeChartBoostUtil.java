/*
 * Returns true for one call in every few, counting calls in SharedPreferences, so a caller can
 * throttle how often it shows something.
 */
package com.solvalix.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.raldefen.android.common.support.SolvalixSupport;

public class PhotoShakeChartBoostUtil {
    public static boolean firstOpen = true;
    public static final String CHART_BOOST_UTIL_INSTA = "com_raldefen_android_ipf_chartboost";
    public static final String CHART_BOOST_UTIL_PHOTO_COLLAGE = "com_solvalix_photoshake_chartboost";
    public static final String SHOW_COUNT = "show_count";

    /**
     * Context must be an Activity because of the cast. A location of "origin" switches to a
     * separate preference file and a period of 2 instead of 4.
     */
    public static boolean canShowChartBoost(Context context) {
        int x = 4;
        String chartboost = CHART_BOOST_UTIL_INSTA;
        String location = SolvalixSupport.getPhotoCollageLocation((Activity) context);
        if (location != null && location.equals("origin")) {
            // photo shake
            chartboost = CHART_BOOST_UTIL_PHOTO_COLLAGE;
            x = 2;
        }

        SharedPreferences settings = context.getSharedPreferences(chartboost, Context.MODE_PRIVATE);
        int count = settings.getInt(SHOW_COUNT, 0);
        // The stored count rises on every call, before the decision; with period 4 the calls that
        // read count 1, 5 or 9 return true.
        settings.edit().putInt(SHOW_COUNT, count + 1).commit();
        if (count % x == 1)
            return true;
        return false;
    }
}
