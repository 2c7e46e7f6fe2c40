/*
 * Shows a three-column grid of resources for the type and batch passed as intent extras, and
 * downloads the ones the user selects. The download button queues each selected bean on the shared
 * ResDownloadManager, shows a horizontal progress dialog and registers this activity for
 * callbacks. When allDownloadCompleted arrives, the activity returns RESULT_OK and closes. The
 * adapter receives this activity, and the public refreshData, showLoading and dismissLoading
 * methods let code holding it update the grid and the loading strip.
 */
package com.solvalix.resmanager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.common.util.Utility;
import com.solvalix.resmanager.adapter.ResBrowserAdapter;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.http.OneByOneDownloadInterface;
import com.solvalix.resmanager.http.ResDownloadManager;
import com.solvalix.resmanager.http.ResImageDownloader;
import com.raldefen.android.photoshakelib.R;

import java.util.Iterator;

/**
 * 使用此类回调以获得资源下载完毕的通知
 * 
 * @returns ActivityResult 如果为RESULT_OK,表示所有资源都下载完毕，否则，表示下载被取消或失败。
 */
public class ResBrowserActivity extends Activity implements
		OneByOneDownloadInterface {
	
	public static final String RES_TYPE_KEY = "RES_TYPE_KEY";
	public static final String BATCH_ID_KEY = "BATCH_ID_KEY";
	private String restype = "";
	private String batchId = "";

	private GridView _resBrowserGridView;

	private ResBrowserAdapter _resBrowserAdapter = null;
	
	private ProgressDialog progressDialog;

	private TextView _titleTextView;

	private Button _downloadButton;

	private LinearLayout _moreLoadingArea;

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreate, so both fields already hold the intent extras. getStringExtra
		// returns null for a missing extra, which replaces the "" defaults.
		Utility.flurryLogEvent("fac_resBrowser", "ResBrowserActivity:batchId = " + batchId + "; resType = " + restype);
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before setContentView, because Android rejects window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.res_browser_activity);

		// Read before setupViews, which passes both values to the adapter before loading starts.
		restype = getIntent().getStringExtra(RES_TYPE_KEY);
		batchId = getIntent().getStringExtra(BATCH_ID_KEY);
		
		setupViews();		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private OnClickListener _downloadButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ResDownloadManager downMgr = ResDownloadManager.getInstance();
			downMgr.setmContext(ResBrowserActivity.this);
			// Each selected bean is flagged as new and wrapped in its own downloader before being
			// queued, so the manager holds one task per selection.
			Iterator<ResImageBean> resListIt = _resBrowserAdapter.getSelectedResList().values().iterator();
			while (resListIt.hasNext()) {
				ResImageBean res = resListIt.next();
				res.setNewRes(true);
				ResImageDownloader downloadTask = new ResImageDownloader(res,ResBrowserActivity.this);
				downMgr.addDownload(downloadTask);
			}
			
			// The dialog is built on the first click only and reused on later clicks, so its
			// settings are applied once.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(ResBrowserActivity.this);				
				progressDialog.setIcon(android.R.drawable.arrow_down_float);
				progressDialog.setTitle(R.string.res_downloading);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);	
			}
			
			// The callback target is set before the list starts, so completion reaches this
			// activity.
			downMgr.setOneByOneDownloadInterface(ResBrowserActivity.this);			
			downMgr.startDownloadList(progressDialog,ResBrowserActivity.this);			
		}
	};

	private void setupViews() {
		_titleTextView = (TextView) findViewById(R.id.res_browser_activity_title_textview);
		_titleTextView.setText(getString(R.string.please_select_res));

		_downloadButton = (Button) findViewById(R.id.res_browser_activity_download_button);
		_downloadButton.setOnClickListener(_downloadButtonClick);

		_moreLoadingArea = (LinearLayout) findViewById(R.id.res_browser_activity_more_linearlayout);
		// The loading strip starts hidden, and showLoading and dismissLoading toggle it.
		_moreLoadingArea.setVisibility(View.GONE);

		_resBrowserGridView = (GridView) findViewById(R.id.res_browser_activity_gridview);

		_resBrowserAdapter = new ResBrowserAdapter(this);
		_resBrowserAdapter.setBrowserActivity(this);
		_resBrowserAdapter.setBatchId(batchId);		
		_resBrowserAdapter.setRestype(restype);
		_resBrowserGridView.setAdapter(_resBrowserAdapter);
		_resBrowserGridView.setClipToPadding(false);
		_resBrowserGridView.setNumColumns(3);
		_resBrowserGridView.setOnItemClickListener(_resBrowserAdapter);

		// Loading is started only after the adapter has its batch id and type and is attached to
		// the grid.
		_resBrowserAdapter.startLoadRes(1);
	}

	/**
	 * The null check covers calls that arrive before setupViews has created the adapter.
	 */
	public void refreshData() {
		if (_resBrowserAdapter != null)
			_resBrowserAdapter.notifyDataSetChanged();
	}

	public void showLoading() {
		_moreLoadingArea.setVisibility(View.VISIBLE);
	}

	public void dismissLoading() {
		_moreLoadingArea.setVisibility(View.GONE);
	}

	@Override
	public void oneDownloadCompleted(ResImageDownloader downloader) {
		
	}

	@Override
	public void allDownloadCompleted() {
		// The result must be set before finish() so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void oneDownloadFailed(ResImageDownloader downloader) {
		
	}

}
