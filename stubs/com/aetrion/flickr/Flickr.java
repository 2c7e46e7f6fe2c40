package com.aetrion.flickr;

import com.aetrion.flickr.auth.Auth;
import com.aetrion.flickr.auth.AuthInterface;
import com.aetrion.flickr.comments.CommentsInterface;
import com.aetrion.flickr.contacts.ContactsInterface;
import com.aetrion.flickr.uploader.Uploader;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): the API's entry point for an app key.
public class Flickr {
	public static final String NETWORK = "flickr";
	private final String apiKey;
	private Auth auth;

	public Flickr(String apiKey, String sharedSecret, Transport transport) {
		this.apiKey = apiKey;
	}

	public Auth getAuth() {
		return auth;
	}

	public void setAuth(Auth auth) {
		this.auth = auth;
	}

	public AuthInterface getAuthInterface() {
		return new AuthInterface(apiKey);
	}

	public Uploader getUploader() {
		return new Uploader(this);
	}

	public CommentsInterface getCommentsInterface() {
		return new CommentsInterface(this);
	}

	public ContactsInterface getContactsInterface() {
		return new ContactsInterface(this);
	}

	// The token of the call: this thread's request context, else the Flickr object's own.
	public String token() throws FlickrException {
		Auth a = RequestContext.getRequestContext().getAuth();
		if (a == null) {
			a = auth;
		}
		if (a == null || standin.SocialService.user(NETWORK, a.getToken()) == null) {
			throw new FlickrException("98", "Invalid auth token");
		}
		return a.getToken();
	}
}
