/*
 * Holds the resources loaded so far for one batch and restype and grows by pages: startLoadRes
 * requests a page, and its handler appends it, records page and totalPage and refreshes the list.
 * setBrowserActivity, setBatchId and setRestype must be called before the first startLoadRes,
 * since the request and the loading indicator use them.
 */
package com.solvalix.resmanager.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.github.droidfu.widgets.WebImageView;
import com.raldefen.android.photoshakelib.R;
import com.solvalix.resmanager.activity.ResBrowserActivity;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.bean.ResImageResultBean;
import com.solvalix.resmanager.constant.Define;
import com.solvalix.resmanager.db.ResDBService;
import com.solvalix.resmanager.http.ResImageInfoLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The resources of one batch, a page at a time from the resource server; a tap selects or unselects a
// resource that is not downloaded yet.
public class ResBrowserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private ResBrowserActivity browserActivity;
	private String batchId;
	private String restype;
	private int page = 0;
	private int totalPage = 1;
	/**
	 * True from a request until its page arrives, so drawing the last row again does not start a
	 * second request for the same page.
	 */
	private boolean loading = false;
	private List<ResImageBean> images = new ArrayList<ResImageBean>();
	/**
	 * Keyed by resId, so a resource is selected at most once; the linked map keeps the order of
	 * the taps.
	 */
	private Map<String, ResImageBean> selected = new LinkedHashMap<String, ResImageBean>();

	public ResBrowserAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setBrowserActivity(ResBrowserActivity browserActivity) {
		this.browserActivity = browserActivity;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	public Map<String, ResImageBean> getSelectedResList() {
		return selected;
	}

	public void startLoadRes(int pageToLoad) {
		loading = true;
		browserActivity.showLoading();
		String url = String.format("%s&batchId=%s&restype=%s&page=%d&size=%d", Define.RES_IMAGE_INFO_URL, batchId, restype,
				pageToLoad, Define.RES_LIST_PAGE_SIZE);
		// The Handler is bound to the calling thread's looper, so the page is applied on that
		// thread; call this from the UI thread, since the handler changes the list and notifies
		// the view.
		ResImageInfoLoader.load(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResImageResultBean result = (ResImageResultBean) msg.obj;
				page = result.getPage();
				totalPage = result.getTotalPage();
				images.addAll(result.getList());
				loading = false;
				browserActivity.dismissLoading();
				notifyDataSetChanged();
			}
		});
	}

	private boolean isDownloaded(ResImageBean image) {
		try {
			ResImageBean row = ResDBService.getInstance(mContext).getResImageByResId(image.getResId());
			// Downloaded means res.db has a row for the resId with a non-empty path; a database
			// error counts as not downloaded.
			return row != null && row.get_path().length() > 0;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.res_browser_image_item, null);
		}
		ResImageBean image = images.get(position);
		WebImageView icon = (WebImageView) ((ViewGroup) convertView).getChildAt(0);
		// The icon is reset and reloaded only when a recycled row shows another URL, so rebinding
		// the same row does not fetch it again.
		if (!image.getIconUrl().equals(icon.getImageUrl())) {
			icon.reset();
			icon.setImageUrl(image.getIconUrl());
			icon.loadImage();
		}
		boolean downloaded = isDownloaded(image);
		convertView.findViewById(R.id.res_browser_downloaded_icon).setVisibility(downloaded ? View.VISIBLE : View.GONE);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.res_browser_checkbox);
		check.setVisibility(downloaded ? View.GONE : View.VISIBLE);
		check.setChecked(selected.containsKey(image.getResId()));
		// Example: with page 1 of 3 loaded, showing the last row requests page 2; once page equals
		// totalPage no more requests are made.
		if (position == images.size() - 1 && page < totalPage && !loading) {
			startLoadRes(page + 1);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResImageBean image = images.get(position);
		// remove returns the old entry if the resource was selected, which unselects it; otherwise
		// it is selected only when not already downloaded.
		if (selected.remove(image.getResId()) == null && !isDownloaded(image)) {
			selected.put(image.getResId(), image);
		}
		notifyDataSetChanged();
	}
}
