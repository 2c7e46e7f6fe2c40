/*
 * Builds a full-screen home screen whose middle bar gets four stacked rows, each with an image
 * button and a white shadowed label, plus separate info and settings buttons. onCreate measures
 * the screen, works out the middle bar's height and passes it to addGroupBtnToMid, which creates
 * the rows. All four row buttons share btnOnClickListener, which reads the string tag each button
 * carries to choose what to start: the camera screen, one of two other apps (or their market pages
 * if not installed), or the more-apps screen.
 */
package com.raldefen.android.fotolrcs.mutillenscamera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.app.IntentSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.mlc.R;
import com.raldefen.android.photoshare.profile.activity.SHShareConfigActivity;

public class MultiLensCameraHomeActivity extends FActivity {
	
	private static final String STCAMTAG = "STARTCAMERA";
	private static final String GOPSTAG  = "GOTOPS";
	private static final String GOCSTAG  = "GOTOCS";
	private static final String MFREETAG  = "MOREFREE";
	
	/**
	 * TAGARR, IDARR and the string array read in addGroupBtnToMid are parallel by row index, so
	 * reordering one without the others mismatches tag, image and label.
	 */
	private static final String[]  TAGARR = {
	 	STCAMTAG,
	 	GOPSTAG,
	 	GOCSTAG,
	 	MFREETAG,
	};
	private static final Integer[]  IDARR = {
	 	R.drawable.appselector_button_startcamera,
	 	R.drawable.appselector_button_gotops,
	 	R.drawable.appselector_button_gotocs,
	 	R.drawable.appselector_button_morefree
	};
	    
	/**
	 * Set in onCreate and used by the click listeners to build intents.
	 */
	private Context mContext;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.multilensmain);
        mContext = this;
        
        DisplayMetrics displayMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        
        // Rows fill the screen height less the pixel value DisplaySupport.dipToPx gives for 170,
        // reserved for the rest of the layout.
        int gridViewLength = screenHeight-DisplaySupport.dipToPx(this, 170);
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.multilenmain_layout_midbar);
    	addGroupBtnToMid(mainLayout,screenWidth,gridViewLength,this);
    	
    	
    	
    	Button appInfoBtn = (Button)findViewById(R.id.multilenmain_button_appinfo); 
    	appInfoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(mContext, MultiLensCameraVersionActivity.class);
		        startActivity(intent);
			}
		});
    	
    	Button appconfigBtn = (Button)findViewById(R.id.multilenmain_button_appconfig); 
    	appconfigBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(mContext, SHShareConfigActivity.class);
		        startActivity(intent);
			}
		});
        
        return;
    }
	private boolean addGroupBtnToMid(RelativeLayout mainLayout,int gridWidth,int gridHeight, Context context){
		
		RelativeLayout tLayout = null;
		// Integer division drops the remainder; for example, a gridHeight of 545 gives rows 136
		// high, leaving 1 pixel unused.
		int layoutHeight = gridHeight/4;
		// Must hold at least four names, since the loop reads indexes 0 to 3.
		String[] btnNameArr = getResources().getStringArray(R.array.multilens_main_btnname_array); 
		for(int i=0;i<4;i++){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(gridWidth,layoutHeight);
			// Stacks rows by top margin rather than by layout rules; with 136-pixel rows the tops
			// fall at 0, 136, 272 and 408.
			layoutParams.setMargins(0, layoutHeight*i, 0, 0);
			tLayout = new RelativeLayout(context);
			mainLayout.addView(tLayout,layoutParams);
			Button tBtn = new Button(context);
			TextView tBtnText = new TextView(context);
			tBtnText.setText(btnNameArr[i]);
			tBtnText.setTextColor(Color.WHITE);
			tBtnText.setTextSize(12);
			tBtnText.setShadowLayer(DisplaySupport.dipToPx(context, 2),
					DisplaySupport.dipToPx(context, 1),
					DisplaySupport.dipToPx(context, 1),
					Color.BLACK);
			// btnOnClickListener dispatches on this tag, so it must be one of the tag constants.
			tBtn.setTag(TAGARR[i]);
			tBtn.setBackgroundResource(IDARR[i]);
			tBtn.setOnClickListener(btnOnClickListener);
			RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(context, 250),DisplaySupport.dipToPx(context, 64));
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			bParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The label is centred vertically and pushed right by a fixed offset, so it overlays
			// the button, which is centred in its row.
			cParams.setMargins(DisplaySupport.dipToPx(context, 132), 0, 0, 0);
			tLayout.addView(tBtn,bParams);
			tLayout.addView(tBtnText,cParams);
		}

    	return true;
	}
	OnClickListener btnOnClickListener = new OnClickListener(){
	 	public void onClick(View v){
	 		// Views this listener is attached to need a tag, as set in addGroupBtnToMid; a tag
	 		// matching no branch does nothing.
	 		if(v.getTag().equals(STCAMTAG)){
	 			Intent intent = new Intent(mContext, MutilLensCameraActivity.class);
		        startActivity(intent); 
	 		} else if(v.getTag().equals(GOPSTAG)){
	 			// Launches the other app through SolvalixSupport when the package is present,
	 			// otherwise opens its market page.
	 			if(FAppUtil.isPackageInstalled(MultiLensCameraHomeActivity.this, "com.raldefen.android.PSSolvalix")){
	 				SolvalixSupport.callSolvalixPS(MultiLensCameraHomeActivity.this);
				} else {
					IntentSupport.startApplicitionInMarket(MultiLensCameraHomeActivity.this, "com.raldefen.android.PSSolvalix");
				}  
	 		} else if(v.getTag().equals(GOCSTAG)){
	 			if(FAppUtil.isPackageInstalled(MultiLensCameraHomeActivity.this, "com.raldefen.android.cs")){
		 			Intent sintent = new Intent(Intent.ACTION_MAIN);
					ComponentName name=new ComponentName("com.raldefen.android.cs", "com.raldefen.android.fotolrcs.SolvalixCSActivity");
					sintent.setComponent(name);
					// The target activity belongs to another package, so it is started in its own
					// task.
					sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(sintent);
				} else {
					IntentSupport.startApplicitionInMarket(MultiLensCameraHomeActivity.this, "com.raldefen.android.cs");
				}
	 		} else if(v.getTag().equals(MFREETAG)){
	 			IntentSupport.startActivityNormally(MultiLensCameraHomeActivity.this,MultiLensCameraMoreAppActivity.class,0);
	 		}
	 	}
	};
}
