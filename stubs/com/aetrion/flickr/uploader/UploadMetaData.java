package com.aetrion.flickr.uploader;

// Stand-in for flickrj 1.x (com.aetrion.flickr, not served): the title and description of an upload.
public class UploadMetaData {
	private String title;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
