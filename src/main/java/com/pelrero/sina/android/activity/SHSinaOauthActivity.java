/*
 * Shows the page given in the intent extra "url" in a WebView and waits for the callback URL from
 * the manifest metadata entry SINA_WEIBO_CALLBACK_URL. Whichever path sees that URL first produces
 * the result: either the WebView navigates to a URL starting with it, or onResume finds a URI that
 * SHSinaCallbackActivity saved in the shared "sinauri" preferences. Both paths return the URL as
 * the "URI" extra with RESULT_OK, clear those preferences and finish.
 */
package com.pelrero.sina.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvalix.lib.sharekit.R;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.FAppUtil;

public class SHSinaOauthActivity extends FActivity {

	private static final String KEY = "sinauri";
	private static final String SINAURIVAL = "sinaurival";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_web);
		
    	//Webview.
    	WebView wv = (WebView)findViewById(R.id.WebView_sina);
    	
		// Retrieving variables from the intent.
		Intent i = getIntent();
	    if (!i.equals(null))
	    {
			Bundle b = i.getExtras();
			if (b!= null && b.containsKey("url"))
			{
			    String url = b.getString("url");
			    wv.getSettings().setJavaScriptEnabled(true);
		    	wv.getSettings().setSupportZoom(true);
		    	wv.getSettings().setBuiltInZoomControls(true);
		    	wv.setInitialScale(39);
		    	
		    	wv.setWebViewClient(new WebViewClient()
		    	{
				    @Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url)
				    {
				    		String CALLBACKURL = FAppUtil.getMetaData(SHSinaOauthActivity.this, "SINA_WEIBO_CALLBACK_URL");
					        // Response url.
					    	if (url != null && url.startsWith(CALLBACKURL))
							{
						        // Create a bundle.
								Bundle bundle = new Bundle();
								// Put the callback url into the bundle.
								bundle.putString("URI", url);
						    	setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
						    	SharedPreferences pref = SHSinaOauthActivity.this.getSharedPreferences(KEY, MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit(); 
								// Clearing here keeps a stored URI from being returned again on a
								// later onResume.
								editor.clear();
								editor.commit();
								finish();
							}
			            // The base WebViewClient returns false, so the WebView still loads the URL
			            // itself, even right after the callback has been handled.
			            return super.shouldOverrideUrlLoading(view, url);
				    }	
		    	});
		    	
			    wv.loadUrl(url);
			}	
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
		
		SharedPreferences pref = this.getSharedPreferences(KEY, MODE_PRIVATE);
		String uri = pref.getString(SINAURIVAL, null);
		if (uri != null) {
			Bundle bundle = new Bundle();
			bundle.putString("URI", uri);
	    	setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
	    	SharedPreferences pref2 = this.getSharedPreferences(KEY, MODE_PRIVATE);
			SharedPreferences.Editor editor = pref2.edit(); 
			editor.clear();
			editor.commit();
			finish();
		}
	}

}
