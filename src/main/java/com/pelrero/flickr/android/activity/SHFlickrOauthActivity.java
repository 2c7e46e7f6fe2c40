package com.pelrero.flickr.android.activity;

import com.pelrero.diguo.OauthWebActivity;
import com.solvalix.lib.sharekit.R;

// Flickr's login page; FlickrShare reads the callback address's frob.
public class SHFlickrOauthActivity extends OauthWebActivity {

	public SHFlickrOauthActivity() {
		super(R.layout.flickr_web, R.id.WebView_flickr, "FLICKR_CALLBACK_URL", "flickruri", "flickrurival");
	}
}
