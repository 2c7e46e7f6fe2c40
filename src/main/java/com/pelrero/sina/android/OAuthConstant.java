package com.pelrero.sina.android;

import weibo4andriod.http.AccessToken;

// Holds the Sina Weibo access token that SinaShare signs its calls with.
public class OAuthConstant {

	private static OAuthConstant instance = null;
	private AccessToken accessToken;

	private OAuthConstant() {
	}

	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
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
