/*
 * Sends Google Analytics hits through two trackers, one for the app and one shared, both built
 * once by a lazily created singleton. The constructor reads each tracker id from the manifest
 * metadata via FAppUtil and creates the trackers with verbose SDK logging. Session and screen
 * methods send hits only to the app tracker, while the event method sends only to the common
 * tracker.
 */
package com.raldefen.android.common.support;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.raldefen.android.common.app.FAppUtil;

public class AnalyticsSupport {

    private static final String Degoo_Common_Tracker_ID_META_DATA_KEY = "Degoo_Common_Tracker_ID";
    private static final String App_Tracker_ID_META_DATA_KEY = "App_Tracker_ID";

    /**
     * Built from the id stored under the common tracker metadata key; it receives only the events
     * from sentEvent2CommonTracker.
     */
    Tracker tDegooCommon = null;
    Tracker tApp = null;

    GoogleAnalytics mGA = null;

    private static AnalyticsSupport INSTANCE = null;

    /**
     * Synchronized so concurrent first calls build one instance; the context from the first call
     * is the one used, and later contexts are ignored.
     */
    public synchronized static AnalyticsSupport getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsSupport(context);
        }
        return INSTANCE;
    }

    private AnalyticsSupport(Context context) {

        String Degoo_Common_Id = FAppUtil.getMetaData(context, Degoo_Common_Tracker_ID_META_DATA_KEY);
        String App_Id = FAppUtil.getMetaData(context, App_Tracker_ID_META_DATA_KEY);

        Log.d("GATag", "tApp id = " + App_Id);

        mGA = GoogleAnalytics.getInstance(context);
        mGA.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        tDegooCommon = mGA.newTracker(Degoo_Common_Id);
        tApp = mGA.newTracker(App_Id);
    }

    ///////////// Application View ///////////////////

    public void onStartSession() {
        // "&sc" is the session control parameter and "&cd" the screen name; each call marks a new
        // session.
        tApp.send(new HitBuilders.AppViewBuilder().setNewSession()
                .set("&sc", "start")
                .set("&cd", "MainGameActivity").build());
    }

    public void startScreen(String sScreenName) {
        tApp.send(new HitBuilders.ScreenViewBuilder().setNewSession()
                .set("&sc", "start")
                .set("&cd", sScreenName).build());
    }

    public void onEndSession() {
        // setNewSession puts "start" under "&sc", and the later set replaces it with "end", so
        // this hit closes the session.
        tApp.send(new HitBuilders.AppViewBuilder().setNewSession()
                .set("&sc", "end")
                .set("&cd", "MainGameActivity").build());
    }

    //////// Common Tracker Interface ///////////////////////

    public void sentEvent2CommonTracker(String category, String action, String label) {
        tDegooCommon.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

}
