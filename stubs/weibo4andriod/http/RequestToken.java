package weibo4andriod.http;

import weibo4andriod.Weibo;
import weibo4andriod.WeiboException;

import standin.SocialService;

// Stand-in for the Sina Weibo SDK weibo4andriod (not served): a request token, its login page, and its exchange for the access token
// that its client then signs with.
public class RequestToken {
	private final Weibo weibo;
	private final String authenticationURL;

	public RequestToken(Weibo weibo, String authenticationURL) {
		this.weibo = weibo;
		this.authenticationURL = authenticationURL;
	}

	public String getAuthenticationURL() {
		return authenticationURL;
	}

	public AccessToken getAccessToken(String oauthVerifier) throws WeiboException {
		if (SocialService.user("sina", oauthVerifier) == null) {
			throw new WeiboException("401: verifier refused");
		}
		// Unlike the SDK, there is no OAuth exchange: the verifier itself becomes the token.
		AccessToken accessToken = new AccessToken(oauthVerifier, Long.toHexString(oauthVerifier.hashCode()));
		weibo.setOAuthAccessToken(accessToken);
		return accessToken;
	}
}
