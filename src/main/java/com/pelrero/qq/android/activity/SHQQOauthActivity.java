/*
 * Runs an OAuth page in a WebView and hands the redirect URI back to the caller as the "URI" extra
 * with RESULT_OK. The result can arrive in two ways. Either the WebView tries to load a URL that
 * starts with the QQ_WEIBO_CALLBACK_URL metadata, or onResume finds a URI that
 * SHQQCallbackActivity saved in the shared "qquri" preferences. Both paths clear those preferences
 * before finishing.
 */
package com.pelrero.qq.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvalix.lib.sharekit.R;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.FAppUtil;

public class SHQQOauthActivity extends FActivity {
	private static final String KEY = "qquri";
	private static final String QQURIVAL = "qqurival";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.qq_web);
	    WebView wv = (WebView) findViewById(R.id.WebView_qq);
		Intent i = getIntent();
		// JavaScript and zoom are turned on, and a page is loaded, only when a "url" extra is
		// present; otherwise the WebView stays blank.
		if (!i.equals(null) && i.getExtras()!=null) {
			Bundle b = i.getExtras();
			if (b!=null && b.containsKey("url")) {
				String url = b.getString("url");
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setSupportZoom(true);
				wv.requestFocus();
				wv.loadUrl(url);
			}
		}
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final String CALLBACKURL = FAppUtil.getMetaData(SHQQOauthActivity.this, "QQ_WEIBO_CALLBACK_URL");
		    	if (url!=null && url.startsWith(CALLBACKURL)) {
		    		Bundle bundle = new Bundle();
		    		bundle.putString("URI", url);
					setResult(RESULT_OK, getIntent().putExtras(bundle));
		    		SharedPreferences.Editor editor = getSharedPreferences(KEY, MODE_PRIVATE).edit();
		    		// Wipes any URI saved earlier by SHQQCallbackActivity so a later onResume or
		    		// launch does not return it a second time.
		    		editor.clear();
					editor.commit();
					finish();
		    	}
				// The default handling is kept even after a match, so the WebView still loads the
				// URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Picks up the URI that SHQQCallbackActivity wrote in its onResume, under the same file
		// and key names.
		SharedPreferences pref = getSharedPreferences(KEY, MODE_PRIVATE);
		String uri = pref.getString(QQURIVAL, null);
		if (uri != null) {
			Bundle bundle = new Bundle();
    		bundle.putString("URI", uri);
			setResult(RESULT_OK, getIntent().putExtras(bundle));
    		SharedPreferences.Editor editor = getSharedPreferences(KEY, MODE_PRIVATE).edit();
    		// Clearing after the read makes the stored URI single use.
    		editor.clear();
			editor.commit();
			finish();
		}
	}
}
