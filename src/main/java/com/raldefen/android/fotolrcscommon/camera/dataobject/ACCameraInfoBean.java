/*
 * A plain holder with one getter and one setter per field and no checks, so each value is whatever
 * the list parser set. The chooser adapter reads name, and it reads iconPath, which it opens as a
 * path inside the app's assets.
 */
package com.raldefen.android.fotolrcscommon.camera.dataobject;

// A camera of the camera list (res/raw/camera_list): where its package is downloaded from and unpacked to,
// its pictures, its type and whether it is downloaded.
public class ACCameraInfoBean {
	private String resourcePath;
	private String imagePath;
	private String downloadPath;
	/**
	 * A path inside the app's assets, since the chooser adapter opens it through getAssets.
	 */
	private String iconPath;
	private String desc;
	private String name;
	private int version;
	private int type;
	/**
	 * Only a flag; nothing here checks the files on disk.
	 */
	private boolean downloaded;

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
