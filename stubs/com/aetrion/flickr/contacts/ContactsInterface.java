package com.aetrion.flickr.contacts;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.SAXException;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): the user's contacts; the stand-in service keeps none.
public class ContactsInterface {
	private final Flickr flickr;

	public ContactsInterface(Flickr flickr) {
		this.flickr = flickr;
	}

	public Collection<Contact> getList() throws IOException, SAXException, FlickrException {
		flickr.token();
		return new ArrayList<Contact>();
	}
}
