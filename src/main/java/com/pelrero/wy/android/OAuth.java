package com.pelrero.wy.android;

import t4j.http.AccessToken;

// Holds the NetEase Weibo access token that WyShare signs its calls with.
public class OAuth {

	private static OAuth instance = null;
	private AccessToken accessToken;

	private OAuth() {
	}

	public static synchronized OAuth getInstance() {
		if (instance == null) {
			instance = new OAuth();
		}
		return instance;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
