package twitter4j.media;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): the picture hosts.
public enum MediaProvider {
	IMG_LY
}
