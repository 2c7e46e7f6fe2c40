package com.renren.api.connect.android.exception;

// Stand-in for the Renren Connect SDK: an error answer of the API.
public class RenrenError extends RuntimeException {
	private final int errorCode;

	public RenrenError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
