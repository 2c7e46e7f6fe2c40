package com.meltavex.android.exception;

// Stand-in for the Renren Connect SDK (renamed com.meltavex.android here): a failed authorisation.
public class RenrenAuthError extends RuntimeException {

	public RenrenAuthError(String message) {
		super(message);
	}
}
