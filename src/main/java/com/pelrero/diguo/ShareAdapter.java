/*
 * Adapts a list of PelreRo items into list rows. Each row is a ShareComponentCellView built or
 * refreshed from the item's share type and its two configuration flags.
 */
package com.pelrero.diguo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	
	List<PelreRo> shareList;
	Context			mContext;
	
	public ShareAdapter(Context context, List<PelreRo> shareList) {
		this.shareList = shareList;
		this.mContext  = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return shareList != null ? shareList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PelreRo tackle = shareList.get(position);
		View v = null;
		// A null entry gets a plain TextView placeholder. That placeholder is never reused,
		// because only ShareComponentCellView instances pass the recycling check.
		if (tackle == null) {
			TextView txt = new TextView(mContext);
			v = txt;
			txt.setText("Tackle is null");
		}
		else {
			// Recycled cells are updated in place. setmImage takes the share type, so the icon
			// follows the item's type.
			if (convertView != null && convertView instanceof ShareComponentCellView) {
				ShareComponentCellView sv = (ShareComponentCellView)convertView;
				sv.setmCheckBox(tackle.didSendConfiguration());
				sv.setmShareType(tackle.getShareType());
				sv.setmShareConfiguration(tackle.didConfiguration());
				sv.setmImage(tackle.getShareType());
				v = sv;
			}
			else {
				v = new ShareComponentCellView(mContext, tackle.didSendConfiguration(), tackle.getShareType(), tackle.didConfiguration());
			}
		}
		return v;
	}

}
