/*
 * Reads ResDownloadManager's download list afresh on every call, so the count and rows follow that
 * list whenever the adapter is told its data changed. Each row shows the downloader's resource
 * icon, a progress bar and a current/total text, both taken from the downloader's sizes.
 */
package com.solvalix.resmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.raldefen.android.photoshakelib.R;
import com.solvalix.resmanager.http.ResDownloadManager;
import com.solvalix.resmanager.http.ResImageDownloader;

// One row a download of the download manager, with its progress.
public class ResDownloadAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	public ResDownloadAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ResDownloadManager.getInstance().getDownloadList().size();
	}

	@Override
	public Object getItem(int position) {
		return ResDownloadManager.getInstance().getDownloadList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.res_image_download_view, null);
		}
		ResImageDownloader downloader = (ResImageDownloader) getItem(position);
		WebImageView icon = (WebImageView) convertView.findViewById(R.id.res_image_download_view_webimageview);
		// The icon is reloaded only when a recycled row shows a different URL.
		if (!downloader.get_image().getIconUrl().equals(icon.getImageUrl())) {
			icon.setImageUrl(downloader.get_image().getIconUrl());
			icon.loadImage();
		}
		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.res_image_download_view_progressbar);
		// The file size is the bar's maximum and the size so far its progress; a downloader at 512
		// of 2048 shows a quarter-full bar and the text 512/2048.
		progress.setMax((int) downloader.get_filesize());
		progress.setProgress((int) downloader.get_currentSize());
		((TextView) convertView.findViewById(R.id.res_image_download_view_textview))
				.setText(downloader.get_currentSize() + "/" + downloader.get_filesize());
		return convertView;
	}
}
