package twitter4j.conf;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): the consumer and access keys.
public class Configuration {
	final String consumerKey;
	final String consumerSecret;
	final String accessToken;

	Configuration(String consumerKey, String consumerSecret, String accessToken) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.accessToken = accessToken;
	}

	public String getOAuthConsumerKey() {
		return consumerKey;
	}

	public String getOAuthConsumerSecret() {
		return consumerSecret;
	}

	public String getOAuthAccessToken() {
		return accessToken;
	}
}
