/*
 * Feeds a list of ACCameraInfoBean to a list view. getView inflates a row only when none is passed
 * in for reuse. It then loads the icon from the app's assets at the camera's icon path and sets
 * the name text. Each item's id is its position. selectedPosition is read at draw time, so a new
 * value shows only once the rows are redrawn.
 */
package com.raldefen.android.fotolrcscommon.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldefen.android.fotolrcscommon.R;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraInfoBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

// The cameras of the camera chooser's gallery: each one's icon (an asset) and name; the selected one is opaque.
public class ACCameraChooseIconListAdapter extends BaseAdapter {
	/**
	 * Set by the caller; getView compares each position against it.
	 */
	public int selectedPosition = 0;
	private final Context context;
	private final List<ACCameraInfoBean> cameras;

	public ACCameraChooseIconListAdapter(Context context, List<ACCameraInfoBean> cameras) {
		this.context = context;
		this.cameras = cameras;
	}

	public int getCount() {
		return cameras.size();
	}

	public Object getItem(int position) {
		return cameras.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.accamera_choose_item, null);
		}
		ACCameraInfoBean camera = cameras.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		try {
			InputStream in = context.getAssets().open(camera.getIconPath());
			icon.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			// A missing icon clears the image, so a reused row does not keep the previous camera's
			// picture.
			icon.setImageDrawable(null);
		}
		((TextView) convertView.findViewById(R.id.camera_name)).setText(camera.getName());
		// Every row other than the selected one is drawn at half opacity.
		convertView.setAlpha(position == selectedPosition ? 1f : 0.5f);
		return convertView;
	}
}
