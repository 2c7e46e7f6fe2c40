/*
 * Adds Flurry analytics to the billing activity: onStart reads the app key from the manifest
 * meta-data and opens a session, and onStop closes it, each after the superclass step has run.
 */
package com.solvalix.photoshakepro.activity.editor;

import com.blundell.test.BillingServiceActivity;
import com.flurry.android.FlurryAgent;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.log.FLog;

public class BillingServiceFActivity extends BillingServiceActivity {
	private static final String FLURRY_META_DATA_KEY = "FLURRY_APP_KEY";
	private static final String TAG = "SolvalixCommon-FActivity";
	@Override
	protected void onStart() {
		super.onStart();
		String flurryAppKey = FAppUtil
				.getMetaData(this, FLURRY_META_DATA_KEY);
		// With no key, only an error is logged and no session starts; onStop still calls
		// onEndSession either way.
		if (flurryAppKey == null)
			FLog.e(TAG, "Flurry app key is null.");
		else
			FlurryAgent.onStartSession(this, flurryAppKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
