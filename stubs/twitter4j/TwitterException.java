package twitter4j;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): an error answer.
public class TwitterException extends Exception {

	public TwitterException(String message) {
		super(message);
	}
}
