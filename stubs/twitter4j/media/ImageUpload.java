package twitter4j.media;

import twitter4j.TwitterException;

import java.io.File;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): a picture host's upload.
public interface ImageUpload {
	String upload(File image) throws TwitterException;
}
