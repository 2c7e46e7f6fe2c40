package jp.mixi.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import standin.SocialService;

// Stand-in for the mixi Graph API SDK (jp.mixi.android.sdk, not served): its login page, a web view on the stand-in service's login page; the
// callback address goes back to the caller under "URI".
public class MixiAuthActivity extends Activity {
	static final String REDIRECT = "mixi-connect://success";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(REDIRECT)) {
					return false;
				}
				setResult(RESULT_OK, new Intent().putExtra("URI", url));
				finish();
				return true;
			}
		});
		webView.loadUrl(SocialService.loginPage(MixiContainer.NETWORK, getIntent().getStringExtra("client_id"), REDIRECT));
	}
}
