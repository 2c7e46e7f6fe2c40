package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

// Stand-in for the Facebook Android SDK 1.x (com.facebook.android, not served in that form): the requests with a listener.
public class AsyncFacebookRunner {
	private final Facebook fb;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/**
	 * Listeners are called at once on the calling thread, unlike the SDK, which runs each request
	 * on a new thread.
	 */
	public void logout(Context context, RequestListener listener) {
		fb.logout();
		listener.onComplete("true", null);
	}

	public void request(Bundle parameters, RequestListener listener) {
		listener.onComplete(fb.request(parameters), null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		listener.onComplete(fb.request(parameters), state);
	}
}
