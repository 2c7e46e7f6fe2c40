/*
 * Posts the conversation and the account as a form to the write action, and any status outside 2xx
 * throws IOException.
 */
package tumblrj;

import tumblrj.http.TumblrHttpReader;
import tumblrj.model.ConversationPost;
import tumblrj.util.Credentials;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Stand-in for tumblrj (not served): writes posts through the reader.
public class TumblrJService {
	private TumblrHttpReader reader;

	public void setReader(TumblrHttpReader reader) {
		this.reader = reader;
	}

	public void write(ConversationPost post, Credentials credentials) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		form.put("type", "conversation");
		form.put("email", credentials.getEmail());
		form.put("password", credentials.getPassword());
		form.put("title", post.getTitle());
		form.put("conversation", post.getText());
		int code = reader.post("write", form);
		if (code < 200 || code >= 300) {
			throw new IOException("Tumblr answered " + code);
		}
	}
}
