/*
 * Builds spread-server URLs and sends one GET per call on a new thread.
 * getCommonRequestStringComponent adds the app's package, version and language to the server
 * address, and appendUrlWithParams adds more query parameters. sendHttpRequest reads the body
 * through Utility.readHttp and posts the result to the delegate on the main looper. setDelegate
 * must be called before sending, since the callbacks use the delegate field.
 */
package com.g6677.spread.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.solvalix.lib.updateuitility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// One GET to the spread server on a worker thread; the answer or the failure reaches the delegate on the main thread.
public class NetService {
	private static final String SERVER_URL = "http://spread.example/spread/api";
	private NetServiceDelegate delegate;
	/**
	 * Bound to the main looper, so delegate callbacks run on the UI thread whichever thread sends
	 * the request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setDelegate(NetServiceDelegate delegate) {
		this.delegate = delegate;
	}

	// The server's address with what every request says about the app: its package, version and language.
	public static String getCommonRequestStringComponent(Context ctx) {
		// Stays empty if the package lookup fails, so the request still goes out with an empty
		// "ver".
		String version = "";
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", ctx.getPackageName());
		params.put("ver", version);
		params.put("lang", Locale.getDefault().getLanguage());
		return appendUrlWithParams(SERVER_URL, params);
	}

	public static String appendUrlWithParams(String url, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<String, String> param : params.entrySet()) {
			sb.append(sb.indexOf("?") < 0 ? '?' : '&');
			try {
				// Only values are URL-encoded; a null value becomes the text "null" through
				// String.valueOf.
				sb.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by Java, so this path is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	public void sendHttpRequest(final String url, final int timeout) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String body = Utility.readHttp(url, timeout);
					handler.post(new Runnable() {
						public void run() {
							delegate.didReceiveResponse(body, NetService.this);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							// A null exception message reaches the delegate as the text "null"
							// rather than as null.
							delegate.didFailToReceiveResponse(String.valueOf(e.getMessage()), NetService.this);
						}
					});
				}
			}
		}.start();
	}
}
