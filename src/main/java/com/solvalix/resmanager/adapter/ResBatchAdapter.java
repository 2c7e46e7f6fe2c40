/*
 * An Android list adapter that shows batches of resources fetched page by page from a remote
 * server, slides a loading bar in and out while a fetch runs, and opens a browser activity when a
 * row is tapped. load() builds the request URL from the screen width, resource type and next page
 * number, and its Handler merges each returned page into resBatchData before refreshing the list.
 * getView asks for the next page when the last row is drawn and more pages remain, with isLoading
 * preventing overlapping fetches. set_batchView attaches the adapter to its list and brings the
 * loading bar in line with isLoading.
 */
package com.solvalix.resmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalix.resmanager.activity.ResBrowserActivity;
import com.solvalix.resmanager.bean.ResBatchBean;
import com.solvalix.resmanager.bean.ResBatchResultBean;
import com.solvalix.resmanager.db.ResDBService;
import com.solvalix.resmanager.http.ResBatchInfoLoader;
import com.github.droidfu.widgets.WebImageView;
import com.raldefen.android.photoshakelib.R;

import java.io.IOException;

public class ResBatchAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, Animation.AnimationListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private View _batchView = null;
	private int _screenWidth = 640;
	private String restype = "";

	private ResBatchResultBean resBatchData = null;

	private boolean isLoading = false;

	TranslateAnimation hideAnimation = null;
	TranslateAnimation showAnimation = null;

	public ResBatchAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Product of pixel width and scaled density, e.g. 480 × 1.5 = 720; it replaces the 640
        // default and is sent as the width query parameter.
        _screenWidth = (int) (dm.widthPixels * dm.scaledDensity);
        
        // Moves the loading layout from its place down by one full parent height over 5 seconds;
        // onAnimationEnd then makes it invisible.
        hideAnimation = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT,0.0f, TranslateAnimation.RELATIVE_TO_PARENT,0.0f,
           TranslateAnimation.RELATIVE_TO_PARENT,0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        hideAnimation.setDuration(5000);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setAnimationListener(this);
        
        // Moves the loading layout up from one parent height below into place over 2 seconds;
        // onAnimationStart makes it visible first.
        showAnimation = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT,0.0f, TranslateAnimation.RELATIVE_TO_PARENT,0.0f,
     		   TranslateAnimation.RELATIVE_TO_PARENT,1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        showAnimation.setDuration(2000);
        showAnimation.setRepeatCount(0);
        showAnimation.setAnimationListener(this);
	} // of ResBatchAdapter

	public void load() {
		showLoading();
		isLoading = true;

		// The first call fetches page 1; later calls parse the last page string and add one, e.g.
		// "2" gives 3, and a non-numeric page string throws NumberFormatException.
		int page = 1;
		if (resBatchData != null)
			page = new Integer(resBatchData.getPage()) + 1;
		// Page size is fixed at 10, and restype is empty unless setRestype was called before this.
		String url = String.format("%s&device=1&width=%d&size=%d&page=%d&restype=%s&lang=%s",
				"http://resource-server.example/ResManage/bat.shtml?action=getBatch",
				_screenWidth, 10, page, restype,mContext.getString(R.string.res_lang_code));
		ResBatchInfoLoader.load(url, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ResBatchResultBean retResBatchData = (ResBatchResultBean) msg.obj;
				// The first response becomes the data object; later ones copy the paging fields
				// and append their batches, so earlier rows keep their positions.
				if (resBatchData == null)
					resBatchData = retResBatchData;
				else {
					resBatchData.setPage(retResBatchData.getPage());
					resBatchData.setSize(retResBatchData.getSize());
					resBatchData.setTotalPage(retResBatchData.getTotalPage());
					resBatchData.addBatchList(retResBatchData.getBatchList());
				}
				notifyDataSetChanged();
				dismissLoading();
				// Cleared only once a response arrives, so getView cannot start a second fetch in
				// the meantime.
				isLoading = false;
			}
		});
	}

	private void showLoading() {
		// With no view attached yet, no animation runs; set_batchView replays the current state
		// when a view arrives.
		if (_batchView != null) {
			 LinearLayout loadingLayout = (LinearLayout) _batchView.findViewById(R.id.res_batch_view_loadinglayout);
			 loadingLayout.startAnimation(showAnimation);
		}
	}

	private void dismissLoading() {
		if (_batchView != null) {
			LinearLayout loadingLayout = (LinearLayout) _batchView.findViewById(R.id.res_batch_view_loadinglayout);
			loadingLayout.startAnimation(hideAnimation);
		}
	}

	public View get_batchView() {
		return _batchView;
	}

	public void set_batchView(View _batchView) {
		this._batchView = _batchView;
		ListView listview = (ListView) _batchView
				.findViewById(R.id.res_batch_view_listview);
		if (listview != null) {
			listview.setAdapter(this);
			listview.setOnItemClickListener(this);
		}
		// A view attached while a fetch is pending slides the bar in; otherwise the bar slides
		// out.
		if (isLoading)
			showLoading();
		else
			dismissLoading();
	}

	public String getRestype() {
		return restype;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	@Override
	public int getCount() {
		// No rows until the first response, which also keeps getView and onItemClick from reading
		// a null resBatchData.
		return resBatchData != null ? resBatchData.getBatchList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return resBatchData != null ? resBatchData.getBatchList().get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.res_batch_view_item, null);
		if (convertView != null) {
			// Safe to read here only because rows exist once resBatchData is set.
			ResBatchBean batch = resBatchData.getBatchList().get(position);
			// iconurl
			WebImageView iconv = (WebImageView) convertView
					.findViewById(R.id.res_batch_view_item_webimageview);
			// The image is reset and fetched only when the recycled view showed a different URL,
			// so scrolling back does not reload it.
			if (!batch.getIconUrl().equals(iconv.getImageUrl())) {
				iconv.setScaleType(ImageView.ScaleType.FIT_XY);
				iconv.reset();
				iconv.setImageUrl(batch.getIconUrl());
				iconv.loadImage();
			}

			// name
			TextView tv = (TextView) convertView.findViewById(R.id.res_batch_view_item_name);
			tv.setText(batch.getBatchName());

			// releasedate
			tv = (TextView) convertView.findViewById(R.id.res_batch_view_item_date);
			tv.setText(batch.getReleaseDate());

			// size
			ResDBService dbService = ResDBService.getInstance(mContext);
			tv = (TextView) convertView.findViewById(R.id.res_batch_view_item_size);
			try {
				// Shows the local count stored for this batch and type over the batch size, e.g.
				// "3/12"; on IOException the count shows as -1.
				tv.setText(String.format("%d/%s",
						dbService.getCountOfBatchId(batch.getBatchId(),
								batch.getRestype()), batch.getBatchSize()));
			} catch (IOException e) {
				tv.setText(String.format("%d/%s", -1, batch.getBatchSize()));
			}
		}

		// last item shown: fetch the next page if there is one
		if (position == resBatchData.getBatchList().size() - 1) {
			// If either string fails to parse, both stay 0, so the totalPage > cpage test fails
			// and nothing is fetched.
			int totalPage = 0, cpage = 0;
			try {
				totalPage = new Integer(resBatchData.getTotalPage());
				cpage = new Integer(resBatchData.getPage());
			} catch (Exception e) {
			}
			// E.g. page "2" of total "5" loads page 3; equal strings or a pending fetch stop the
			// call.
			if (resBatchData.getPage().equals(resBatchData.getTotalPage()) == false
					&& totalPage > cpage && !isLoading) {
				load();
			}
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The tapped position indexes the same list that getView draws from.
		ResBatchBean batch = resBatchData.getBatchList().get(position);
		Intent intent = new Intent(mContext, ResBrowserActivity.class);
		intent.putExtra(ResBrowserActivity.RES_TYPE_KEY, batch.getRestype());
		intent.putExtra(ResBrowserActivity.BATCH_ID_KEY, batch.getBatchId());
		
		((Activity) mContext).startActivityForResult(intent, 1000);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Both animations share this listener, so the identity check picks out the hide animation.
		if (animation == hideAnimation) {
			LinearLayout loadingLayout = (LinearLayout) _batchView.findViewById(R.id.res_batch_view_loadinglayout);
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Only the show animation makes the layout visible, before its slide starts.
		if (animation == showAnimation) {
			LinearLayout loadingLayout = (LinearLayout) _batchView.findViewById(R.id.res_batch_view_loadinglayout);
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
	}
} // of ResBatchAdapter
