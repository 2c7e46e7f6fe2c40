package com.solvalix.photoshake.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

// A horizontal strip of an adapter's cells; it is laid out again when the adapter's data change.
public class RecyclableHorizontalScrollView extends HorizontalScrollView {
	private final LinearLayout strip;
	private RecyclableHorizontalScrollViewAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public RecyclableHorizontalScrollView(Context context) {
		this(context, null);
	}

	public RecyclableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(RecyclableHorizontalScrollViewAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		strip.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			strip.addView(adapter.getView(i, null, strip),
					new LinearLayout.LayoutParams(adapter.getItemWidth(i), ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	// Scrolls so that the cells of the given page (a view's width of cells) are shown.
	public void scrollToPage(int page) {
		scrollTo(page * getWidth(), 0);
	}
}
