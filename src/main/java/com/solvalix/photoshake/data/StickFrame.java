package com.solvalix.photoshake.data;

// A stick collage frame: its border (background/border/<borderId>), a picture background
// (background/pro/<imgId>.jpg) or a colour, its thumbnail (background/stick_icon) and whether it is an in-app item.
public class StickFrame {
	private String borderId;
	private boolean bImgBg;
	private String imgId;
	private int color;
	private String thumb;
	private boolean bIap;

	public StickFrame(String borderId, boolean bImgBg, String imgId, int color, String thumb, boolean bIap) {
		this.borderId = borderId;
		this.bImgBg = bImgBg;
		this.imgId = imgId;
		this.color = color;
		this.thumb = thumb;
		this.bIap = bIap;
	}

	public String getBorderId() {
		return borderId;
	}

	public boolean isbImgBg() {
		return bImgBg;
	}

	public String getImgId() {
		return imgId;
	}

	public int getColor() {
		return color;
	}

	public String getThumb() {
		return thumb;
	}

	public boolean isbIap() {
		return bIap;
	}
}
