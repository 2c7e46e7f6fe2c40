package tumblrj.util;

import org.apache.commons.configuration.ConfigurationException;

// Stand-in for tumblrj (not served): the library's settings: the Tumblr API address.
public class TumblrJProperties {
	private final String apiUrl;

	public TumblrJProperties() throws ConfigurationException {
		apiUrl = "http://www.tumblr.com/api";
	}

	public String getApiUrl() {
		return apiUrl;
	}
}
