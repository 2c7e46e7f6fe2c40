package com.aetrion.flickr.comments;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;

import java.io.IOException;

import org.xml.sax.SAXException;

import standin.SocialService;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): comments on a photo, stored by the stand-in service.
public class CommentsInterface {
	private final Flickr flickr;

	public CommentsInterface(Flickr flickr) {
		this.flickr = flickr;
	}

	public String addComment(String photoId, String commentText) throws IOException, SAXException, FlickrException {
		if (photoId == null) {
			throw new FlickrException("1", "Photo not found");
		}
		return SocialService.post(Flickr.NETWORK, flickr.token(), null, photoId + ": " + commentText);
	}
}
