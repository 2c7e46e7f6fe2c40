/*
 * Lets the user pick a photo frame from pages of thumbnails and then opens the editor with that
 * frame. Frames come from FrameDataLoader and are split into pages of nine. Each page is an
 * inflated GridView backed by a MyAdapter that starts at an offset into a list, and the pages are
 * shown in a ViewFlow through DiffAdapter with a circle indicator. The filter buttons rebuild all
 * pages from the frames with a matching photo count. onStop removes the backgrounds of the top bar
 * and buttons, and onResume puts them back, so the two must stay in step.
 */
package com.solvalix.photoshakepro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.solvalix.photoshakepro.adapter.DiffAdapter;
import com.solvalix.photoshakepro.data.FrameData;
import com.solvalix.photoshakepro.data.FrameDataLoader;
import com.solvalix.photoshakepro.data.FrameImageViewICon;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.ipf.R;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Owns the page list, the filter state and the display scale that the grid adapters and click
 * listener read from the enclosing instance.
 */
public class FrameSelectActivity extends Activity {

	private Context mContext;

	private ViewFlow viewFlow;
	DiffAdapter adapter;
	
	List<FrameData> frameDataList;
	/**
	 * Holds one inflated page per nine frames; onCreate fills it, and resetViewFlow clears and
	 * refills it before a new DiffAdapter is built over it.
	 */
	List<View> allConvertViewList;

	LinearLayout rootView;
	
	CacheMode cacheMode;

	Button buttonAll;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	CircleFlowIndicator indic;
	int size = 0;
	
	/**
	 * Current filter, from 0 to 4; 0 shows all frames and n shows frames whose getPhotos() equals
	 * n+1.
	 */
	int filterIndex = 0;
	
	/**
	 * Ratio of screen width in dp to 320, never below 1; it scales the grid size, spacing and
	 * thumbnail size.
	 */
	float scale = 1.0f;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SHInterfaceUtility.setToFullScreen(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Converts pixel width to dp; for example, 1080 px at 480 dpi gives 1080*160/480 = 360 dp,
		// so scale = 1.125 and the 300 dp grid becomes (int)337.5 = 337 dp.
		int screenWidthDp = dm.widthPixels * 160 / dm.densityDpi;
		scale = screenWidthDp/320.0f;
		
		if(scale < 1.0f)
			scale = 1.0f;
		
		
		setContentView(R.layout.frame_select);
		
		rootView = (LinearLayout) findViewById(com.solvalix.lib.sharekit.R.id.rootview);
		rootView.setBackgroundResource(R.drawable.common_jm_bg2);
		
		cacheMode = new CacheMode(this);
		
		String appversion = SolvalixSupport.getAppVersionValue(this);
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.frame_select_layout_ads);
		
		// Ads appear only when the app version value is exactly "normal"; any other value, or
		// null, hides the ad area.
		if (appversion == null || !appversion.contentEquals("normal")) {
			adsLayout.setVisibility(View.GONE);
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (metrics.widthPixels > 240 && adsLayout != null)
				AdMobMediationSupport.addAdMobOnView(this, adsLayout);
		}	
		
		
		TextView tx = (TextView) findViewById(R.id.frame_select_title);
		tx.getPaint().setFakeBoldText(true);
		
		this.getIntent().getBooleanExtra("need-clean",
				false);

		mContext = this;

		setFrameDataList(this);
		
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		
		final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		int size;
		// Ceiling division by nine: 20 frames give 3 pages, 18 give 2, and an empty list gives
		// none.
		if(frameDataList.size() % 9 == 0)
			size = frameDataList.size() / 9;
		else
			size = frameDataList.size() / 9 + 1;
		
		if(allConvertViewList == null)
			allConvertViewList = new ArrayList<View>();
		
		for(int i = 0; i< size;i++){
			View convertView = mInflater.inflate(R.layout.diff_view1, null);
			
			GridView gridView1 = (GridView)convertView.findViewById(R.id.gridView1);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView1.getLayoutParams();
			
			lp.width = DisplaySupport.dipToPx(this, (int)(300*scale));
			lp.height = DisplaySupport.dipToPx(this, (int)(300*scale));
			
			gridView1.setLayoutParams(lp);
			gridView1.setVerticalSpacing(DisplaySupport.dipToPx(this, (int)(10*scale)));
			gridView1.setHorizontalSpacing(DisplaySupport.dipToPx(this, (int)(10*scale)));
			
			// Each page's adapter gets the whole list plus an offset of i*9, so page 2 shows
			// frames 18 onward.
			MyAdapter gridAdapter2 = new MyAdapter(this,i*9,frameDataList);
			gridView1.setAdapter(gridAdapter2);

			allConvertViewList.add(convertView);
			
			
			gridView1.setOnItemClickListener(gridOnItemClickListener);
		}
		
		adapter = new DiffAdapter(this,allConvertViewList);
		viewFlow.setAdapter(adapter);
		
	
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		
		buttonAll = (Button)findViewById(R.id.button_all);
		buttonAll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each filter button rebuilds only when its index differs from the current one, so
				// tapping the active filter again does nothing.
				if(filterIndex != 0){
					filterIndex = 0;
					resetViewFlow(filterIndex+1,mInflater);
					setFilterButtonStatus(filterIndex);
				}
			}
		});
		button2 = (Button)findViewById(R.id.button_2);
		button2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(filterIndex != 1){
					filterIndex = 1;
					resetViewFlow(filterIndex+1,mInflater);
					setFilterButtonStatus(filterIndex);
				}
			}
		});
		button3 = (Button)findViewById(R.id.button_3);
		button3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(filterIndex != 2){
					filterIndex = 2;
					resetViewFlow(filterIndex+1,mInflater);
					setFilterButtonStatus(filterIndex);
				}
			}
		});
		button4 = (Button)findViewById(R.id.button_4);
		button4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(filterIndex != 3){
					filterIndex = 3;
					resetViewFlow(filterIndex+1,mInflater);
					setFilterButtonStatus(filterIndex);
				}
			}
		});
		button5 = (Button)findViewById(R.id.button_5);
		button5.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(filterIndex != 4){
					filterIndex = 4;
					resetViewFlow(filterIndex+1,mInflater);
					setFilterButtonStatus(filterIndex);
				}
			}
		});
		
		
		findViewById(R.id.frame_select_button_home).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
	 * Shared by every page's grid; it resolves the tapped frame through the grid's own adapter, so
	 * it works for filtered pages too.
	 */
	AdapterView.OnItemClickListener gridOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, // The AdapterView
				// where the
				// click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			
			FrameSelectActivity.this.finish();
			
			Intent intent2 = new Intent(mContext, PhotoShakeProEditorActivity.class);
			
			FrameSelectActivity.MyAdapter myAdapter = (FrameSelectActivity.MyAdapter) arg0
					.getAdapter();
			
			FrameData frameData = myAdapter.getFrameData(arg2);
			
			// The frame is looked up in the full list, so the index passed to the editor refers to
			// the unfiltered order even when a filter is active.
			int fi = frameDataList.indexOf(frameData);
			
			intent2.putExtra("extra-selected-frame-index", fi);
			
			startActivity(intent2);
			
		}
	};
	
	public void setFrameDataList(Context c){
		FrameDataLoader frameDataLoader = FrameDataLoader.getInstance();
		frameDataList = frameDataLoader.getFrameData(c);
	}
	
	
	/**
	 * Rebuilds every page for a photo count, where 1 means no filter; the filtered list is a new
	 * copy, and frameDataList itself is never changed.
	 */
	public void resetViewFlow(int photos,LayoutInflater mInflater){
		allConvertViewList.clear();

		List<FrameData> tmpDateList;
		
		if(photos == 1)
			tmpDateList = new ArrayList<FrameData>(frameDataList);
		else{
			tmpDateList = new ArrayList<FrameData>();
			for(int i = 0;i<frameDataList.size();i++){
				if(frameDataList.get(i).getPhotos() == photos)
					tmpDateList.add(frameDataList.get(i));
			}
		}
		
		int size;
		if(tmpDateList.size() % 9 == 0)
			size = tmpDateList.size() / 9;
		else
			size = tmpDateList.size() / 9 + 1;
		
		for(int i = 0; i< size;i++){
			
			View convertView = mInflater.inflate(R.layout.diff_view1, null);
			GridView gridView1 = (GridView)convertView.findViewById(R.id.gridView1);
			// Gives each rebuilt page's grid a distinct id, from 10000 upward by page number.
			gridView1.setId(i+10000);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView1.getLayoutParams();
			
			lp.width = DisplaySupport.dipToPx(this, (int)(300*scale));
			lp.height = DisplaySupport.dipToPx(this, (int)(300*scale));
			
			gridView1.setLayoutParams(lp);
			gridView1.setVerticalSpacing(DisplaySupport.dipToPx(this, (int)(10*scale)));
			gridView1.setHorizontalSpacing(DisplaySupport.dipToPx(this, (int)(10*scale)));
			
			MyAdapter gridAdapter2 = new MyAdapter(mContext,i*9,tmpDateList);
			gridView1.setAdapter(gridAdapter2);

			gridView1.setOnItemClickListener(gridOnItemClickListener);
			
			allConvertViewList.add(convertView);
		}
		
		// A new DiffAdapter is set rather than updating the old one, so the ViewFlow and indicator
		// start again from the rebuilt page list.
		adapter = new DiffAdapter(mContext,allConvertViewList);
		viewFlow.setAdapter(adapter);
		
		indic.forceLayout();
	}
	
	
	@Override
	protected void onResume() {
		// Also runs right after onCreate; it restores the backgrounds that onStop removed,
		// including the filter button highlight.
		super.onResume();	
		setFilterButtonStatus(filterIndex);	
		findViewById(R.id.frame_select_topbar).setBackgroundResource(R.drawable.zjm_st_bg);
		findViewById(R.id.frame_select_button_home).setBackgroundResource(R.drawable.pro_button_return_selector);
	}
	
	
	/*
	 * **************************************************************************************
	 * Adapter in grid
	 * 
	 * **************************************************************************************
	 */
	public class MyAdapter extends BaseAdapter {

		/** The parent context */
		private Context context;
		/**
		 * The list that start indexes into; it is either the full frame list or a filtered copy.
		 */
		private List<FrameData> dframeDataList ;
		
		private int start = 0;

		/**
		 * Simple Constructor saving the 'parent' context.
		 * 
		 * @param c
		 */
		MyAdapter(Context c,int s,List<FrameData> dfdl) {
			context = c;
			this.start = s;
			this.dframeDataList = dfdl;
	
		}

		// inherited abstract methods - must be implemented
		// Returns the number of frames shown on this page (at most 9).
		public int getCount() {

			// Example with 20 frames: the page at start 0 gives 20/9 = 2, so 9 items, start 9
			// gives 20/18 = 1, so 9 items, and start 18 gives 20/27 = 0, so 20%9 = 2 items.
			return dframeDataList.size()/((start/9+1) * 9) > 0 ? 9 : dframeDataList.size()%9;

		}

		// inherited abstract methods - must be implemented
		public Object getItem(int position) {
			// Returns the position, not the frame; callers that need the frame use getFrameData.
			return position;
		}

		public FrameData getFrameData(int position){
			// Maps a grid position to the shared list by adding the page offset.
			return dframeDataList.get(start + position);
		}
		
		// inherited abstract methods - must be implemented
		public long getItemId(int position) {
			return position;
		}

		// inherited abstract methods - must be implemented
		// Returns the view for a given image.
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameImageViewICon imageView;
			if (convertView == null) {
				// A new icon is bound to the frame at start+position and sized to a square of
				// 80*scale dp.
				imageView = new FrameImageViewICon(context,dframeDataList.get(start + position));
				imageView.setLayoutParams(new GridView.LayoutParams(DisplaySupport.dipToPx(mContext, (int)(80*scale)),DisplaySupport.dipToPx(mContext, (int)(80*scale))));
				imageView.setAdjustViewBounds(false);
			} else
				imageView = (FrameImageViewICon) convertView;
			return imageView;

		}

	}
	
	/**
	 * Resets all five buttons to their selector drawables, then gives only the selected one a
	 * fixed highlight; any index of 4 or above falls to the last branch and highlights button5.
	 */
	private void setFilterButtonStatus(int index){
		buttonAll.setBackgroundResource(R.drawable.pro_button_all_selector);
		button2.setBackgroundResource(R.drawable.pro_button_2_selector);
		button3.setBackgroundResource(R.drawable.pro_button_3_selector);
		button4.setBackgroundResource(R.drawable.pro_button_4_selector);
		button5.setBackgroundResource(R.drawable.pro_button_5_selector);
		if(index == 0)
			buttonAll.setBackgroundResource(R.drawable.jm_ct1btn1);
		else if(index == 1)
			button2.setBackgroundResource(R.drawable.jm_ct4btn1);
		else if(index == 2)
			button3.setBackgroundResource(R.drawable.jm_ct4btn1);
		else if(index == 3)
			button4.setBackgroundResource(R.drawable.jm_ct4btn1);
		else
			button5.setBackgroundResource(R.drawable.jm_ct5btn1);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Each background's callback is cleared before it is removed, so the drawable no longer
		// refers back to its view; onResume sets fresh backgrounds.
		if(findViewById(R.id.frame_select_topbar).getBackground()!=null)
		{
			findViewById(R.id.frame_select_topbar).getBackground().setCallback(null);
			findViewById(R.id.frame_select_topbar).setBackgroundDrawable(null);
		}
		if(findViewById(R.id.frame_select_button_home).getBackground()!=null)
		{
			findViewById(R.id.frame_select_button_home).getBackground().setCallback(null);
			findViewById(R.id.frame_select_button_home).setBackgroundDrawable(null);
		}
		
		if(buttonAll.getBackground() != null){
			buttonAll.getBackground().setCallback(null);
			buttonAll.setBackgroundDrawable(null);
		}
		if(button2.getBackground() != null){
			button2.getBackground().setCallback(null);
			button2.setBackgroundDrawable(null);
		}
		if(button3.getBackground() != null){
			button3.getBackground().setCallback(null);
			button3.setBackgroundDrawable(null);
		}
		if(button4.getBackground() != null){
			button4.getBackground().setCallback(null);
			button4.setBackgroundDrawable(null);
		}
		if(button5.getBackground() != null){
			button5.getBackground().setCallback(null);
			button5.setBackgroundDrawable(null);
		}
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same "normal" check as onCreate, so AdMob is torn down only when it may have
		// been set up.
		String appversion = SolvalixSupport.getAppVersionValue(this);
		
		if(appversion != null && appversion.contentEquals("normal")) {
			AdMobMediationSupport.destroyAdMob();
		}	
		
		System.gc();
	}

}
