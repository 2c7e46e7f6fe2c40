/*
 * Holds a bitmap together with an orientation value, a step index, a source file path and an array
 * of matrix values, with a getter and setter for each.
 */
package com.solvalix.photoshakepro.data;

import android.graphics.Bitmap;

public class CustomBitmap {
    int stapIndex;
	Bitmap mBitmap;
	int mOritation;
	String filePath;
	float[] matixValues; 
	public CustomBitmap(Bitmap bitmap,int oritation,int stapIndex,String filePath,float[] values)
	{
		this.mBitmap = bitmap;
		this.mOritation = oritation;
		this.stapIndex = stapIndex;
		this.filePath = filePath;
		this.matixValues = values;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	public int getmOritation() {
		return mOritation;
	}
	public void setmOritation(int mOritation) {
		this.mOritation = mOritation;
	}

	/**
	 * Frees the bitmap's pixel memory and drops the reference; afterwards getBitmap returns null
	 * and a second call throws NullPointerException.
	 */
	public void dispose()
	{
		mBitmap.recycle();
		mBitmap = null;
	}
	public int getStapIndex() {
		return stapIndex;
	}
	public void setStapIndex(int stapIndex) {
		this.stapIndex = stapIndex;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * Returns the stored array itself, so changes made by the caller reach this object.
	 */
	public float[] getMatixValues() {
		return matixValues;
	}
	public void setMatixValues(float[] matixValues) {
		this.matixValues = matixValues;
	}
}
