package com.aetrion.flickr.auth;

import com.aetrion.flickr.people.User;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): a token with its user and permission.
public class Auth {
	private String token;
	private User user;
	private Permission permission;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}
}
