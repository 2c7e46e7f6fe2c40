package com.solvalix.photoshakepro.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// A pro frame (assets smodel/*): its split lines (boundaries) and its cells, each bounded by four of the lines.
public class FrameData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private int photos;
	private boolean bLocked;
	private List<Boundaries> boundarList = new ArrayList<Boundaries>();
	private List<FrameRects> rectList = new ArrayList<FrameRects>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPhotos() {
		return photos;
	}

	public void setPhotos(int photos) {
		this.photos = photos;
	}

	public void setbLocked(boolean bLocked) {
		this.bLocked = bLocked;
	}

	public List<Boundaries> getBoundarList() {
		return boundarList;
	}

	public List<FrameRects> getRectList() {
		return rectList;
	}
}
