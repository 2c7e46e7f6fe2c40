package t4j;

import t4j.data.User;
import t4j.http.AccessToken;
import t4j.http.RequestToken;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import standin.SocialService;

// Stand-in for the NetEase Weibo SDK t4j (not served): the client; the stand-in service (standin.SocialService) answers its calls. A request token
// becomes an access token once the user has allowed it on the login page.
public class TBlog {
	static final String NETWORK = "wy";
	private String consumerKey;
	private AccessToken accessToken;

	/**
	 * The secret is ignored here, though the SDK signs its OAuth requests with it.
	 */
	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}

	public RequestToken getOAuthRequestToken() throws TBlogException {
		if (consumerKey == null) {
			throw new TBlogException("401: no consumer key");
		}
		// The request token is made locally from the clock instead of being fetched from the
		// network's server.
		String token = Long.toHexString(System.nanoTime());
		return new RequestToken(token, SocialService.loginPage(NETWORK, consumerKey, null, token));
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken) throws TBlogException {
		String token = SocialService.exchange(requestToken.getToken());
		if (token == null) {
			throw new TBlogException("401: request token not authorised");
		}
		accessToken = new AccessToken(token, Long.toHexString(token.hashCode()));
		return accessToken;
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	private String user() throws TBlogException {
		String user = SocialService.user(NETWORK, accessToken == null ? null : accessToken.getToken());
		if (user == null) {
			throw new TBlogException("401: access token refused");
		}
		return user;
	}

	public User verifyCredentials() throws TBlogException {
		String user = user();
		return new User(Math.abs((long) user.hashCode()), user);
	}

	public List<String> friendsNames() throws TBlogException {
		// The list is always empty once the token is accepted, where the SDK would return the
		// friends' names.
		user();
		return new ArrayList<String>();
	}

	public void updateImage(String status, File image) throws TBlogException {
		String user = user();
		try {
			RandomAccessFile in = new RandomAccessFile(image, "r");
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			in.close();
			SocialService.store(NETWORK, user, data, status);
		} catch (IOException e) {
			throw new TBlogException(e.getMessage());
		}
	}

	public void updateStatus(String status) throws TBlogException {
		SocialService.store(NETWORK, user(), null, status);
	}
}
