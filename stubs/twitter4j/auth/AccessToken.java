package twitter4j.auth;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): an access token and its secret.
public class AccessToken implements Authorization {
	private final String token;
	private final String tokenSecret;

	/**
	 * Unlike twitter4j, no user id is parsed from the token's prefix.
	 */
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
}
