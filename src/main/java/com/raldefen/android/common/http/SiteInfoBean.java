package com.raldefen.android.common.http;

// What SiteFileFetch downloads: the URL, the folder and file name it saves to, and the
// number of parts the download may be split into.
public class SiteInfoBean {
	private String siteURL;
	private String filePath;
	private String fileName;
	private int splitter;

	public SiteInfoBean(String siteURL, String filePath, String fileName, int splitter) {
		this.siteURL = siteURL;
		this.filePath = filePath;
		this.fileName = fileName;
		this.splitter = splitter;
	}

	public String getSiteURL() {
		return siteURL;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public int getSplitter() {
		return splitter;
	}
}
