/*
 * Serializable snapshot of the pro editor's state: the chosen frame, its ratio, width and corner
 * values, the background colour or picture path, and the per-photo info list, held as plain fields
 * behind getters and setters.
 */
package com.solvalix.photoshakepro.data;

import java.io.Serializable;
import java.util.List;

public class ProEditorCacheData implements Serializable {
	/**
	 * A fixed id lets older saved data still load after fields are added; the new fields then read
	 * as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private FrameData cacheFrame;	//缓存的 frame
	private String cacheFrameRatio;	//缓存的 frame 的 ratio
	private int cacheFrameWidth;		//frame 的宽度
	private int cacheFrameCorner;	//frame 的 corner
	private int cacheBackgroundColor;//frame 的背景色
	private String cacheBackgroundPicPath;//背景图片的 path
	/**
	 * Serialization writes these entries too, so CacheImageInfo must be Serializable for the
	 * snapshot to be saved.
	 */
	private List<CacheImageInfo> cacheImageInfoList;	//存储的照片信息
	
	public FrameData getCacheFrame() {
		return cacheFrame;
	}
	public void setCacheFrame(FrameData cacheFrame) {
		this.cacheFrame = cacheFrame;
	}
	public String getCacheFrameRatio() {
		return cacheFrameRatio;
	}
	public void setCacheFrameRatio(String cacheFrameRatio) {
		this.cacheFrameRatio = cacheFrameRatio;
	}
	public int getCacheFrameWidth() {
		return cacheFrameWidth;
	}
	public void setCacheFrameWidth(int cacheFrameWidth) {
		this.cacheFrameWidth = cacheFrameWidth;
	}
	public int getCacheFrameCorner() {
		return cacheFrameCorner;
	}
	public void setCacheFrameCorner(int cacheFrameCorner) {
		this.cacheFrameCorner = cacheFrameCorner;
	}
	public int getCacheBackgroundColor() {
		return cacheBackgroundColor;
	}
	public void setCacheBackgroundColor(int cacheBackgroundColor) {
		this.cacheBackgroundColor = cacheBackgroundColor;
	}
	public String getCacheBackgroundPicPath() {
		return cacheBackgroundPicPath;
	}
	public void setCacheBackgroundPicPath(String cacheBackgroundPicPath) {
		this.cacheBackgroundPicPath = cacheBackgroundPicPath;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<CacheImageInfo> getCacheImageInfoList() {
		return cacheImageInfoList;
	}
	public void setCacheImageInfoList(List<CacheImageInfo> cacheImageInfoList) {
		this.cacheImageInfoList = cacheImageInfoList;
	}
	
		
}
