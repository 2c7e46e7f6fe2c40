package com.google.ads;

// Stand-in for the legacy AdMob SDK (com.google.ads): an ad request.
public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}
