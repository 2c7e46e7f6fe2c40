package com.aetrion.flickr.contacts;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): one of the user's contacts.
public class Contact {
	private final String id;

	public Contact(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
