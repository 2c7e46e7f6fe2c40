/*
 * Static full-screen info page that hides the title bar and status bar, then shows the
 * multilensinfo layout.
 */
package com.raldefen.android.fotolrcs.mutillenscamera.info;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.mlc.R;

public class MultiLensCameraInfoActivity extends FActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.multilensinfo);
	}
}
