package com.aetrion.flickr;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): how requests reach Flickr.
public abstract class Transport {
}
