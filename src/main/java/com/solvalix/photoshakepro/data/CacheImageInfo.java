package com.solvalix.photoshakepro.data;

import java.io.Serializable;

// A cached cell photo: its file and how it is placed (a 3x3 matrix's values).
public class CacheImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imagePath;
	private float[] matrixValues;
}
