package com.solvalix.photoshake.widget;

import android.widget.BaseAdapter;

// The cells of a RecyclableHorizontalScrollView, each as wide as getItemWidth says.
public abstract class RecyclableHorizontalScrollViewAdapter extends BaseAdapter {

	public abstract int getItemWidth(int position);
}
