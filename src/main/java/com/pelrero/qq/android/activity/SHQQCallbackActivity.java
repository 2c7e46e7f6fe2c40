/*
 * Catches a redirect intent whose data URI begins with the manifest metadata value
 * QQ_WEIBO_CALLBACK_URL, saves that whole URI into the private preferences file "qquri" under
 * "qqurival" for SHQQOauthActivity to read on its next resume, and then closes.
 */
package com.pelrero.qq.android.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.solvalix.lib.sharekit.R;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.FAppUtil;

public class SHQQCallbackActivity extends FActivity {
	/**
	 * The file and key names must match those in SHQQOauthActivity, or the saved URI is never
	 * found.
	 */
	private static final String KEY = "qquri";
	private static final String QQURIVAL = "qqurival";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.qq_web);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Uri uri = getIntent().getData();
		final String CALLBACKURL = FAppUtil.getMetaData(this, "QQ_WEIBO_CALLBACK_URL");
		if (uri!=null && uri.toString().startsWith(CALLBACKURL)) {
			SharedPreferences.Editor editor = getSharedPreferences(KEY, MODE_PRIVATE).edit();
    		editor.putString(QQURIVAL, uri.toString());
			editor.commit();
		}
		// Runs whether or not the URI matched, so this activity never stays on screen.
		finish();
	}
}
