package weibo4andriod.http;

import standin.SocialService;

// Stand-in for the Sina Weibo SDK weibo4andriod (not served): an access token and its secret.
public class AccessToken {
	private final String token;
	private final String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public long getUserId() {
		String user = SocialService.user("sina", token);
		return user == null ? 0 : Math.abs((long) user.hashCode());
	}
}
