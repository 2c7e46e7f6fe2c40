package com.aetrion.flickr.auth;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.people.User;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;

import standin.SocialService;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): the frob login: the login page sends the user back with a frob, which is exchanged for a token.
public class AuthInterface {
	private final String apiKey;

	public AuthInterface(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getFrob() throws IOException, SAXException, FlickrException {
		return Long.toHexString(System.nanoTime());
	}

	public URL buildAuthenticationUrl(Permission permission, String frob) throws IOException {
		return new URL(SocialService.loginPage(Flickr.NETWORK, apiKey, null) + "&perms=" + permission + "&frob=" + frob);
	}

	public Auth getToken(String frob) throws IOException, SAXException, FlickrException {
		return checkToken(frob);
	}

	public Auth checkToken(String token) throws IOException, SAXException, FlickrException {
		String user = SocialService.user(Flickr.NETWORK, token);
		if (user == null) {
			throw new FlickrException("98", "Invalid auth token");
		}
		Auth auth = new Auth();
		auth.setToken(token);
		auth.setPermission(Permission.WRITE);
		auth.setUser(new User(Long.toString(Math.abs((long) user.hashCode())) + "@N01", user));
		return auth;
	}
}
