package t4j.http;

// Stand-in for the NetEase Weibo SDK t4j (not served): a request token and the login page that authorises it.
public class RequestToken {
	private final String token;
	private final String authenticationURL;

	public RequestToken(String token, String authenticationURL) {
		this.token = token;
		this.authenticationURL = authenticationURL;
	}

	public String getToken() {
		return token;
	}

	public String getAuthenticationURL() {
		return authenticationURL;
	}
}
