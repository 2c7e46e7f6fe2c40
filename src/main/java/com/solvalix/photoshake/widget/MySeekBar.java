package com.solvalix.photoshake.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

// A seek bar that keeps the range (shares of its maximum) its listener allows.
public class MySeekBar extends SeekBar {
	private float minScale = 0f;
	private float maxScale = 1f;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyThumb(Drawable thumb) {
		setThumb(thumb);
	}

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}
}
