/*
 * Supplies the list cells for a set of share types. Each position pairs a type string and an icon
 * taken from two parallel typed-array resources, and getView builds or refreshes a
 * SHSNSNewConfCellView for that position.
 */
package com.raldefen.android.photoshare.profile.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvalix.lib.sharekitui.R;
import com.raldefen.android.photoshare.profile.view.SHSNSNewConfCellView;

public class SHSNSSharesAdapter extends BaseAdapter {
    private Context mContext;
    public int selectedIndex = -1;
	private TypedArray typelist;
	private TypedArray iconlist;
	
    public SHSNSSharesAdapter(Context c) { 
        mContext = c;
        // Both arrays are read by the same position, so they must hold entries in matching order;
        // getCount relies only on the type list's length.
        typelist = c.getResources().obtainTypedArray(R.array.sharer_type_list);
        iconlist = c.getResources().obtainTypedArray(R.array.sharer_type_list_icon);
    }

    public int getCount() {
    	return typelist.length();
    }

    public Object getItem(int position) {
        return getView(position, null, null);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	SHSNSNewConfCellView sv ;
        if (convertView == null) {
        	// The total count is passed so the new cell can tell when it is the last row and pick
        	// its background shape.
        	sv = new SHSNSNewConfCellView(mContext,iconlist.getDrawable(position), typelist.getString(position),position,typelist.length());
        } else { 
        	// A recycled view is cast directly, so this assumes the list only hands back cells
        	// this adapter created. Its icon, label and position are then reset; setting the label
        	// also rebuilds the cell's PelreRo object.
        	sv = (SHSNSNewConfCellView)convertView;
			sv.setmIconImg(iconlist.getDrawable(position));
			sv.setmTypeText(typelist.getString(position));
			sv.setmPos(position);
        }

		sv.checkTypeForView();
        return sv;
    }
}
