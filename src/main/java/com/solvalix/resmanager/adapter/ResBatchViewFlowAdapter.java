/*
 * Supplies pages and titles to a view flow. The page's content type and heading come from
 * currentResIndex, which indexes res_key_array and res_cate_array, while getItem and getTitle
 * index titles by position. Each position gets one cached ResBatchAdapter that is created and
 * loaded once, then rebound on every getView to the current view and type.
 */
package com.solvalix.resmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldefen.android.photoshakelib.R;

import java.util.HashMap;
import java.util.Map;

import org.taptwo.android.widget.TitleProvider;

public class ResBatchViewFlowAdapter extends BaseAdapter implements TitleProvider {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] titles = new String[]{};
	private Map<Integer , ResBatchAdapter> rAdapters = new HashMap<Integer , ResBatchAdapter>();
	private int currentResIndex;
	
	
	public ResBatchViewFlowAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		titles = c.getResources().getStringArray(R.array.res_cate_array);
	}

	@Override
	public int getCount() {
		// A single page is reported whatever the array sizes are, so the map holds at most one
		// ResBatchAdapter.
		return 1;
	}

	@Override
	public Object getItem(int pos) {
		return titles[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView = mInflater.inflate(R.layout.res_batch_view, null);
		
		ResBatchAdapter _resBatchAdapter = rAdapters.get(new Integer(position));
		// load() runs only when the adapter is first created. Later type changes are applied by
		// the setters below without calling load here.
		if(_resBatchAdapter==null) {
			_resBatchAdapter = new ResBatchAdapter(mContext);
			rAdapters.put(new Integer(position), _resBatchAdapter);	
			_resBatchAdapter.set_batchView(convertView );
			_resBatchAdapter.setRestype(mContext.getResources().getStringArray(R.array.res_key_array)[currentResIndex]);
			_resBatchAdapter.load();
		}		
		// Rebinding on every call keeps the cached adapter pointing at the view and type being
		// shown now, even when a recycled view is passed in.
		_resBatchAdapter.setRestype(mContext.getResources().getStringArray(R.array.res_key_array)[currentResIndex]);
		_resBatchAdapter.set_batchView(convertView );

		TextView resTitleView = (TextView)convertView.findViewById(R.id.res_batch_view_title_textview);
		resTitleView.setText(titles[currentResIndex]);
		return convertView;
		
	}

	@Override
	public String getTitle(int pos) {
		 return titles[pos];
	}

	public int getCurrentResIndex() {
		return currentResIndex;
	}

	/**
	 * Sends no change notification, so the new index takes effect on the next getView. It must be
	 * valid for both arrays.
	 */
	public void setCurrentResIndex(int currentResIndex) {
		this.currentResIndex = currentResIndex;
	}


}
