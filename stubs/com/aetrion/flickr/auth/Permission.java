package com.aetrion.flickr.auth;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): what an app may do for the user.
public class Permission {
	public static final Permission WRITE = new Permission("write");
	private final String name;

	private Permission(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
