package com.aetrion.flickr.uploader;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;

import java.io.IOException;

import org.xml.sax.SAXException;

import standin.SocialService;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): the photo upload, stored by the stand-in service; answers the new photo's id.
public class Uploader {
	private final Flickr flickr;

	public Uploader(Flickr flickr) {
		this.flickr = flickr;
	}

	public String upload(byte[] data, UploadMetaData metaData) throws IOException, SAXException, FlickrException {
		String text = metaData.getTitle() == null ? "" : metaData.getTitle();
		if (metaData.getDescription() != null) {
			text += "\n" + metaData.getDescription();
		}
		return SocialService.post(Flickr.NETWORK, flickr.token(), data, text);
	}
}
