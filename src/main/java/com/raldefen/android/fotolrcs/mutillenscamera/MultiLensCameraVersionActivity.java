/*
 * Full-screen, untitled screen that shows the installed app's versionName under a bold title and
 * closes itself when the back button is tapped. All the work is in onCreate: window features
 * first, then the layout, then lookups of views inside that layout.
 */
package com.raldefen.android.fotolrcs.mutillenscamera;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.fotolrcs.util.CommonUtility;
import com.raldefen.android.mlc.R;

public class MultiLensCameraVersionActivity extends FActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws; that is why
		// this precedes the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
        setContentView(R.layout.multilens_version);
        
        // The decor view is the window root and holds the inflated layout, so the title view is
        // found beneath it.
        ViewGroup rltvLayout = (ViewGroup) getWindow().getDecorView();
        // set title style
        CommonUtility.setTextBoldStyle(rltvLayout, R.id.multilensversion_textview_title);
        // set version number
        TextView versionNumView = (TextView) findViewById(R.id.multilensversion_textview);
        try {
			// Flags 0 ask for no extra package details; only versionName is read.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionNumView.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the text view keeps whatever text the layout gave it.
			e.printStackTrace();
		}
        // home button click
        Button homeBtn = (Button)findViewById(R.id.multilensversion_button_back);
        homeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns the user to the previous activity on the back stack.
				MultiLensCameraVersionActivity.this.finish();
			}
		});
	}
}
