package com.renren.api.connect.android;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenError;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SocialService;

// Stand-in for the Renren Connect SDK: the requests with a listener.
public class AsyncRenren {
	private final Renren renren;

	public AsyncRenren(Renren renren) {
		this.renren = renren;
	}

	/**
	 * Calls the listener at once on the caller's thread, unlike the SDK's worker thread; albumId,
	 * fileName and format go unused.
	 */
	public void uploadPhoto(long albumId, byte[] photo, String fileName, String caption, String format,
			RequestListener listener) {
		String id = renren.uploadPhoto(photo, caption);
		if (id == null) {
			listener.onRenrenError(new RenrenError(450, "session key refused"));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("pid", id).put("src", SocialService.url(Renren.NETWORK, id)).toString());
		} catch (JSONException e) {
			listener.onFault(e);
		}
	}

	public void requestJSON(Bundle parameters, RequestListener listener) {
		listener.onComplete(renren.requestJSON(parameters));
	}
}
