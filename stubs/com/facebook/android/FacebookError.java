package com.facebook.android;

// Stand-in for the Facebook Android SDK 1.x (com.facebook.android, not served in that form): an error answer of the API.
public class FacebookError extends RuntimeException {

	/**
	 * Message only; the SDK's FacebookError also holds an error type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
