package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import standin.SocialService;

// Stand-in for the Tencent QQ Connect SDK's login page (com.tencent.tauth.TAuthView): a web view on the stand-in
// service's login page; when it is sent to the callback address, it broadcasts com.tencent.auth.BROWSER with the
// access token (or the error) from the address's fragment, and closes.
public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String callback = getIntent().getStringExtra("callback");
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(callback)) {
					return false;
				}
				String fragment = Uri.parse(url).getFragment();
				Uri values = Uri.parse("?" + (fragment == null ? "" : fragment));
				Intent intent = new Intent("com.tencent.auth.BROWSER");
				intent.putExtra("raw", url);
				intent.putExtra("access_token", values.getQueryParameter("access_token"));
				intent.putExtra("expires_in", values.getQueryParameter("expires_in"));
				intent.putExtra("error", values.getQueryParameter("error"));
				intent.putExtra("error_description", values.getQueryParameter("error_description"));
				sendBroadcast(intent);
				finish();
				return true;
			}
		});
		webView.loadUrl(SocialService.loginPage(TencentOpenAPI.NETWORK, getIntent().getStringExtra("client_id"), callback));
	}
}
