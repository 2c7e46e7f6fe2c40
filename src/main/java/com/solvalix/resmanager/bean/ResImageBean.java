/*
 * Describes one resource and derives where its download lives: directory() joins external storage,
 * the download folder and restype, and the other path methods build on it.
 */
package com.solvalix.resmanager.bean;

import android.os.Environment;

import com.solvalix.resmanager.constant.Define;

// A resource of the resource server, as a row of res.db's res_images: an empty path means not downloaded yet.
// Downloads go to <sdcard>/.FotoShakeRes/.res/<restype>/<resId>.<filetype>; a zip is unpacked into <resId>/ beside it.
public class ResImageBean {
	private int _id;
	/**
	 * Starts empty, so a bean parsed from the server counts as not downloaded until a path is set.
	 */
	private String _path = "";
	private String resId;
	private String releaseDate;
	private String dlCount;
	private String rate;
	private String dlUrl;
	private String iconUrl;
	private String restype;
	private String filetype;
	private boolean newRes;
	private String batchId;

	public String directory() {
		return Environment.getExternalStorageDirectory().getPath() + Define.RES_DOWNLOAD_FOLDER_PATH + "/" + restype + "/";
	}

	public String filename() {
		// The name is the resId with the server's filetype as extension, so two resources with the
		// same resId and filetype share one file within a restype.
		return resId + "." + filetype;
	}

	public String createPath() {
		return directory() + filename();
	}

	public String unzipPath() {
		return directory() + resId;
	}

	// The downloaded resource: the unpacked folder of a zip, else the file itself.
	public String resPath() {
		// The filetype test ignores case, so zip and ZIP both resolve to the folder. Example:
		// restype frame, resId 12, filetype zip give createPath() ending in /frame/12.zip and
		// resPath() ending in /frame/12; filetype png would give /frame/12.png for both.
		return "zip".equalsIgnoreCase(filetype) ? unzipPath() : createPath();
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_path() {
		return _path;
	}

	public void set_path(String _path) {
		this._path = _path;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getDlCount() {
		return dlCount;
	}

	public void setDlCount(String dlCount) {
		this.dlCount = dlCount;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getDlUrl() {
		return dlUrl;
	}

	public void setDlUrl(String dlUrl) {
		this.dlUrl = dlUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getRestype() {
		return restype;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public boolean isNewRes() {
		return newRes;
	}

	public void setNewRes(boolean newRes) {
		this.newRes = newRes;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}
}
