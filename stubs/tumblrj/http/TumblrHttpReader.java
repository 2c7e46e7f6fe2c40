/*
 * Posts the form, with its values URL-encoded after a generator field, to the API address plus the
 * action and returns the status code; set the properties and options before calling post.
 */
package tumblrj.http;

import tumblrj.util.TumblrJProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// Stand-in for tumblrj (not served): sends form posts to the Tumblr API.
public class TumblrHttpReader {
	private TumblrJProperties properties;
	private TumblrConnectionOptions options;

	public void setProperties(TumblrJProperties properties) {
		this.properties = properties;
	}

	public void setTumblrConnectionOptions(TumblrConnectionOptions options) {
		this.options = options;
	}

	public int post(String action, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder("generator=" + URLEncoder.encode(String.valueOf(options.getName()), "UTF-8"));
		for (Map.Entry<String, String> field : form.entrySet()) {
			body.append('&').append(field.getKey()).append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(properties.getApiUrl() + "/" + action).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
