package com.solvalix.photoshakepro.activity.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.blundell.test.BillingHelper;
import com.chartboost.sdk.Chartboost;
import com.solvalix.common.manager.KeyCursorManager;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.util.PhotoShakeChartBoostUtil;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.config.ProModeCache;
import com.solvalix.photoshake.config.ProModeCacheLace;
import com.solvalix.photoshake.config.ProModeFirstUseCache;
import com.solvalix.photoshake.constant.CollageProConstant;
import com.solvalix.photoshakepro.data.CustomBitmap;
import com.solvalix.photoshakepro.data.FrameData;
import com.solvalix.photoshakepro.data.FrameDataLoader;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.ipf.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

// Editor screen: builds the frame view, the tool bars and bottom menu buttons,
// their click handlers and the billing/ad setup when the activity is created.
public class PhotoShakeProEditorActivity extends BillingServiceFActivity implements View.OnTouchListener, AdsLinearLayout.onAdsPopUpInterface {
	
	CacheMode cacheMode;
	private Context mContext;

	int mScreenWidth = 0;
	int mScreenHeight = 0;
	private int lastSelectedIndex = -1;
	private RelativeLayout pictureEditLayout;
	private RelativeLayout imageContentView;
	private FrameImageView framedisplayView;
	private LinearLayout frameEditToolBarLayout;

	private RelativeLayout frameMoveToolBarLayout; 
	private RelativeLayout frameMoveToolBarLayoutContainer;
	private ImageButton resetMoveButton;
	private ImageButton finishEditButton;
	private ImageButton changePictureButton;
	private TextView changePictureText;
	private RelativeLayout changePictureLayout;
	private RelativeLayout finishEditLayout;
	private TextView finishEditText;
	private RelativeLayout resetMoveLayout;
	private TextView resetMoveText;
	
    private RelativeLayout frameButtonLayout;
    private Button frameButton;
    private TextView frameButtonText;
    private RelativeLayout ratioButtonLayout;
    private Button ratioButton;
    private TextView ratioButtonText;
    private RelativeLayout styleButtonLayout;
    private Button styleButton;
    private TextView styleButtonText;
    private Button editButton;
    private RelativeLayout editButtonLayout;
    private TextView editButtonText;
    private Button borderButton;
    private RelativeLayout borderButtonLayout;
    private TextView borderButtonText;
	
	private PopupWindow mBottomMenu;
	String language;
	
	public boolean bFirstSetup = false;
	private boolean bExit = false;
	private boolean bLocked;
	Button saveBtn;
	
	BaseImageService saveIconService;
	KeyCursorManager fCursorManager = null;
	ProModeFirstUseCache proModeFirstUse;
	private HashSet<String> imageLockedSet;
	private boolean bCurrentSelectedLockItem = false;
	
	/**
	 * cache frame config
	 */
	private int displayWidth;
	private int displayHeight;
	private String cacheFrameRatio;
	private int cacheLace;
	public boolean bFirstTip = false;
	private  float scale;
	
	ProModeCacheLace proModeCacheLace;
	ProModeCache proModeCache;
	/**
	 *  frame data
	 */
	List<FrameData> frameDataList;
	public List<Integer> swapList;
	
	/**
	 * interstitial
	 */
	private Chartboost cb;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SHInterfaceUtility.setToFullScreen(this);
		setContentView(R.layout.pro_editor_activity);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//metrics.densityDpi是设备屏幕的像素密度（每寸像素）
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		int densityDPI = mScreenWidth * 160 / metrics.densityDpi  ; // 屏幕宽度（dp）
		scale = densityDPI / 320f;
		
		if(scale < 1)scale = 1;
		
		language = Locale.getDefault().getLanguage();
		fCursorManager = new KeyCursorManager(this);		
		proModeCache = new ProModeCache(this);
		proModeCacheLace = new ProModeCacheLace(this);
		boolean blastOpr = false;
		if(getIntent().getBooleanExtra("last-opr", false)){
			blastOpr = true;
		}else{
			proModeCache.clear(this);
			proModeCacheLace.clear(this);
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png");
			if(f.exists())f.delete();
		}
		cacheMode = new CacheMode(this);
		cacheMode.saveString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE, 
								CollageProConstant.CAMERA_PRO_CACHE_MODE_FRAME);
		proModeFirstUse = new ProModeFirstUseCache(this);
		bFirstSetup = proModeFirstUse.getBoolean("pro_cache_first_setuped");
		bFirstTip = false;
		
		TextView editView = (TextView)findViewById(R.id.proedit_textview_title);
		TextPaint tp = editView.getPaint();
		tp.setFakeBoldText(true);
		
		int index = getIntent().getIntExtra("extra-selected-frame-index", 0);


		RelativeLayout rootLayout = (RelativeLayout)findViewById(com.solvalix.lib.sharekitui.R.id.root_layout);
		rootLayout.setBackgroundResource(R.drawable.common_jm_bg2);
		

		
		FrameDataLoader loader = FrameDataLoader.getInstance();
		frameDataList = loader.getFrameData(this);
		
		pictureEditLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		elp.addRule(RelativeLayout.BELOW, R.id.proedit_layout_topbar);
		elp.addRule(RelativeLayout.ABOVE,R.id.proedit_layout_toolbarandads);
		
		
		((AdsLinearLayout)findViewById(R.id.proedit_layout_toolbarandads)).setInter(this);
		
		rootLayout.addView(pictureEditLayout,elp);
		
		imageContentView = new RelativeLayout(this);
		RelativeLayout.LayoutParams iclp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		pictureEditLayout.addView(imageContentView,iclp);
		
		imageContentView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if(framedisplayView.type == FrameImageView.TYPE_MOVE && !framedisplayView.selectedId.equals("")){
					framedisplayView.removeAllSelect();
					ret = true;
				}
				return ret;
			}
		});
		
		displayWidth = DisplaySupport.dipToPx(this, (int)(315 * scale));
		displayHeight = DisplaySupport.dipToPx(this, (int)(315 * scale));
		cacheFrameRatio = proModeCache.getString("pro_cache_ratio");
		if(cacheFrameRatio != null && !cacheFrameRatio.equals("")){
			String[] ratio = cacheFrameRatio.split("x");
	        int roatioWidth = Integer.parseInt(ratio[0]);
	        int roatioHeight = Integer.parseInt(ratio[1]);
	        if(roatioWidth<=roatioHeight){
	            displayWidth = (int)((float)roatioWidth/(float)roatioHeight * displayHeight);
	        }else{
	        	displayHeight = (int)((float)roatioHeight/(float)roatioWidth * displayWidth);
	        }
		}
		cacheLace = proModeCacheLace.getInt("pro_cache_lace", 0);
		
		String cacheFrame = proModeCache.getString("pro_cache_frame");
		FrameData lastFrameData = null;
		if(cacheFrame != null && !cacheFrame.equals("")){
			lastFrameData = getFrameDataFromString(cacheFrame);
		}
		String cacheImage = proModeCache.getString("pro_cache_grid_pictures");
		
		if(lastFrameData != null && lastFrameData.getId() != null){
			framedisplayView = new FrameImageView(this,lastFrameData,displayWidth,displayHeight,cacheImage,true);	
		}else{
			framedisplayView = new FrameImageView(this,frameDataList.get(index),displayWidth,displayHeight,cacheImage,false);	
		}
		framedisplayView.setFrameEdit(false);
		framedisplayView.lastSelectIndex = index;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth,displayHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContentView.addView(framedisplayView,lp);
		 
		
		RelativeLayout editToolLayout = (RelativeLayout)findViewById(R.id.proedit_layout_toolbarframe);
		
		frameEditToolBarLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320),
				RelativeLayout.LayoutParams.FILL_PARENT);
		flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		editToolLayout.addView(frameEditToolBarLayout,flp);
		
		
		frameMoveToolBarLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams flp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		editToolLayout.addView(frameMoveToolBarLayout,flp2);
		frameMoveToolBarLayout.setVisibility(View.GONE);
		
		ImageView frameMoveBgImageView = new ImageView(this);
		android.widget.LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		frameMoveToolBarLayout.addView(frameMoveBgImageView, ilp);
		frameMoveBgImageView.setImageResource(R.drawable.jm_xlt2);
		frameMoveBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		frameMoveToolBarLayoutContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320),
				RelativeLayout.LayoutParams.FILL_PARENT);
		clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frameMoveToolBarLayout.addView(frameMoveToolBarLayoutContainer,clp);
		
		
		changePictureButton = new ImageButton(this);
		changePictureButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				framedisplayView.importIndex = framedisplayView.editIndex;
				framedisplayView.getChild(framedisplayView.editIndex).popupSelectPictureDialog(framedisplayView.editIndex);
				
			}
		});
		
		changePictureLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams chlp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320)/3,
				DisplaySupport.dipToPx(this, 49));

		frameMoveToolBarLayoutContainer.addView(changePictureLayout, chlp);
		
		RelativeLayout.LayoutParams chlp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				DisplaySupport.dipToPx(this, 46));
		chlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		changePictureLayout.addView(changePictureButton,chlp2);
		
		changePictureText = new TextView(this);
		RelativeLayout.LayoutParams chlp3 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		chlp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		chlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		changePictureLayout.addView(changePictureText,chlp3);

		changePictureText.setTextColor(Color.WHITE);
		changePictureText.setText(R.string.button_add);
		changePictureText.getPaint().setFakeBoldText(true);
		changePictureText.setGravity(Gravity.CENTER);
		changePictureText.setTextSize(12);
		
		resetMoveButton = new ImageButton(this);
		resetMoveButton.setTag("reset");
		resetMoveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// put each picture back at the position recorded in swapList
				int size = swapList.size();
				List<CustomBitmap> changeAfterList = new ArrayList<CustomBitmap>();
				for(int i =0; i <= size; i++ ){
					changeAfterList.add(new CustomBitmap(null, 0, 0, "", new float[3]));
				}
					
				for(int i = 0; i< size; i++){
					changeAfterList.set(swapList.get(i), framedisplayView.bitmapList.get(i));	
				}
				
				framedisplayView.bitmapList.clear();
				for(int i = 0; i< size; i++){
					framedisplayView.bitmapList.add(changeAfterList.get(i));
				}
				
				framedisplayView.resetViewContentWithoutReCreate();
				setEditView();	
			}
		});
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320)/3,
				DisplaySupport.dipToPx(this, 49));
		resetMoveLayout = new RelativeLayout(this);
		rlp.setMargins(0, DisplaySupport.dipToPx(this, 1), 0, 0);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frameMoveToolBarLayoutContainer.addView(resetMoveLayout, rlp);
		
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				DisplaySupport.dipToPx(this, 46));
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		resetMoveLayout.addView(resetMoveButton,rlp2);
		
		resetMoveText = new TextView(this);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 65),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		resetMoveLayout.addView(resetMoveText,chlp3);

		resetMoveText.setTextColor(Color.WHITE);
		resetMoveText.setText(R.string.reset);
		resetMoveText.getPaint().setFakeBoldText(true);
		resetMoveText.setGravity(Gravity.CENTER);
		resetMoveText.setTextSize(12);
		
		finishEditButton = new ImageButton(this);
		finishEditButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setEditView();
			}
		});
		RelativeLayout.LayoutParams filp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320)/3,
				DisplaySupport.dipToPx(this, 49));
		filp.setMargins(0, DisplaySupport.dipToPx(this, 1), 0, 0);
		filp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		finishEditLayout = new RelativeLayout(this);
		frameMoveToolBarLayoutContainer.addView(finishEditLayout, filp);
		
		RelativeLayout.LayoutParams filp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				DisplaySupport.dipToPx(this, 46));
		filp2.setMargins(DisplaySupport.dipToPx(this, 36),0,0,0);
		finishEditLayout.addView(finishEditButton,filp2);
		
		finishEditText = new TextView(this);
		RelativeLayout.LayoutParams filp3 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		filp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		filp3.setMargins(DisplaySupport.dipToPx(this, 36),0,0,0);
		finishEditLayout.addView(finishEditText,filp3);

		finishEditText.setTextColor(Color.WHITE);
		finishEditText.setText(R.string.done);
		finishEditText.getPaint().setFakeBoldText(true);
		finishEditText.setGravity(Gravity.CENTER);
		finishEditText.setTextSize(12);
		
		frameButtonLayout = new RelativeLayout(this);
		
		frameButton = new Button(this);	
		frameButton.setTag("frame");
		frameButton.setShadowLayer(1, 2, 2, Color.parseColor("#ffffffff"));  
		frameButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),
			    Typeface.BOLD);
		frameButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		android.widget.LinearLayout.LayoutParams eflp = new LinearLayout.LayoutParams(
						DisplaySupport.dipToPx(this, 320)/5,
						DisplaySupport.dipToPx(this, 49));
	
		frameEditToolBarLayout.addView(frameButtonLayout,eflp);
		RelativeLayout.LayoutParams leflp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				DisplaySupport.dipToPx(this, 49));
		leflp.setMargins(0,  -DisplaySupport.dipToPx(this, 1), 0, 0);
		leflp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frameButtonLayout.addView(frameButton, leflp);
		
		frameButtonText = new TextView(this);
		frameButtonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),
			    Typeface.BOLD);
		frameButtonText.setText(R.string.category_frame);
		frameButtonText.setTextColor(Color.LTGRAY);
		frameButtonText.setGravity(Gravity.CENTER);
		frameButtonText.setTextSize(12);
		RelativeLayout.LayoutParams leflp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leflp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		leflp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		leflp2.setMargins(0, 0, 0, DisplaySupport.dipToPx(this, 2));
		frameButtonLayout.addView(frameButtonText, leflp2);
		
		frameButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mBottomMenu == null) {
					lastSelectedIndex = 1;
					setBottomButtonStatus(lastSelectedIndex);
					showBottomMenu(v.getTag().toString());
				}else if(lastSelectedIndex == 1) {
					hideBottomMenu();
				} else {
					lastSelectedIndex = 1;
					setupMenuView(v.getTag().toString());
					setBottomButtonStatus(lastSelectedIndex);
				}
			}
		});
		
		ratioButtonLayout = new RelativeLayout(this);
			
		eflp = new LinearLayout.LayoutParams(	DisplaySupport.dipToPx(this, 320)/5,
												DisplaySupport.dipToPx(this, 49));
		frameEditToolBarLayout.addView(ratioButtonLayout,eflp);
		
		ratioButton = new Button(this);
		ratioButton.setTag("ratio");
		RelativeLayout.LayoutParams reflp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320)/5,
				DisplaySupport.dipToPx(this, 49));

		reflp.setMargins(0,  -DisplaySupport.dipToPx(this, 1), 0, 0);
		ratioButtonLayout.addView(ratioButton,reflp);
		
		ratioButtonText = new TextView(this);
		ratioButtonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),
			    Typeface.BOLD);
		ratioButtonText.setText(R.string.category_ratio);
		ratioButtonText.setTextColor(Color.LTGRAY);
		ratioButtonText.setGravity(Gravity.CENTER);
		ratioButtonText.setTextSize(12);
		RelativeLayout.LayoutParams reflp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		reflp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		reflp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		reflp2.setMargins(0, 0, 0, DisplaySupport.dipToPx(this, 2));
		ratioButtonLayout.addView(ratioButtonText, reflp2);
		

		ratioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mBottomMenu == null) {
					lastSelectedIndex = 2;
					setBottomButtonStatus(lastSelectedIndex);
					showBottomMenu(v.getTag().toString());
				}else if(lastSelectedIndex == 2) {
					hideBottomMenu();
				} else {
					lastSelectedIndex = 2;
					setupMenuView(v.getTag().toString());
					setBottomButtonStatus(lastSelectedIndex);
				}
			}
		});
		
		styleButtonLayout = new RelativeLayout(this);
			
		eflp = new LinearLayout.LayoutParams(	DisplaySupport.dipToPx(this, 320)/5,
												DisplaySupport.dipToPx(this, 49));
		frameEditToolBarLayout.addView(styleButtonLayout,eflp);
		
		styleButton = new Button(this);	
		styleButton.setTag("style");
		
		RelativeLayout.LayoutParams seflp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320)/5,
				DisplaySupport.dipToPx(this, 49));

		seflp.setMargins(0,  -DisplaySupport.dipToPx(this, 1), 0, 0);
		styleButtonLayout.addView(styleButton,seflp);
		styleButtonText = new TextView(this);
		styleButtonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),
			    Typeface.BOLD);
		styleButtonText.setText(R.string.category_style);
		styleButtonText.setTextColor(Color.LTGRAY);
		styleButtonText.setGravity(Gravity.CENTER);
		styleButtonText.setTextSize(12);
		RelativeLayout.LayoutParams seflp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		seflp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seflp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		seflp2.setMargins(0, 0, 0, DisplaySupport.dipToPx(this, 2));
		styleButtonLayout.addView(styleButtonText, seflp2);
		
		styleButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(mBottomMenu == null) {
					lastSelectedIndex = 3;
					setBottomButtonStatus(lastSelectedIndex);
					showBottomMenu(v.getTag().toString());
				}else if(lastSelectedIndex == 3) {
					hideBottomMenu();
				} else {
					lastSelectedIndex = 3;
					setupMenuView(v.getTag().toString());
					setBottomButtonStatus(lastSelectedIndex);
				}
			}
		});
		
		
		borderButtonLayout = new RelativeLayout(this);
		
		eflp = new LinearLayout.LayoutParams(	DisplaySupport.dipToPx(this, 320)/5,
				DisplaySupport.dipToPx(this, 49));
		frameEditToolBarLayout.addView(borderButtonLayout,eflp);
		
		borderButton = new Button(this);
		
		borderButton.setTag("lace");
		
		RelativeLayout.LayoutParams beflp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320)/5,
				DisplaySupport.dipToPx(this, 49));

		beflp.setMargins(0, -DisplaySupport.dipToPx(this, 1), 0, 0);
		borderButtonLayout.addView(borderButton,beflp);
		
		borderButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(mBottomMenu == null) {
					lastSelectedIndex = 4;
					setBottomButtonStatus(lastSelectedIndex);
					showBottomMenu(v.getTag().toString());
				}else if(lastSelectedIndex == 4) {
					hideBottomMenu();
				} else {
					lastSelectedIndex = 4;
					setupMenuView(v.getTag().toString());
					setBottomButtonStatus(lastSelectedIndex);
				}
			}
		});
		
		borderButtonText = new TextView(this);
		borderButtonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),
			    Typeface.BOLD);
		borderButtonText.setText(R.string.category_lace);
		borderButtonText.setTextColor(Color.LTGRAY);
		borderButtonText.setGravity(Gravity.CENTER);
		borderButtonText.setTextSize(12);
		RelativeLayout.LayoutParams beflp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		beflp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		beflp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		beflp2.setMargins(0, 0, 0, DisplaySupport.dipToPx(this, 2));
		
		borderButtonLayout.addView(borderButtonText, beflp2);
		
		
		editButtonLayout = new RelativeLayout(this);
			
		eflp = new LinearLayout.LayoutParams(	DisplaySupport.dipToPx(this, 320)/5,
												DisplaySupport.dipToPx(this, 49));
		frameEditToolBarLayout.addView(editButtonLayout,eflp);
		
		editButton = new Button(this);	
		editButton.setTag("edit");
		
		RelativeLayout.LayoutParams eeflp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320)/5,
				DisplaySupport.dipToPx(this, 49));

		eeflp.setMargins(0, -DisplaySupport.dipToPx(this, 1), 0, 0);
		editButtonLayout.addView(editButton,eeflp);
		
		
		editButtonText = new TextView(this);
		editButtonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),
			    Typeface.BOLD);
		editButtonText.setText(R.string.category_borderandcorner);
		editButtonText.setTextColor(Color.LTGRAY);
		editButtonText.setGravity(Gravity.CENTER);
		editButtonText.setTextSize(12);
		RelativeLayout.LayoutParams eeflp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 64),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		eeflp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		eeflp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		eeflp2.setMargins(0, 0, 0, DisplaySupport.dipToPx(this, 2));
		editButtonLayout.addView(editButtonText, eeflp2);
		
		if (language.equals("ja")) {
			frameButton.setTextSize(12);
			ratioButton.setTextSize(12);
			styleButton.setTextSize(12);
			borderButton.setTextSize(12);
			editButton.setTextSize(12);
		}else if(language.equals("zh")){
			frameButton.setTextSize(12);
			ratioButton.setTextSize(12);
			styleButton.setTextSize(12);
			borderButton.setTextSize(12);
			editButton.setTextSize(12);
		}else{
			frameButton.setTextSize(12);
			ratioButton.setTextSize(12);
			styleButton.setTextSize(12);
			borderButton.setTextSize(12);
			editButton.setTextSize(12);
		}
		frameButton.setSingleLine();
		ratioButton.setSingleLine();
		styleButton.setSingleLine();
		borderButton.setSingleLine();
		editButton.setSingleLine();
		
		editButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(mBottomMenu == null) {
					lastSelectedIndex = 5;
					setBottomButtonStatus(lastSelectedIndex);
					showBottomMenu(v.getTag().toString());
				}else if(lastSelectedIndex == 5) {
					hideBottomMenu();
				} else {
					lastSelectedIndex = 5;
					setupMenuView(v.getTag().toString());
					setBottomButtonStatus(lastSelectedIndex);
				}
			}
		});
		
		findViewById(R.id.proedit_button_move_finish).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				setEditView();
			}
		});
		
		findViewById(R.id.proedit_button_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCurrentImage();
			}
		});
		
		findViewById(R.id.proedit_button_ret).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bExit = true;
				if(saveIconService == null){
					saveIconService = new BaseImageService(mContext);				
				}
				File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png");
				if(!f.getParentFile().exists()) f.getParentFile().mkdirs();
				
				try {
					Bitmap bmp = framedisplayView.getEditImageICon();

					saveIconService.bitmapToFile(bmp, Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png", Bitmap.CompressFormat.PNG ,100);
					
					if(bmp != null) bmp.recycle();
				} catch (IOException e) {
					e.printStackTrace();
				}
				gotoHomeActivity();
				
			}
		});
		
		mContext = this;
		BillingHelper.setCompletedHandler(mTransactionHandler);
		/**
		 * make locked hashset
		 */
		imageLockedSet = new HashSet<String>();	
		bLocked = !BillingHelper.didPurchased(mContext, "solvalix.ipf.photoshake.pro");
		if(bLocked)for(int i= 31; i<=45; i++){
			String tmp = new String();
			tmp += i + ".jpg";
			imageLockedSet.add(tmp);
		}
		boolean bAdsOpen = BillingHelper.didPurchased(mContext, "solvalix.ipf.photoshake.ads");
		bAdsOpen = false;
		cb = Chartboost.sharedChartboost();
		String appId = FAppUtil.getMetaData(this,"CHARTBOOST_APP_ID");
		Log.d("CHARTBOOST", "appId = " + appId);
		String appSignature = FAppUtil.getMetaData(this,"CHARTBOOST_APP_SIGNATURE");
		cb.onCreate(this,appId , appSignature, null); 
		cb.startSession();
		
		String appversion = SolvalixSupport.getAppVersionValue(this);
		if(appversion!=null && appversion.contentEquals("normal")){	
			if(!bAdsOpen){
				
				DisplayMetrics dm = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(dm); 	
				if(dm.widthPixels > 240){
					RelativeLayout adsLayout = (RelativeLayout)findViewById(R.id.proedit_layout_ads);
					if (adsLayout != null) {
						AdMobMediationSupport.addAdMobOnView(this, adsLayout);		    
					}
				}else{
					findViewById(R.id.proedit_layout_ads).setVisibility(View.GONE);
				}	
			}
			if(PhotoShakeChartBoostUtil.canShowChartBoost(mContext)){
				cb.showInterstitial();
			}
				
		}else if(appversion!=null && appversion.contentEquals("promode")){
			findViewById(R.id.proedit_layout_ads).setVisibility(View.GONE);
		}
		
		saveBtn = (Button)findViewById(R.id.proedit_button_next);
		
		if(blastOpr){
			String []patharr = proModeCache.getString("pro_cache_back_picture").split("/");
			String path = patharr[patharr.length - 1];
			if(imageLockedSet.contains(path)){
				setSaveButtonLocked();
				bCurrentSelectedLockItem = true;
			}
		}
		
	}
}
