package com.raldefen.android.fotolrcs.widget;

import android.content.Context;
import android.util.AttributeSet;

// The scene dialog's template strip: the same strip as the collage editor's.
public class RecyclableHorizontalScrollView extends com.solvalix.photoshake.widget.RecyclableHorizontalScrollView {

	public RecyclableHorizontalScrollView(Context context) {
		super(context);
	}

	public RecyclableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
