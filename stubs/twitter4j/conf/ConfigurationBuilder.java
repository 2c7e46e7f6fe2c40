package twitter4j.conf;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): builds a Configuration.
public class ConfigurationBuilder {
	private String consumerKey;
	private String consumerSecret;
	private String accessToken;

	public ConfigurationBuilder setOAuthConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
		return this;
	}

	public ConfigurationBuilder setOAuthConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
		return this;
	}

	public ConfigurationBuilder setOAuthAccessToken(String accessToken) {
		this.accessToken = accessToken;
		return this;
	}

	public ConfigurationBuilder setOAuthAccessTokenSecret(String accessTokenSecret) {
		return this;
	}

	public Configuration build() {
		return new Configuration(consumerKey, consumerSecret, accessToken);
	}
}
