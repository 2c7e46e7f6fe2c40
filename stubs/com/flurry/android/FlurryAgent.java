package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): sessions and events go to the log only.
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.v(TAG, "start session " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.v(TAG, "end session");
	}

	public static void logEvent(String eventId) {
		Log.v(TAG, eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.v(TAG, eventId + " " + parameters);
	}
}
