/*
 * Full-screen list screen built on SpreadMoreListActivity that supplies drawables from app
 * resources for the main and top-bar backgrounds, close button, cells and cell free button, and
 * gives buttons and app-name labels white text. None of these public methods is called within this
 * class itself.
 */
package com.raldefen.android.fotolrcs.mutillenscamera;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.g6677.spread.activity.SpreadMoreListActivity;
import com.raldefen.android.mlc.R;

public class MultiLensCameraMoreAppActivity extends SpreadMoreListActivity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing FLAG_FULLSCREEN as both value and mask turns on fullscreen while leaving every
		// other window flag unchanged; it runs after super.onCreate returns.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public Drawable getMainBG(){
		return getResources().getDrawable(R.drawable.zjm_bg);
	}
	
	public Drawable getTopbarBG(){
		return getResources().getDrawable(R.drawable.slb_bg);
	}

	public Drawable getCloseButtonImage(){
		return getResources().getDrawable(R.drawable.fh_btn);
	}
	
	public void setCloseButtonStyle(Button button){
		button.setTextColor(Color.WHITE);
		// Shadow radius 0.5 offset one pixel right and one down in light gray, the same look the
		// free button gets.
		button.setShadowLayer(0.5f, 1.0f, 1.0f, Color.LTGRAY);
	}
	
	public void setAppNameStyle(TextView tv){
		tv.setTextColor(Color.WHITE);
	}
	
	public void setFreeButtonStyle(Button button){
		button.setTextColor(Color.WHITE);
		button.setShadowLayer(0.5f, 1.0f, 1.0f, Color.LTGRAY);
	}
	
	public Drawable getCellBGImage1(){
		return getResources().getDrawable(R.drawable.ht1_bg);
	}
	
	public Drawable getCellBGImage2(){
		return getResources().getDrawable(R.drawable.ht2_bg);
	}
	
	public Drawable getCellFreeButtonImage(){
		return getResources().getDrawable(R.drawable.xz_btn);
	}
}
