package com.pelrero.wy.android.activity;

import com.pelrero.diguo.OauthWebActivity;
import com.solvalix.lib.sharekit.R;

// NetEase Weibo's login page; WyShare reads the callback address's oauth_token.
public class SHWyOauthActivity extends OauthWebActivity {

	public SHWyOauthActivity() {
		super(R.layout.wy_web, R.id.WebView_wy, "NETEASE_WEIBO_CALLBACK_URL", "wyuri", "wyurival");
	}
}
