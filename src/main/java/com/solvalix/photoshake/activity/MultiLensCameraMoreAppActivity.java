/*
 * Screen listing more apps, built on SpreadMoreListActivity; this subclass only themes it. It
 * turns on fullscreen and supplies the drawables and text styles for the main background, the top
 * bar, the close button, two cell backgrounds and the per-cell free button.
 */
package com.solvalix.photoshake.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.g6677.spread.activity.SpreadMoreListActivity;
import com.raldefen.android.ipf.R;

public class MultiLensCameraMoreAppActivity extends SpreadMoreListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar by setting the fullscreen flag on this activity's window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public Drawable getMainBG() {
		return getResources().getDrawable(R.drawable.jm_bg2);
	}

	@Override
	public Drawable getTopbarBG() {
		return getResources().getDrawable(R.drawable.slb_bg);
	}

	@Override
	public Drawable getCloseButtonImage() {
		return getResources().getDrawable(R.drawable.fh_btn);
	}

	@Override
	public void setCloseButtonStyle(Button closeBtn) {
		closeBtn.setTextColor(Color.WHITE);
		// White text with a light grey shadow offset one pixel right and down; the free button
		// below gets the same styling.
		closeBtn.setShadowLayer(0.5f, 1, 1, Color.LTGRAY);
	}

	@Override
	public void setAppNameStyle(TextView appName) {
		appName.setTextColor(Color.WHITE);
	}

	@Override
	public void setFreeButtonStyle(Button freeBtn) {
		freeBtn.setTextColor(Color.WHITE);
		freeBtn.setShadowLayer(0.5f, 1, 1, Color.LTGRAY);
	}

	@Override
	public Drawable getCellBGImage1() {
		return getResources().getDrawable(R.drawable.ht1_bg);
	}

	/**
	 * Second of the two cell background images the base list can use.
	 */
	@Override
	public Drawable getCellBGImage2() {
		return getResources().getDrawable(R.drawable.ht2_bg);
	}

	@Override
	public Drawable getCellFreeButtonImage() {
		return getResources().getDrawable(R.drawable.xz_btn);
	}
}
