package com.solvalix.photoshake.activity.importer;

import java.io.Serializable;

// A gallery picture handed from the folder picker to the photo picker: its MediaStore id and orientation.
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long pId;
	private int oritation;

	public Long getpId() {
		return pId;
	}

	public void setpId(long pId) {
		this.pId = pId;
	}

	public int getOritation() {
		return oritation;
	}

	public void setOritation(int oritation) {
		this.oritation = oritation;
	}
}
