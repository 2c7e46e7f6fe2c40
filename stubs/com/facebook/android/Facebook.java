package com.facebook.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.SocialService;

// Stand-in for the Facebook Android SDK 1.x (com.facebook.android, not served in that form): the session, its login dialog (a web view on the stand-in service's
// login page) and the graph and REST calls, answered by standin.SocialService.
public class Facebook {
	static final String NETWORK = "facebook";
	private static final String REDIRECT = "fbconnect://success";
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * The permissions and activityCode are ignored and only the web dialog is used, unlike the
	 * SDK, which asks for those permissions and may try single sign-on first.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		dialog.setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(REDIRECT)) {
					return false;
				}
				dialog.dismiss();
				String fragment = Uri.parse(url).getFragment();
				Uri values = Uri.parse("?" + (fragment == null ? "" : fragment));
				String token = values.getQueryParameter("access_token");
				if (SocialService.user(NETWORK, token) == null) {
					listener.onFacebookError(new FacebookError("access token refused"));
					return true;
				}
				setAccessToken(token);
				setAccessExpires(System.currentTimeMillis() + 1000L * Long.parseLong(values.getQueryParameter("expires_in")));
				Bundle bundle = new Bundle();
				bundle.putString("access_token", token);
				listener.onComplete(bundle);
				return true;
			}
		});
		webView.loadUrl(SocialService.loginPage(NETWORK, appId, REDIRECT));
		dialog.show();
	}

	/**
	 * Does nothing here, whereas the SDK finishes a single sign-on login from the activity result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Also asks the service whether the token is known, where the SDK checks only that a token is
	 * set and unexpired.
	 */
	public boolean isSessionValid() {
		return SocialService.user(NETWORK, accessToken) != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	void logout() {
		SocialService.revoke(accessToken);
		accessToken = null;
		accessExpires = 0;
	}

	private static String error(String message) {
		return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"" + message + "\"}}";
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		String user = SocialService.user(NETWORK, accessToken);
		if (user == null) {
			return error("access token refused");
		}
		try {
			if (graphPath.replace("/", "").equals("me")) {
				return new JSONObject().put("id", Long.toString(Math.abs((long) user.hashCode()))).put("name", user).toString();
			} else if (graphPath.equals("me/friends")) {
				return new JSONObject().put("data", new JSONArray()).toString();
			}
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
		return error("unknown path " + graphPath);
	}

	// The old REST API: photos.upload (picture, caption) and status.set (status).
	String request(Bundle parameters) {
		String method = parameters.getString("method");
		String id = null;
		if ("photos.upload".equals(method)) {
			CharSequence caption = parameters.getCharSequence("caption");
			id = SocialService.post(NETWORK, accessToken, parameters.getByteArray("picture"), caption == null ? null : caption.toString());
		} else if ("status.set".equals(method)) {
			id = SocialService.post(NETWORK, accessToken, null, parameters.getString("status"));
		}
		if (id == null) {
			return error("access token refused");
		}
		return "{\"pid\":\"" + id + "\",\"src\":\"" + SocialService.url(NETWORK, id) + "\"}";
	}
}
