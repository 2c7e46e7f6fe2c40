/*
 * Shows an OAuth login page and returns the callback address to the activity that started it. Each
 * subclass passes its own layout, web view id, meta-data key for the callback prefix, and
 * preference file and key. The web view loads the "url" extra and stops at any navigation that
 * starts with the callback prefix. onResume also returns a URI stored in the preferences. Both
 * paths go through returnUri.
 */
package com.pelrero.diguo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.FAppUtil;

// A network's login page, as SHSinaOauthActivity: a web view on the extra "url"; when the page sends the
// user to the callback address named by the meta-data, the address goes back to the caller under "URI".
public abstract class OauthWebActivity extends FActivity {
	private final int layout;
	private final int webViewId;
	private final String callbackKey;
	private final String prefsKey;
	private final String prefsValueKey;

	protected OauthWebActivity(int layout, int webViewId, String callbackKey, String prefsKey, String prefsValueKey) {
		this.layout = layout;
		this.webViewId = webViewId;
		this.callbackKey = callbackKey;
		this.prefsKey = prefsKey;
		this.prefsValueKey = prefsValueKey;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		WebView wv = (WebView) findViewById(webViewId);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The prefix is read from meta-data on every navigation. A page whose address
				// starts with it is not loaded and becomes the result.
				String callbackUrl = FAppUtil.getMetaData(OauthWebActivity.this, callbackKey);
				if (url != null && url.startsWith(callbackUrl)) {
					returnUri(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("url")) {
			wv.loadUrl(b.getString("url"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A URI stored under the subclass's preference key ends the activity with it as soon as it
		// resumes.
		String uri = getSharedPreferences(prefsKey, MODE_PRIVATE).getString(prefsValueKey, null);
		if (uri != null) {
			returnUri(uri);
		}
	}

	/**
	 * Puts the URI under "URI" on the launching intent and returns it with RESULT_OK. It then
	 * clears the whole preference file so the next onResume does not return the same URI again,
	 * and finishes.
	 */
	private void returnUri(String uri) {
		Bundle bundle = new Bundle();
		bundle.putString("URI", uri);
		setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
		SharedPreferences.Editor editor = getSharedPreferences(prefsKey, MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		finish();
	}
}
