/*
 * Base activity that ties a Flurry analytics session to the time the activity is visible: onStart
 * reads the Flurry key from manifest meta-data and opens a session, and onStop closes it.
 */
package com.raldefen.android.common.activity;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.log.FLog;

public class FActivity extends Activity {

	// Static
	private static final String TAG = "SolvalixCommon-FActivity"; // Please keep tag not exceed 23 length

	private static final String FLURRY_META_DATA_KEY = "FLURRY_APP_KEY";



	@Override
	protected void onStart() {
		super.onStart();

		// Flurry
		String flurryAppKey = FAppUtil.getMetaData(this, FLURRY_META_DATA_KEY);
		// With no key, only an error is logged and no session starts.
		if(flurryAppKey == null){
			FLog.e(TAG, "Flurry app key is null.");
		}else{
			FlurryAgent.onStartSession(this, flurryAppKey);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// This runs even when onStart started no session.
		FlurryAgent.onEndSession(this);
	}

}
