package weibo4andriod;

import weibo4andriod.http.AccessToken;
import weibo4andriod.http.ImageItem;
import weibo4andriod.http.RequestToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import standin.SocialService;

// Stand-in for the Sina Weibo SDK weibo4andriod (not served): the client; the stand-in service (standin.SocialService) answers its calls.
public class Weibo {
	static final String NETWORK = "sina";
	private String consumerKey;
	private AccessToken accessToken;

	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		if (consumerKey == null) {
			throw new WeiboException("401: no consumer key");
		}
		return new RequestToken(this, SocialService.loginPage(NETWORK, consumerKey, callbackURL));
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	private String user() throws WeiboException {
		String user = SocialService.user(NETWORK, accessToken == null ? null : accessToken.getToken());
		if (user == null) {
			throw new WeiboException("401: access token refused");
		}
		return user;
	}

	/**
	 * The id is ignored here: this stub always returns the user behind the access token, whereas
	 * the real SDK looks up the user with that id.
	 */
	public User showUser(String id) throws WeiboException {
		return new User(user());
	}

	// The status comes form-encoded, as it is sent.
	public void uploadStatus(String status, ImageItem item) throws WeiboException {
		try {
			SocialService.store(NETWORK, user(), item.getContent(), URLDecoder.decode(status, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new WeiboException(e.getMessage());
		}
	}

	public void updateStatus(String status) throws WeiboException {
		SocialService.store(NETWORK, user(), null, status);
	}

	public IDs getFriendsIDs(long cursor) throws WeiboException {
		user();
		return new IDs(new long[0]);
	}
}
