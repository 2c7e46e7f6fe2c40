/*
 * Passes the URL, folder, file name and splitter straight to the shared SiteInfoBean constructor.
 */
package com.solvalix.http;

public class SiteInfoBean extends com.raldefen.android.common.http.SiteInfoBean {

	public SiteInfoBean(String siteURL, String filePath, String fileName, int splitter) {
		super(siteURL, filePath, fileName, splitter);
	}
}
