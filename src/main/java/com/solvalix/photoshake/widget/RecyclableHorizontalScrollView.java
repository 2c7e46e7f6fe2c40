package com.solvalix.photoshake.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

// A horizontal strip of an adapter's cells, which are its own children; a horizontal drag scrolls it. It is
// filled again when the adapter's data change.
public class RecyclableHorizontalScrollView extends LinearLayout {
	private RecyclableHorizontalScrollViewAdapter adapter;
	private float lastX;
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
		setOrientation(HORIZONTAL);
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
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this), new LayoutParams(adapter.getItemWidth(i), ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	// Scrolls so that the cells of the given page (a view's width of cells) are shown.
	public void scrollToPage(int page) {
		scrollTo(page * getWidth(), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > 16;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int content = 0;
			for (int i = 0; i < getChildCount(); i++) {
				content += getChildAt(i).getWidth();
			}
			int x = (int) (getScrollX() + lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, content - getWidth())), 0);
		}
		lastX = ev.getX();
		return true;
	}
}
