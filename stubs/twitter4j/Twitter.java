package twitter4j;

import twitter4j.auth.AccessToken;
import twitter4j.auth.Authorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.Configuration;

import standin.SocialService;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): the client; the stand-in service (standin.SocialService) answers its calls.
public class Twitter {
	static final String NETWORK = "twitter";
	private String consumerKey;
	private String consumerSecret;
	private AccessToken accessToken;

	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
		if (consumerKey == null) {
			throw new TwitterException("401: no consumer key");
		}
		return new RequestToken(SocialService.loginPage(NETWORK, consumerKey, callbackURL));
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
		if (SocialService.user(NETWORK, oauthVerifier) == null) {
			throw new TwitterException("401: verifier refused");
		}
		// Unlike twitter4j, which exchanges the request token with Twitter, this stub builds the
		// token from the verifier and ignores the request token.
		accessToken = new AccessToken(oauthVerifier, Long.toHexString(oauthVerifier.hashCode()));
		return accessToken;
	}

	public AccessToken getOAuthAccessToken() throws TwitterException {
		if (accessToken == null) {
			throw new TwitterException("401: no access token");
		}
		return accessToken;
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	private String user() throws TwitterException {
		String user = SocialService.user(NETWORK, accessToken == null ? null : accessToken.getToken());
		if (user == null) {
			throw new TwitterException("401: access token refused");
		}
		return user;
	}

	public long getId() throws TwitterException {
		return Math.abs((long) user().hashCode());
	}

	public String getScreenName() throws TwitterException {
		return user();
	}

	public Configuration getConfiguration() {
		return new ConfigurationBuilder().setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret)
				.setOAuthAccessToken(accessToken == null ? null : accessToken.getToken()).build();
	}

	public Authorization getAuthorization() {
		return accessToken;
	}

	public void updateStatus(String status) throws TwitterException {
		SocialService.store(NETWORK, user(), null, status);
	}

	public IDs getFriendsIDs(long cursor) throws TwitterException {
		user();
		// This stub always returns an empty page, while twitter4j returns the user's friend ids.
		return new IDs(new long[0]);
	}

	public void shutdown() {
		accessToken = null;
	}
}
