package com.aetrion.flickr.people;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): a Flickr member.
public class User {
	private final String id;
	private final String username;

	public User(String id, String username) {
		this.id = id;
		this.username = username;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}
}
