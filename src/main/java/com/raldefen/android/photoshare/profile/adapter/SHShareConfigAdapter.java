package com.raldefen.android.photoshare.profile.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvalix.lib.sharekitui.R;
import com.raldefen.android.photoshare.profile.view.SHSNSConfCellView;

public class SHShareConfigAdapter extends BaseAdapter {
    private Context mContext;
	private TypedArray typelist;
	private TypedArray iconlist;
	
    public SHShareConfigAdapter(Context c) { 
        mContext = c;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	SHSNSConfCellView sv ;
        if (convertView == null) { 
        	sv = new SHSNSConfCellView(mContext,iconlist.getDrawable(position), typelist.getString(position));
        } else { 
        	sv = (SHSNSConfCellView)convertView;
			sv.setmIconImg(iconlist.getDrawable(position));
			sv.setmTypeText(typelist.getString(position));
        }
        
		// Preferences are read on each bind, so a recycled row always shows the current stored
		// flag for its type string.
		SharedPreferences savedSession = mContext.getSharedPreferences("snsconf-session", Context.MODE_PRIVATE);
		if(savedSession.getBoolean(typelist.getString(position), false)){
			sv.setmConfText(mContext.getString(R.string.logined));
		}else{
			sv.setmConfText(mContext.getString(R.string.snsconf));
		}
    	
        return sv;
    }
}
