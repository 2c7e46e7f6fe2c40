package twitter4j;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): makes a Twitter client.
public class TwitterFactory {

	public Twitter getInstance() {
		return new Twitter();
	}
}
