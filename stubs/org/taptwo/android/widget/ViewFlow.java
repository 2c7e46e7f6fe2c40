package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

// Stand-in for android-viewflow (org.taptwo.android.widget, not served): pages of an adapter's views, one shown at a time; a
// horizontal swipe turns to the next or the previous page, and the indicator follows.
public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private FlowIndicator indicator;
	private int position;
	private float downX;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show(Math.min(position, Math.max(0, getCount() - 1)));
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		show(0);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(position);
	}

	public int getSelectedItemPosition() {
		return position;
	}

	public void setSelection(int position) {
		show(position);
	}

	/**
	 * Swaps the page at once, with no scroll animation and no neighbouring views kept, unlike the
	 * library, which scrolls between buffered pages.
	 */
	private void show(int newPosition) {
		removeAllViews();
		position = newPosition;
		if (position < getCount()) {
			addView(adapter.getView(position, null, this));
		}
		if (indicator != null) {
			indicator.onSwitched(position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 8f;
	}

	/**
	 * Pages turn only on a quarter-width drag at release; fling velocity is not used, unlike the
	 * library's snap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (dx < -getWidth() / 4f && position < getCount() - 1) {
				show(position + 1);
			} else if (dx > getWidth() / 4f && position > 0) {
				show(position - 1);
			}
		}
		return true;
	}
}
