/*
 * Shares to QQ Weibo. login opens SHQQOauthActivity on the implicit-grant authorize page, and
 * authorizeCallback takes the access token from the fragment of the returned address. The token
 * and a send flag are kept in the "qq-session" preferences, which didConfiguration and
 * didSendConfiguration read. sendPhoto and uploadStatus post multipart requests to the open API on
 * a worker thread and report code 0 or 1 to the callback.
 */
package com.pelrero.qq.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.qq.android.activity.SHQQOauthActivity;
import com.pelrero.tumblr.android.util.HttpUtils;
import com.raldefen.android.common.app.FAppUtil;
import com.solvalix.lib.sharekit.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// QQ Weibo: an OAuth 2 login through SHQQOauthActivity (the token comes back in the callback address's
// fragment), then posts to the open API.
public class QQShare extends AbstractPelreRoImpl {
	private static final String KEY = "qq-session";
	private static final String TOKEN = "access-token";
	private static final String ISSEND = "is-send";
	private static final String API = "http://open.t.qq.com/api/t/";
	private final String appKey;
	private final String callbackUrl;

	public QQShare(Context context, PelreRoCallback callback) {
		super(context, callback);
		appKey = FAppUtil.getMetaData(context, "QQ_WEIBO_APP_KEY");
		callbackUrl = FAppUtil.getMetaData(context, "QQ_WEIBO_CALLBACK_URL");
	}

	private SharedPreferences session() {
		return mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	@Override
	public boolean login(Context context) {
		String url = "http://open.t.qq.com/cgi-bin/oauth2/authorize?response_type=token&client_id=" + appKey
				+ "&redirect_uri=" + Uri.encode(callbackUrl);
		Intent intent = new Intent(mContext, SHQQOauthActivity.class);
		intent.putExtra("url", url);
		((Activity) mContext).startActivityForResult(intent, 363738);
		return true;
	}

	@Override
	public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		Bundle params = new Bundle();
		// Code 1 tells the callback that login failed when the page returned no "URI".
		if (data == null || data.getExtras() == null || data.getExtras().get("URI") == null) {
			callback.onLoginComplete(1, "QQ", params);
			return false;
		}
		String fragment = Uri.parse(data.getExtras().get("URI").toString()).getFragment();
		// The fragment is parsed as a query string. For "cb#access_token=abc&expires_in=60" the
		// fragment is "access_token=abc&expires_in=60", and "?access_token=abc&expires_in=60"
		// yields "abc".
		String token = Uri.parse("?" + (fragment == null ? "" : fragment)).getQueryParameter("access_token");
		if (token == null) {
			callback.onLoginComplete(1, "QQ", params);
			return false;
		}
		// Saving a token also turns sending on.
		session().edit().putString(TOKEN, token).putBoolean(ISSEND, true).commit();
		callback.onLoginComplete(0, "QQ", params);
		return true;
	}

	@Override
	public boolean logout(Context context) {
		// Clears the token and the send flag together.
		session().edit().clear().commit();
		callback.onLogoutComplete(0, "QQ");
		return true;
	}

	@Override
	public boolean sendPhoto(String imagePath, String message) {
		Map<String, File> files = new HashMap<String, File>();
		// The file's name is the map key, which HttpUtils sends as the filename of a "data" part.
		files.put(new File(imagePath).getName(), new File(imagePath));
		post("add_pic", message, files, false);
		return true;
	}

	@Override
	public boolean uploadStatus(Context context, String message) {
		post("add", message, new HashMap<String, File>(), true);
		return true;
	}

	// Posts on a worker thread and reports the answer on this thread.
	private void post(final String action, String content, final Map<String, File> files, final boolean status) {
		final Map<String, String> fields = new HashMap<String, String>();
		fields.put("oauth_consumer_key", appKey);
		// With no saved token, the field carries the text "null".
		fields.put("access_token", String.valueOf(session().getString(TOKEN, null)));
		fields.put("format", "json");
		fields.put("content", content);
		// The Handler belongs to the thread calling post, which therefore needs a Looper; the
		// callback runs there. The status flag chooses onUploadStatus or onUploadComplete.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (status) {
					callback.onUploadStatus("", "QQ", msg.what);
				} else {
					callback.onUploadComplete("", "QQ", msg.what);
				}
			}
		};
		new Thread(new Runnable() {
			public void run() {
				boolean ok;
				try {
					ok = HttpUtils.post(API + action, fields, files);
				} catch (IOException e) {
					ok = false;
				}
				// Message code 0 means a 2xx answer; 1 means any other answer or an IOException.
				handler.sendEmptyMessage(ok ? 0 : 1);
			}
		}).start();
	}

	@Override
	public List<String> findFriends() {
		return null;
	}

	@Override
	public void getUserId() {
	}

	@Override
	public String getShareType() {
		return mContext.getString(R.string.qq_weibo);
	}

	@Override
	public boolean verifytheNetWork() {
		return true;
	}

	@Override
	public boolean didConfiguration() {
		return session().getString(TOKEN, null) != null;
	}

	@Override
	public boolean didSendConfiguration() {
		return session().getBoolean(ISSEND, false);
	}

	@Override
	public void setSendConfiguration(boolean sendConfig) {
		session().edit().putBoolean(ISSEND, sendConfig).commit();
	}
}
