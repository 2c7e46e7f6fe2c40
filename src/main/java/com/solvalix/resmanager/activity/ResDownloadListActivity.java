/*
 * Starts downloading every resource the shared ResDownloadManager reports as not yet downloaded,
 * and lists progress through a ResDownloadAdapter. An IOException from that query is printed, and
 * the list is still shown.
 */
package com.solvalix.resmanager.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solvalix.common.util.Utility;
import com.solvalix.resmanager.adapter.ResDownloadAdapter;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.http.ResDownloadManager;
import com.solvalix.resmanager.http.ResImageDownloader;

import java.io.IOException;
import java.util.List;

public class ResDownloadListActivity extends ListActivity {

	private ResDownloadAdapter _adapter = null;
	
	@Override
	public void onStart() {
		super.onStart();
		Utility.flurryLogEvent("fac_resDownload", "ResDownloadListActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Precedes setListAdapter, which installs the ListActivity content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		_adapter = new ResDownloadAdapter(ResDownloadListActivity.this);
		
		ResDownloadManager downloadMgr = ResDownloadManager.getInstance();
		try {
			List<ResImageBean> unDownloadList = downloadMgr.getUnDownloadResList(this);
			// A null result queues nothing, and the list is then shown without new tasks.
			if (unDownloadList != null) {
				for (ResImageBean img : unDownloadList) {
					ResImageDownloader di = new ResImageDownloader(img, this);
					downloadMgr.addDownloadAndStart(di);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The manager keeps the first adapter it was given, so a later instance of this activity
		// does not replace it.
		if (downloadMgr.processingAdapter == null)
			downloadMgr.processingAdapter = _adapter;
		
		setListAdapter(_adapter);
	}

}
