package jp.mixi.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import standin.SocialService;

// Stand-in for the mixi Graph API SDK (jp.mixi.android.sdk, not served): the session and the calls; the stand-in service (standin.SocialService) answers them.
public class MixiContainer {
	static final String NETWORK = "mixi";
	private static final String PREFS = "mixi-sdk-session";
	private final Config config;
	private Context context;
	private String token;
	private CallbackListener pendingAuthorize;

	MixiContainer(Config config) {
		this.config = config;
	}

	public void init(Activity activity) {
		context = activity.getApplicationContext();
		token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
	}

	/**
	 * The permissions are ignored here, though the SDK asks the network for them.
	 */
	public void authorize(Activity activity, String[] permissions, int requestCode, CallbackListener listener) {
		pendingAuthorize = listener;
		activity.startActivityForResult(new Intent(activity, MixiAuthActivity.class).putExtra("client_id", config.clientId), requestCode);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		CallbackListener listener = pendingAuthorize;
		pendingAuthorize = null;
		if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("URI") == null) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		String newToken = Uri.parse(data.getStringExtra("URI")).getQueryParameter("token");
		if (SocialService.user(NETWORK, newToken) == null) {
			if (listener != null) {
				listener.onError(new ErrorInfo("token refused"));
			}
			return;
		}
		token = newToken;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).commit();
		if (listener != null) {
			listener.onComplete(new Bundle());
		}
	}

	public boolean isAuthorized() {
		return SocialService.user(NETWORK, token) != null;
	}

	public void logout(Activity activity, int requestCode, CallbackListener listener) {
		SocialService.revoke(token);
		token = null;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		listener.onComplete(new Bundle());
	}

	/**
	 * Reads the whole stream and stores it with the endpoint's title parameter; contentType and
	 * length go unused, where the SDK would send them with the request.
	 */
	public void send(String endpoint, String contentType, InputStream stream, long length, CallbackListener listener) {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			stream.close();
			String id = SocialService.post(NETWORK, token, data.toByteArray(), Uri.parse(endpoint).getQueryParameter("title"));
			if (id == null) {
				listener.onError(new ErrorInfo("401: token refused"));
			} else {
				Bundle values = new Bundle();
				values.putString("id", id);
				listener.onComplete(values);
			}
		} catch (IOException e) {
			listener.onFatal(new ErrorInfo(e.getMessage()));
		}
	}

	public void close(Context context) {
		pendingAuthorize = null;
	}
}
