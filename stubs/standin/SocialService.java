package standin;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the social networks' own servers (Facebook, Twitter, Sina Weibo, NetEase, mixi, QQ, QQ Space,
 * Renren, Flickr, Tumblr), which cannot be reached here. The SDK stand-ins in stubs/ hand their work to it:
 * a login page's "allow" issues a token for the app key and the user, an upload or a status is stored as files
 * under standin.dir/&lt;network&gt;/ (the system property, else the temp folder) and answered with its id, and
 * a missing or unknown token is refused.
 */
public final class SocialService {
	public static final String LOGIN_HOST = "login.standin";
	private static final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> exchanges = new ConcurrentHashMap<String, String>();

	private SocialService() {
	}

	public static File folder(String network) {
		File dir = new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/standin"), network);
		dir.mkdirs();
		return dir;
	}

	// An app's registration with a network: where its login page sends the user back when the request names no address.
	public static void register(String network, String appKey, String callback) {
		callbacks.put(network + "/" + appKey, callback);
	}

	// The address of a network's login page for an app; the page sends the user back to redirectUri.
	public static String loginPage(String network, String appKey, String redirectUri) {
		return loginPage(network, appKey, redirectUri, null);
	}

	public static String loginPage(String network, String appKey, String redirectUri, String requestToken) {
		Uri.Builder page = new Uri.Builder().scheme("http").authority(LOGIN_HOST).appendPath(network).appendPath("authorize")
				.appendQueryParameter("client_id", appKey);
		if (redirectUri != null) {
			page.appendQueryParameter("redirect_uri", redirectUri);
		}
		if (requestToken != null) {
			page.appendQueryParameter("oauth_token", requestToken);
		}
		return page.build().toString();
	}

	// The user signs in on a network's login page and allows the app: a token is issued, and the page sends the
	// browser back (to redirect_uri, oauth_callback or the app's registered address) with it as token, oauth_token,
	// oauth_verifier, frob and, in the fragment, access_token. A request token named on the page (oauth_token)
	// may then be exchanged for it.
	public static String allow(String network, String loginPageUrl, String user) {
		Uri page = Uri.parse(loginPageUrl);
		String appKey = page.getQueryParameter("client_id");
		String redirect = page.getQueryParameter("redirect_uri");
		if (redirect == null) {
			redirect = page.getQueryParameter("oauth_callback");
		}
		if (redirect == null) {
			redirect = callbacks.get(network + "/" + appKey);
		}
		String token = issue(network, appKey, user);
		String requestToken = page.getQueryParameter("oauth_token");
		if (requestToken != null) {
			exchanges.put(requestToken, token);
		}
		return redirect + (redirect.contains("?") ? "&" : "?") + "token=" + token + "&oauth_token=" + token
				+ "&oauth_verifier=" + token + "&frob=" + token + "#access_token=" + token + "&expires_in=86400";
	}

	// The token that the user allowed for a request token, or null while nobody has.
	public static String exchange(String requestToken) {
		return requestToken == null ? null : exchanges.remove(requestToken);
	}

	public static String issue(String network, String appKey, String user) {
		if (appKey == null || user == null || user.length() == 0) {
			return null;
		}
		String token = network + "-" + UUID.randomUUID().toString().replace("-", "");
		users.put(token, user);
		appKeys.put(token, appKey);
		return token;
	}

	// The user a token was issued to, or null when the network does not know it.
	public static String user(String network, String token) {
		if (token == null || !token.startsWith(network + "-")) {
			return null;
		}
		return users.get(token);
	}

	public static String appKey(String token) {
		return token == null ? null : appKeys.get(token);
	}

	public static void revoke(String token) {
		if (token != null) {
			users.remove(token);
			appKeys.remove(token);
		}
	}

	// Stores a photo and its text for a signed-in user; returns the new post's id, or null when the token is refused.
	public static String post(String network, String token, byte[] photo, String text) {
		return store(network, user(network, token), photo, text);
	}

	// Stores a photo and its text for a user; returns the new post's id, or null without a user.
	public static String store(String network, String user, byte[] photo, String text) {
		if (user == null) {
			return null;
		}
		String id = Long.toString(System.nanoTime());
		try {
			if (photo != null) {
				write(new File(folder(network), id + ".jpg"), photo);
			}
			write(new File(folder(network), id + ".txt"), (user + "\n" + (text == null ? "" : text)).getBytes("UTF-8"));
		} catch (IOException e) {
			return null;
		}
		return id;
	}

	public static String url(String network, String id) {
		return "http://" + network + ".standin/photos/" + id;
	}

	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
