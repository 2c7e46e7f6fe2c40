/*
 * Holds process-wide OAuth state: one lazily created instance carries a token and token secret,
 * and a single static Flickr client is shared by every caller. isSessionValid checks only the
 * token, not the secret.
 */
package com.pelrero.flickr.android;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.REST;

import javax.xml.parsers.ParserConfigurationException;

public class OAuthConstant {

	private static OAuthConstant instance = null;
	/**
	 * Static, so one client exists per process however the instance is obtained.
	 */
	private static Flickr flickr = null;
	private String token;
	private String tokenSecret;
	
	private OAuthConstant() {
	}

	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
		}
		return instance;
	}

	public Flickr getFlickr(String apikey, String shareSecret) throws ParserConfigurationException {
		// The key and secret from the first call build the client; arguments on later calls are
		// ignored.
		if (flickr == null) {
			flickr = new Flickr(apikey, shareSecret, new REST());
		}
		return flickr;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public boolean isSessionValid() {
		return (token != null);
	}
}
