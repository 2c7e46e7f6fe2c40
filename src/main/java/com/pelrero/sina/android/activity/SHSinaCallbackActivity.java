/*
 * Receives a redirect whose URI is the launching intent's data. When that URI begins with the
 * callback URL from the manifest metadata entry SINA_WEIBO_CALLBACK_URL, it saves the whole URI
 * string under "sinaurival" in the private "sinauri" preferences, the entry SHSinaOauthActivity
 * reads and clears when it resumes.
 */
package com.pelrero.sina.android.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.solvalix.lib.sharekit.R;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.FAppUtil;

public class SHSinaCallbackActivity extends FActivity {

	private static final String KEY = "sinauri";
	private static final String SINAURIVAL = "sinaurival";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_web);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Uri uri = this.getIntent().getData();
		String CALLBACKURL = FAppUtil.getMetaData(this, "SINA_WEIBO_CALLBACK_URL");
		if (uri != null && uri.toString().startsWith(CALLBACKURL)) {
			SharedPreferences pref = this.getSharedPreferences(KEY, MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit(); 
			editor.putString(SINAURIVAL, uri.toString());
			editor.commit();
		}
		// Runs whether or not the URI matched, so this activity closes on its first resume.
		finish();
	}

}
