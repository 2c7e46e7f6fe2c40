package com.aetrion.flickr;

import javax.xml.parsers.ParserConfigurationException;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): the REST transport; requests go to the stand-in service (standin.SocialService).
public class REST extends Transport {

	public REST() throws ParserConfigurationException {
	}
}
