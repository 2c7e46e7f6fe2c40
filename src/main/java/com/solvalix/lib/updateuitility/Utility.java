/*
 * Network and dialog helpers. startReadHttpRequest runs readHttp on a new thread and posts the
 * outcome to a Handler. readHttp does a blocking GET and returns the body as text. newYesNoDialog
 * builds a one- or two-button alert without showing it. isAppDebugable defers to FAppUtil.
 */
package com.solvalix.lib.updateuitility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.raldefen.android.common.app.FAppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {

	public static boolean isAppDebugable(Activity activity) {
		return FAppUtil.isAppDebugable(activity);
	}

	// GETs the URL on a worker thread and hands the body to the handler as msg.obj (null when the request failed).
	public static void startReadHttpRequest(final String url, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// The 15000 ms applies separately to connecting and to reading. The message is
					// sent from the worker thread and handled on the handler's own thread.
					msg.obj = readHttp(url, 15000);
				} catch (IOException e) {
					msg.obj = null;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public static String readHttp(String url, int timeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// Any status other than 200 becomes an IOException carrying the code, so callers only
			// ever get bodies of successful requests.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8, whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			// The connection is dropped whether the read succeeded or threw.
			connection.disconnect();
		}
	}

	// A dialog with a "yes" button (BUTTON_POSITIVE) and, unless noTextRes is 0, a "no" button (BUTTON_NEGATIVE).
	public static AlertDialog newYesNoDialog(Activity activity, String title, String message, int iconRes,
			int yesTextRes, int noTextRes, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(iconRes);
		// Both buttons share one listener, and its which argument tells them apart.
		builder.setPositiveButton(yesTextRes, listener);
		if (noTextRes != 0) {
			builder.setNegativeButton(noTextRes, listener);
		}
		return builder.create();
	}
}
