package twitter4j.auth;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): a request token and the login page that authorises it.
public class RequestToken {
	private final String authenticationURL;

	/**
	 * Only the login page is held; twitter4j's also carries token and secret.
	 */
	public RequestToken(String authenticationURL) {
		this.authenticationURL = authenticationURL;
	}

	public String getAuthenticationURL() {
		return authenticationURL;
	}
}
