package com.facebook.android;

// Stand-in for the Facebook Android SDK 1.x (com.facebook.android, not served in that form): a login dialog that could not load.
public class DialogError extends Throwable {

	/**
	 * Message only; the SDK's DialogError also holds an error code and the failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
