package com.renren.api.connect.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.SocialService;

// Stand-in for the Renren Connect SDK: the session, its login dialog
// (a web view on the stand-in service's login page) and the REST calls, answered by standin.SocialService.
public class Renren {
	static final String NETWORK = "renren";
	private static final String PREFS = "renren-sdk-session";
	private static final String REDIRECT = "rrconnect://success";
	private final String apiKey;
	private String sessionKey;

	public Renren(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Ignores permissions and opens a local login page, unlike the SDK, which asks the network's
	 * servers for the listed permissions.
	 */
	public void authorize(final Activity activity, String[] permissions, final RenrenAuthListener listener) {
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
				String token = Uri.parse("?" + (fragment == null ? "" : fragment)).getQueryParameter("access_token");
				if (SocialService.user(NETWORK, token) == null) {
					listener.onRenrenAuthError(new RenrenAuthError("access token refused"));
					return true;
				}
				sessionKey = token;
				activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("session_key", token).commit();
				Bundle values = new Bundle();
				values.putString("access_token", token);
				listener.onComplete(values);
				return true;
			}
		});
		webView.loadUrl(SocialService.loginPage(NETWORK, apiKey, REDIRECT));
		dialog.show();
	}

	public boolean restorSessionKey(Context context) {
		sessionKey = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("session_key", null);
		return sessionKey != null;
	}

	public boolean isSessionKeyValid() {
		return SocialService.user(NETWORK, sessionKey) != null;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void logout(Context context) {
		SocialService.revoke(sessionKey);
		sessionKey = null;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Answers only four methods, with friends.get always an empty list; any other method gives
	 * error_code 3, where the SDK would pass it on to the REST server.
	 */
	public String requestJSON(Bundle parameters) {
		try {
			String user = SocialService.user(NETWORK, sessionKey);
			if (user == null) {
				return new JSONObject().put("error_code", 450).put("error_msg", "session key refused").toString();
			}
			// The uid comes from the hash of the user name, not from an account on the network.
			String uid = Long.toString(Math.abs((long) user.hashCode()));
			String method = parameters.getString("method");
			if ("users.getLoggedInUser".equals(method)) {
				return new JSONObject().put("uid", uid).toString();
			} else if ("users.getInfo".equals(method)) {
				return new JSONArray().put(new JSONObject().put("uid", uid).put("name", user)).toString();
			} else if ("friends.get".equals(method)) {
				return new JSONArray().toString();
			} else if ("status.set".equals(method)) {
				String id = SocialService.post(NETWORK, sessionKey, null, parameters.getString("status"));
				return new JSONObject().put("result", id == null ? 0 : 1).toString();
			}
			return new JSONObject().put("error_code", 3).put("error_msg", "unknown method " + method).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	String uploadPhoto(byte[] photo, String caption) {
		return SocialService.post(NETWORK, sessionKey, photo, caption);
	}
}
