/*
 * Serves a fixed list of views built beforehand, one per position; the context argument is not
 * kept.
 */
package com.solvalix.photoshakepro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// An adapter over views made beforehand, one a page.
public class DiffAdapter extends BaseAdapter {
	private final List<View> views;

	public DiffAdapter(Context context, List<View> views) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public Object getItem(int position) {
		return views.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the stored view itself and ignores convertView, so each position always shows the
	 * same instance.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}
}
