package com.aetrion.flickr;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): an error answer of the Flickr API.
public class FlickrException extends Exception {
	private final String errorCode;

	public FlickrException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
