package twitter4j.media;

import twitter4j.TwitterException;
import twitter4j.auth.Authorization;
import twitter4j.conf.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import standin.SocialService;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): the picture host; the stand-in service keeps the picture and answers its address.
public class ImageUploadFactory {
	private final Configuration conf;

	public ImageUploadFactory(Configuration conf) {
		this.conf = conf;
	}

	public ImageUpload getInstance(final MediaProvider provider, Authorization authorization) {
		return new ImageUpload() {
			public String upload(File image) throws TwitterException {
				byte[] data;
				try {
					RandomAccessFile in = new RandomAccessFile(image, "r");
					data = new byte[(int) in.length()];
					in.readFully(data);
					in.close();
				} catch (IOException e) {
					throw new TwitterException(e.getMessage());
				}
				String id = SocialService.post("twitter", conf.getOAuthAccessToken(), data, "");
				if (id == null) {
					throw new TwitterException("401: access token refused");
				}
				return SocialService.url(provider.name().toLowerCase(), id);
			}
		};
	}
}
