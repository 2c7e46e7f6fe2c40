package com.pelrero.twitter.android.activity;

import com.pelrero.diguo.OauthWebActivity;
import com.solvalix.lib.sharekit.R;

// Twitter's login page; TwitterShare reads the callback address's oauth_verifier.
public class SHTwitterOauthActivity extends OauthWebActivity {

	public SHTwitterOauthActivity() {
		super(R.layout.twitter_web, R.id.WebView_twitter, "TWITTER_CALLBACK_URL", "tackletwitteruri", "tackletwitterurival");
	}
}
