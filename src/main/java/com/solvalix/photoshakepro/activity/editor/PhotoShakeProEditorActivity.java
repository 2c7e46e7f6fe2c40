/*
 * Runs the collage editor screen. onCreate builds a frame view (FrameImageView) sized from a
 * cached aspect ratio, a five-button edit tool bar and a hidden move tool bar, and reloads the
 * last frame and pictures from ProModeCache when the launching intent asks for it. Each tool
 * button opens a bottom PopupWindow, and setupMenuView fills it with a frame, ratio, style, lace
 * or border/corner picker that writes choices straight into framedisplayView. onStop writes the
 * frame layout, ratio, lace, paint width, corner, background and each cell's image path and matrix
 * back to the caches, and onCreate and setCacheInitialConfig read them on the next run. Until the
 * pro item is purchased, some background pictures are locked: the save button shows a lock and
 * save asks for a purchase instead of exporting.
 */
package com.solvalix.photoshakepro.activity.editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.config.ProModeCache;
import com.solvalix.photoshake.config.ProModeCacheLace;
import com.solvalix.photoshake.config.ProModeFirstUseCache;
import com.solvalix.photoshake.constant.CollageProConstant;
import com.solvalix.photoshakepro.data.FrameAdjustLocView;
import com.solvalix.photoshakepro.data.FrameData;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.raldefen.android.ipf.R;
import java.util.HashSet;
import java.util.List;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import com.solvalix.common.util.PhotoShakeChartBoostUtil;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.photoshakepro.data.CustomBitmap;
import com.solvalix.photoshakepro.data.FrameDataLoader;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.SolvalixSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import java.util.Collections;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.solvalix.photoshake.data.FrameManager;
import com.solvalix.photoshake.widget.RecyclableHorizontalScrollView;
import com.solvalix.photoshake.widget.RecyclableHorizontalScrollViewAdapter;
import com.solvalix.photoshakepro.data.FrameImageViewICon;
import com.solvalix.photoshakepro.data.RatioImageViewICon;
import com.solvalix.resmanager.activity.ResBatchActivity;
import com.solvalix.resmanager.constant.Define;
import java.io.FileInputStream;
import java.io.InputStream;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import com.solvalix.photoshake.widget.PhotoOprDialog;
import com.solvalix.photoshake.widget.STapViewForPro;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import android.os.AsyncTask;
import com.blahti.example.drag.DragController;
import com.solvalix.lib.sharekitui.SKNewMainActivity;
import com.solvalix.photoshake.constant.ProAppFilePath;
import com.solvalix.photoshakepro.data.Boundaries;
import com.solvalix.photoshakepro.data.FrameRects;
import com.google.gson.stream.JsonReader;
import com.raldefen.android.common.app.DialogSupport;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Comparator;

/**
 * The activity is the touch listener for the picture cells, where onTouch starts drags in move
 * mode, and the callback for the ad bar, so a growing ad area can close the bottom menu.
 */
public class PhotoShakeProEditorActivity extends BillingServiceFActivity implements
        View.OnTouchListener, AdsLinearLayout.onAdsPopUpInterface {

    /**
     * SRC_ATOP keeps only the lock icon pixels that land on pixels already drawn by the save
     * image, so createLockedDrawable never paints outside the button's shape.
     */
    private static final Xfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    /**
     * Records which editor screen is active; onCreate stores the frame mode and onResume switches
     * it to the edit mode.
     */
    CacheMode cacheMode;
    /**
     * Holds the frame JSON, ratio, paint width, corner, background colour or picture and grid
     * pictures written in onStop and read in onCreate and setCacheInitialConfig.
     */
    ProModeCache proModeCache;
    /**
     * Kept apart from proModeCache only for the lace value; both are cleared together when the
     * activity starts without the "last-opr" extra.
     */
    ProModeCacheLace proModeCacheLace;
    /**
     * Stores the first-setup flag, which onStop and bFirstTouched set to true.
     */
    ProModeFirstUseCache proModeFirstUse;
    /**
     * Ratio as "WxH", for example "4x3"; the ratio picker writes it, onStop saves it and onCreate
     * splits it on "x" to size the frame view.
     */
    private String cacheFrameRatio;
    /**
     * Lace value last picked in the lace menu; onStop saves it under "pro_cache_lace".
     */
    private int cacheLace;
    /**
     * Gradient strip built once by getColorSelectBitmap; getSelectColor reads pixels from it, so
     * it must exist before the custom colour slider moves.
     */
    Bitmap colorSelectBitmap;
    String language;
    Button brightButton;
    Button effectButton;
    Button flipButton;
    Button forwardButton;
    Button retreatButton;
    TextView brightText;
    TextView effectText;
    TextView flipText;
    BaseImageService saveIconService;
    Button cellDoneButton;
    Button backToCollageButton;
    private Chartboost cb;
    /**
     * Frames listed in the frame picker, already filtered by photo count through resetShowData;
     * the picker adapter indexes into it by position.
     */
    List<FrameData> tmpFrameDataLst;
    public boolean bFirstSetup;
    public boolean bFirstTip;
    LinearLayout menuFrameForFrame;
    /**
     * Which tool button (1 frame, 2 ratio, 3 style, 4 lace, 5 border) has the bottom menu open, or
     * -1 when none; the click handlers use it to toggle or switch menus.
     */
    private int lastSelectedIndex = -1;
    /**
     * Set when the user leaves through the home button or back key; onStop then recycles the cell
     * bitmaps and skips writing the icon again.
     */
    private boolean bExit = false;
    /**
     * Created on first save and reused afterwards, shown again with show().
     */
    ProgressDialog progressBar = null;
    List<FrameData> frameDataList;
    /**
     * Pixel size of the frame view; the ratio picker updates both and the style picker uses them
     * when it re-lays the frame.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Used by getPath to query the media store and cleared in onDestroy.
     */
    KeyCursorManager fCursorManager = null;

    private RelativeLayout imageContentView;
    private RelativeLayout adjustContentView;
    private Button editButton;
    private Button frameButton;

    private Button ratioButton;
    private Button styleButton;
    public List<Integer> swapList;

    private Button borderButton;
    private TextView editButtonText;
    private TextView frameButtonText;
    private TextView ratioButtonText;
    private TextView styleButtonText;
    private TextView borderButtonText;
    private TextView finishEditText;
    private TextView resetMoveText;
    private TextView changePictureText;
    private RelativeLayout editButtonLayout;
    private RelativeLayout frameButtonLayout;
    private RelativeLayout ratioButtonLayout;
    private RelativeLayout styleButtonLayout;
    private RelativeLayout borderButtonLayout;
    private ImageButton finishEditButton;
    private ImageButton resetMoveButton;
    private LinearLayout frameEditToolBarLayout;
    private RelativeLayout frameMoveToolBarLayout;
    private RelativeLayout frameMoveToolBarLayoutContainer;
    private RelativeLayout finishEditLayout;
    private RelativeLayout resetMoveLayout;
    /**
     * Null whenever the bottom menu is closed; the tool buttons test it to decide between opening
     * the menu and switching its content.
     */
    private PopupWindow mBottomMenu;
    private RelativeLayout menuRootLayout;
    private RelativeLayout pictureEditLayout;
    private RelativeLayout changePictureLayout;
    private ImageButton changePictureButton;

    private LinearLayout menuFrameSelect;
    /**
     * Screen width in dp divided by 320, never below 1; all frame sizes of 315 or 320 dp are
     * multiplied by it.
     */
    private float scale;

    /**
     * Composite save-plus-lock image, built once by setSaveButtonLocked and dropped in onDestroy.
     */
    private Drawable saveAndLockDrawable;
    /**
     * True while the chosen background is a locked picture, so the picker only swaps the save
     * button image when the state really changes.
     */
    private boolean bCurrentSelectedLockItem = false;

    /**
     * True between setCellEditStatus and backToCollageEdit; the back key then returns to the
     * collage instead of leaving.
     */
    private boolean bCellPhotoEdit;
    int mScreenWidth;
    int mScreenHeight;

    private Context mContext;
    private FrameImageView framedisplayView;
    private FrameAdjustLocView frameAdjustLocView;

    /**
     * File names of the locked backgrounds, compared with the last path segment of a picture path.
     */
    private HashSet<String> imageLockedSet;

    /**
     * The three sizes below are recorded by the save task from the rendered image.
     */
    private int originWidth;
    private int originHeight;
    private int newWidth;

    /**
     * Receives billing results posted through BillingHelper's completed handler and reacts to the
     * message text carried in msg.obj.
     */
    public Handler mTransactionHandler = new Handler() {
        /*
         * handler for billing transaction results
         */

        @Override
        public void handleMessage(Message msg) {
            // Messages without a payload are ignored, so the equals calls below never run on null.
            if (msg == null || msg.obj == null)
                return;
            // Starts the purchase flow for the pro item again.
            if (msg.obj.equals("need-purchase-again")) {
                BillingHelper.requestPurchase(mContext, "solvalix.ipf.photoshake.pro");
            } else if (msg.obj.equals("need-update-ui")) {
                // Records the pro item as purchased and restores the normal save button.
                BillingHelper.saveItemPurchased(mContext, "solvalix.ipf.photoshake.pro");
                // 去广告也检查一下
                BillingHelper.saveItemPurchased(mContext, "solvalix.ipf.photoshake.ads");
                setSaveButtonUnLocked();
            } else if (msg.obj.equals("account-not-bound")) {

            }
        }
    };

    /**
     * Active style tab: 1 colour list, 2 picture list, 3 custom colour slider; the picture list is
     * shown first.
     */
    int lastColorStyle = 2;
    /**
     * Frame filter: 1 shows all frames, 2 to 5 only frames with that many photos.
     */
    private int lastSelectedFrameNum = 1;
    /**
     * Upward shift of the picture area in pixels, set to 59 dp in showBottomMenu and reversed in
     * hideBottomMenu.
     */
    int distance;
    /**
     * True when the pro item is not purchased; saveCurrentImage then checks the background against
     * imageLockedSet.
     */
    private boolean bLocked;
    Button saveBtn;
    /**
     * Turns on anti-aliasing and bitmap filtering for the colour swatches and the gradient strip.
     */
    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Factor the frame view is scaled by while the menu is open, or 1 when no scaling is needed;
     * the adjust overlay is sized with it so it stays on top of the scaled frame.
     */
    float scaleAfterAnimation;

    /**
     * Puts back the backgrounds that releaseWidgetResource removes in onStop, so the screen looks
     * right again after returning from another activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.findViewById(R.id.proedit_layout_topbar).setBackgroundResource(R.drawable.zjm_st_bg);
        this.findViewById(R.id.proedit_button_ret).setBackgroundResource(R.drawable.pro_button_home_selector);
        this.findViewById(R.id.proedit_button_next).setBackgroundResource(R.drawable.button_selector_save);
        this.findViewById(R.id.proedit_button_move_finish).setBackgroundResource(R.drawable.button_selector_save);
        ((ImageView) findViewById(R.id.proedit_layout_toolbarframe_bg)).setImageResource(R.drawable.jm_xlt);
        resetMoveButton.setBackgroundResource(R.drawable.button_selector_reset);
        changePictureButton.setBackgroundResource(R.drawable.button_selector_chgpicture);
        finishEditButton.setBackgroundResource(R.drawable.button_selector_movedown);

        // Re-highlights whichever tool button was active before the pause.
        setBottomButtonStatus(lastSelectedIndex);
        if (menuFrameSelect != null) {
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
        }
        // Switches the cache mode to edit, while onCreate stored the frame mode.
        cacheMode.saveString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE,
                CollageProConstant.CAMERA_PRO_CACHE_MODE_EDIT);
    }

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the whole screen in code around the inflated layout; mContext is only assigned
		// near the end, and the click listeners created before that read it only when they run.
		super.onCreate(savedInstanceState);
		SHInterfaceUtility.setToFullScreen(this);
		setContentView(R.layout.pro_editor_activity);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//metrics.densityDpi是设备屏幕的像素密度（每寸像素）
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		// The value is the screen width in dp; for example 720 px at 320 dpi gives 360 dp and
		// scale 360/320 = 1.125.
		int densityDPI = mScreenWidth * 160 / metrics.densityDpi  ; // 屏幕宽度（dp）
		scale = densityDPI / 320f;
		
		// Narrow screens keep scale at 1, so frames are never drawn below their 320 dp design
		// size.
		if(scale < 1)scale = 1;
		
		language = Locale.getDefault().getLanguage();
		fCursorManager = new KeyCursorManager(this);		
		proModeCache = new ProModeCache(this);
		proModeCacheLace = new ProModeCacheLace(this);
		boolean blastOpr = false;
		// With "last-opr" the previous session is restored; otherwise both caches and the old icon
		// file are cleared so nothing carries over.
		if(getIntent().getBooleanExtra("last-opr", false)){
			blastOpr = true;
		}else{
			proModeCache.clear(this);
			proModeCacheLace.clear(this);
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png");
			if(f.exists())f.delete();
		}
		// Marks the frame step as the active mode in the shared cache.
		cacheMode = new CacheMode(this);
		cacheMode.saveString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE, 
								CollageProConstant.CAMERA_PRO_CACHE_MODE_FRAME);
		proModeFirstUse = new ProModeFirstUseCache(this);
		// Read once here; bFirstTouched later turns it on.
		bFirstSetup = proModeFirstUse.getBoolean("pro_cache_first_setuped");
		bFirstTip = false;
		
		TextView editView = (TextView)findViewById(R.id.proedit_textview_title);
		TextPaint tp = editView.getPaint();
		tp.setFakeBoldText(true);
		
		// Position in frameDataList used when no cached frame can be restored.
		int index = getIntent().getIntExtra("extra-selected-frame-index", 0);


		RelativeLayout rootLayout = (RelativeLayout)findViewById(com.solvalix.lib.sharekitui.R.id.root_layout);
		rootLayout.setBackgroundResource(R.drawable.common_jm_bg2);
		

		
		// All frames come from the shared loader; resetShowData later builds filtered copies of
		// the same list.
		FrameDataLoader loader = FrameDataLoader.getInstance();
		frameDataList = loader.getFrameData(this);
		
		// Picture area between the top bar and the tool bar and ads area, holding the frame view
		// and, while a menu is open, the adjust overlay.
		pictureEditLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		elp.addRule(RelativeLayout.BELOW, R.id.proedit_layout_topbar);
		elp.addRule(RelativeLayout.ABOVE,R.id.proedit_layout_toolbarandads);
		
		
		((AdsLinearLayout)findViewById(R.id.proedit_layout_toolbarandads)).setInter(this);
		
		rootLayout.addView(pictureEditLayout,elp);
		
		imageContentView = new RelativeLayout(this);
		RelativeLayout.LayoutParams iclp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		pictureEditLayout.addView(imageContentView,iclp);
		
		// A tap on empty space in move mode clears the cell selection and consumes the touch; in
		// any other case the touch is passed on.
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
		
		// Starts from a 315 dp square times scale, then shrinks the shorter side to the cached
		// ratio; with "2x3" and a 630 px square the width becomes 2/3 × 630 = 420 px.
		displayWidth = DisplaySupport.dipToPx(this, (int)(315 * scale));
		displayHeight = DisplaySupport.dipToPx(this, (int)(315 * scale));
		cacheFrameRatio = proModeCache.getString("pro_cache_ratio");
		if(cacheFrameRatio != null && !cacheFrameRatio.equals("")){
			String[] ratio = cacheFrameRatio.split("x");
	        int roatioWidth = Integer.parseInt(ratio[0]);
	        int roatioHeight = Integer.parseInt(ratio[1]);
	        // Portrait or square ratios keep the height and shrink the width; landscape keeps the
	        // width and shrinks the height.
	        if(roatioWidth<=roatioHeight){
	            displayWidth = (int)((float)roatioWidth/(float)roatioHeight * displayHeight);
	        }else{
	        	displayHeight = (int)((float)roatioHeight/(float)roatioWidth * displayWidth);
	        }
		}
		// Default lace is 0 when nothing was cached.
		cacheLace = proModeCacheLace.getInt("pro_cache_lace", 0);
		
		// The cached frame is the JSON written in onStop, parsed back by getFrameDataFromString.
		String cacheFrame = proModeCache.getString("pro_cache_frame");
		FrameData lastFrameData = null;
		if(cacheFrame != null && !cacheFrame.equals("")){
			lastFrameData = getFrameDataFromString(cacheFrame);
		}
		String cacheImage = proModeCache.getString("pro_cache_grid_pictures");
		
		// A parse failure leaves the id null, so that case falls back to the frame chosen by
		// index; the last argument tells the view whether the frame was restored.
		if(lastFrameData != null && lastFrameData.getId() != null){
			framedisplayView = new FrameImageView(this,lastFrameData,displayWidth,displayHeight,cacheImage,true);	
		}else{
			framedisplayView = new FrameImageView(this,frameDataList.get(index),displayWidth,displayHeight,cacheImage,false);	
		}
		// The frame view starts outside frame-edit mode; showBottomMenu turns it on while a menu
		// is open.
		framedisplayView.setFrameEdit(false);
		framedisplayView.lastSelectIndex = index;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth,displayHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContentView.addView(framedisplayView,lp);
		 
		
		RelativeLayout editToolLayout = (RelativeLayout)findViewById(R.id.proedit_layout_toolbarframe);
		
		// Edit tool bar 320 dp wide and centred; each of the five button cells takes 320/5 = 64
		// dp.
		frameEditToolBarLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320),
				RelativeLayout.LayoutParams.FILL_PARENT);
		flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		editToolLayout.addView(frameEditToolBarLayout,flp);
		
		
		// Move tool bar shares the same container but stays hidden until setMoveableView swaps it
		// in.
		frameMoveToolBarLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams flp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		editToolLayout.addView(frameMoveToolBarLayout,flp2);
		frameMoveToolBarLayout.setVisibility(View.GONE);
		
		// Background image stretched over the whole move tool bar.
		ImageView frameMoveBgImageView = new ImageView(this);
		android.widget.LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		frameMoveToolBarLayout.addView(frameMoveBgImageView, ilp);
		frameMoveBgImageView.setImageResource(R.drawable.jm_xlt2);
		frameMoveBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Centred 320 dp row holding three button slots of 320/3 dp each.
		frameMoveToolBarLayoutContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(this, 320),
				RelativeLayout.LayoutParams.FILL_PARENT);
		clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frameMoveToolBarLayout.addView(frameMoveToolBarLayoutContainer,clp);
		
		
		// Remembers which cell the picture is for, because onActivityResult reads importIndex to
		// find the target cell.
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
		
		// Undoes all swaps made in move mode; with swapList [1, 0] and bitmapList [B, A], picture
		// B goes back to slot 1 and A to slot 0, giving [A, B].
		resetMoveButton = new ImageButton(this);
		resetMoveButton.setTag("reset");
		resetMoveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// put each picture back at the position recorded in swapList
				int size = swapList.size();
				// Placeholder entries with empty paths; only the first size entries are copied
				// back below.
				List<CustomBitmap> changeAfterList = new ArrayList<CustomBitmap>();
				for(int i =0; i <= size; i++ ){
					changeAfterList.add(new CustomBitmap(null, 0, 0, "", new float[3]));
				}
					
				for(int i = 0; i< size; i++){
					changeAfterList.set(swapList.get(i), framedisplayView.bitmapList.get(i));	
				}
				
				// The frame view's own list is refilled in place so the views can be rebuilt
				// without recreating them.
				framedisplayView.bitmapList.clear();
				for(int i = 0; i< size; i++){
					framedisplayView.bitmapList.add(changeAfterList.get(i));
				}
				
				framedisplayView.resetViewContentWithoutReCreate();
				// Leaves move mode after the reset.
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
		
		// Leaves move mode with the current arrangement kept.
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
		
		// Frame button cell: a 64 dp button at the top and a label 2 dp above the bottom.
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
		// The negative top margin lifts the button by 1 dp inside its cell.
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
		
		// First tap opens the menu on the frame picker, a second tap on the same button closes it,
		// and a tap while another picker is open switches the content; the other four buttons do
		// the same with their own index.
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
		
		// Ratio cell, built like the frame cell with its own tag "ratio".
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
		
		// Style cell; the tag "style" selects the colour and picture picker.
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
		
		
		// Lace cell; its tag "lace" selects the lace thumbnail picker.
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
		
		
		// Border cell; its tag "edit" matches no named picker, so setupMenuView shows the width
		// and corner sliders for it.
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
		
		// The layout's move-finish button also leaves move mode.
		findViewById(R.id.proedit_button_move_finish).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				setEditView();
			}
		});
		
		// Next exports the collage, or asks for a purchase when a locked background is in use.
		findViewById(R.id.proedit_button_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCurrentImage();
			}
		});
		
		// Home writes a thumbnail of the current collage before the confirm dialog; bExit is set
		// first so onStop frees the cell bitmaps once the activity stops.
		findViewById(R.id.proedit_button_ret).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bExit = true;
				if(saveIconService == null){
					saveIconService = new BaseImageService(mContext);				
				}
				File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png");
				// Creates the export folder on first use so the PNG write can succeed.
				if(!f.getParentFile().exists()) f.getParentFile().mkdirs();
				
				try {
					Bitmap bmp = framedisplayView.getEditImageICon();

					saveIconService.bitmapToFile(bmp, Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png", Bitmap.CompressFormat.PNG ,100);
					
					// The thumbnail is only needed as a file, so its bitmap is recycled right
					// after the write.
					if(bmp != null) bmp.recycle();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The activity only finishes if the user confirms the dialog.
				gotoHomeActivity();
				
			}
		});
		
		mContext = this;
		// Billing results from BillingHelper arrive on mTransactionHandler.
		BillingHelper.setCompletedHandler(mTransactionHandler);
		/**
		 * make locked hashset
		 */
		imageLockedSet = new HashSet<String>();	
		// Without the pro purchase, backgrounds 31.jpg through 45.jpg (15 names) are locked.
		bLocked = !BillingHelper.didPurchased(mContext, "solvalix.ipf.photoshake.pro");
		if(bLocked)for(int i= 31; i<=45; i++){
			String tmp = new String();
			tmp += i + ".jpg";
			imageLockedSet.add(tmp);
		}
		boolean bAdsOpen = BillingHelper.didPurchased(mContext, "solvalix.ipf.photoshake.ads");
		bAdsOpen = false;
		// Starts the interstitial ad SDK session with the app id and signature from the manifest
		// metadata.
		cb = Chartboost.sharedChartboost();
		String appId = FAppUtil.getMetaData(this,"CHARTBOOST_APP_ID");
		Log.d("CHARTBOOST", "appId = " + appId);
		String appSignature = FAppUtil.getMetaData(this,"CHARTBOOST_APP_SIGNATURE");
		cb.onCreate(this,appId , appSignature, null); 
		cb.startSession();
		
		// The "normal" build shows a banner only on screens wider than 240 px and may show an
		// interstitial; the "promode" build hides the ad area.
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
		
		// When restoring, a locked cached background shows the locked save button right away, and
		// the flag stops later pickers from applying the lock twice.
		if(blastOpr){
			// Only the last path segment matters, because imageLockedSet holds bare file names.
			String []patharr = proModeCache.getString("pro_cache_back_picture").split("/");
			String path = patharr[patharr.length - 1];
			if(imageLockedSet.contains(path)){
				setSaveButtonLocked();
				bCurrentSelectedLockItem = true;
			}
		}
		
	}

	/**
	 * Frees the SDK, ad, cursor and lock drawable resources the activity holds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		cb.onDestroy(this);

		String appversion = SolvalixSupport.getAppVersionValue(PhotoShakeProEditorActivity.this);
		if(appversion != null && appversion.contentEquals("normal")) {
			AdMobMediationSupport.destroyAdMob();
		}
		if ( fCursorManager != null ) {
			fCursorManager.Clear();
		}
		
		// Clearing the callback detaches the drawable from the view before the reference is
		// dropped.
		if ( saveAndLockDrawable != null ) {
			saveAndLockDrawable.setCallback( null );
			saveAndLockDrawable = null;
		}

		System.gc(); 
    }

	/**
	 * The ad SDK gets the back press first, for example to close an interstitial; otherwise normal
	 * back handling runs.
	 */
	@Override
	public void onBackPressed() {
		
		if (cb.onBackPressed()) {   }
        else { super.onBackPressed(); }
		
	}
	
	
	
	/**
	 * Closes the bottom menu and returns true, or returns false when nothing was open so onKeyDown
	 * can go on to other back actions.
	 */
	public boolean hideBottomMenu() {
		if (mBottomMenu != null && mBottomMenu.isShowing()) {
			// Clearing the index before redrawing leaves no tool button highlighted.
			lastSelectedIndex = -1;
			setBottomButtonStatus(lastSelectedIndex);
			mBottomMenu.dismiss();
			// A zero-distance 200 ms animation on the top bar serves as a timer: its start removes
			// the adjust overlay and its end shows the bar.
			TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0, 0);
			tAnimation.setDuration(200);
			tAnimation.setRepeatCount(0);
			tAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if ( frameAdjustLocView != null ) {
						frameAdjustLocView.removeAllViews();
						// The frame style is re-applied at the un-scaled display size before the
						// overlay goes away.
						framedisplayView.setFrameStyle(displayWidth, displayHeight);
						framedisplayView.resetLayout();
						adjustContentView.removeView(frameAdjustLocView);
						frameAdjustLocView = null;
					}
					if (adjustContentView != null) {
						adjustContentView.removeAllViews();
						pictureEditLayout.removeView(adjustContentView);
						adjustContentView = null;
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.proedit_layout_topbar).setVisibility(
							View.VISIBLE);
				}
			});
			findViewById(R.id.proedit_layout_topbar)
					.startAnimation(tAnimation);

			// Slides the picture area back from -distance to its place and turns frame-edit mode
			// off when the slide begins.
			tAnimation = new TranslateAnimation(0,
					0, -distance, 0);
			tAnimation.setInterpolator(new DecelerateInterpolator());
			tAnimation.setDuration(200);
			tAnimation.setFillAfter(true);
			tAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					framedisplayView.setFrameEdit(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			imageContentView.startAnimation(tAnimation);
			// Cleared so the next tool tap takes the opening path again.
			mBottomMenu = null;
			return true;

		}

		return false;
	}

	/**
	 * Back key order: leave cell editing, then leave move mode and undo its swaps, then close an
	 * open menu, and only then write the icon and ask to go home.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bCellPhotoEdit) {
				backToCollageEdit();
				return true;
			}

			if (framedisplayView != null
					&& framedisplayView.type == FrameImageView.TYPE_EDIT) {
				// Each swap pair is undone once by swapping only where the stored index is larger;
				// with swapList [1, 0], i = 0 swaps slots 0 and 1 and i = 1 is skipped.
				int len = swapList.size();
				for (int i = 0; i < len; ++i) {
					if (swapList.get(i) != i) {
						if (i < swapList.get(i).intValue()) {
							Collections.swap(framedisplayView.bitmapList, i, swapList.get(i).intValue());
						}
					}
				}

				// Rebuilds the cell views from the restored order, then returns to the edit tool
				// bar.
				framedisplayView.resetViewContentWithoutReCreate();
				setEditView();
				return true;
			}
			if (hideBottomMenu()) {
				return true;
			}
		}

		// Non-back keys go to the default handling; all back paths above return before this.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		// Save a thumbnail of the current edit before leaving for the home screen
		if (saveIconService == null) {
			// The icon service is created lazily because home, back and onStop can each be the
			// first to need it.
			saveIconService = new BaseImageService(
					mContext);
		}

		// The parent folder has to exist before the PNG can be written.
		File emptyFile = new File( Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/InstaPicFrame/.export/icon.png" );
		if(!emptyFile.getParentFile().exists()) {
			emptyFile.getParentFile().mkdirs();
		}

		try {
			saveIconService.bitmapToFile(framedisplayView.getEditImageICon(),
								 Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/InstaPicFrame/.export/icon.png",
								Bitmap.CompressFormat.PNG, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Setting bExit before the dialog lets onStop free the cell bitmaps when the activity
		// finishes.
		bExit = true;
		gotoHomeActivity();
		return true;

	}

	

	/**
	 * Opens the bottom menu over the tool bar, fills it with the picker named by from, and moves
	 * and, if needed, scales the picture area up so the frame stays visible above the menu.
	 */
	private boolean showBottomMenu(String from) {
		// A fresh root is inflated on each call; the PopupWindow is created only when none exists.
		menuRootLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.pro_bottom_bar, null);

		if (mBottomMenu == null) {
			mBottomMenu = new PopupWindow(menuRootLayout,
					DisplaySupport.dipToPx(mContext, 320),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		setupMenuView(from);

		// Despite its name, adY holds the root width, used to centre the 320 dp popup; with a 480
		// px root and 320 dp = 480 px the x offset is 0.
		int adY = ((RelativeLayout) findViewById(com.solvalix.lib.sharekitui.R.id.root_layout))
				.getWidth();

		int offsetX = (adY - DisplaySupport.dipToPx(mContext, 320)) / 2;
		if (!mBottomMenu.isShowing()) {
			// The negative y offset of 118 dp plus the tool bar height places the popup's bottom
			// edge above the tool bar and ads area.
			mBottomMenu
					.showAsDropDown(findViewById(R.id.proedit_layout_toolbarandads),
							offsetX,
							(DisplaySupport.dipToPx(mContext, 118) + findViewById(
									R.id.proedit_layout_toolbarandads).getHeight()) * -1);
		}
		
		// A zero-distance 200 ms animation on the top bar acts as a timer; when it ends, the
		// adjust overlay is added on top of the scaled frame.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
		animation.setDuration(200);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (adjustContentView == null) {
					adjustContentView = new RelativeLayout(mContext);
					// The overlay container leaves out the 118 dp taken by the menu.
					RelativeLayout.LayoutParams lParams = 
							new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, 
								pictureEditLayout.getHeight() - DisplaySupport.dipToPx(mContext, 118));
					pictureEditLayout.addView(adjustContentView,
									 lParams);
				}
				if (frameAdjustLocView == null) {
					frameAdjustLocView = new FrameAdjustLocView(mContext,
							framedisplayView.getFrameData(),
							framedisplayView);
					// Sized with scaleAfterAnimation, which is set further down in this method,
					// before this animation can end.
					RelativeLayout.LayoutParams lParams = 
							new RelativeLayout.LayoutParams(
							(int) (framedisplayView.getWidth() * scaleAfterAnimation),
							(int) (framedisplayView.getHeight() * scaleAfterAnimation));
					lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					adjustContentView.addView(frameAdjustLocView, lParams);
				}

			}
		});
		findViewById(R.id.proedit_layout_topbar).startAnimation(animation);
		
		
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);

		ScaleAnimation	sAnimation;
		set.setInterpolator(new DecelerateInterpolator());
		
		boolean bNeedScale;
		// Scaling is only needed when the area above the menu is no taller than the 320 × scale dp
		// frame.
		if( ( imageContentView.getHeight() - DisplaySupport.dipToPx(mContext, 118) ) > DisplaySupport.dipToPx(mContext, (int)(320*scale))  ) {
			bNeedScale = false;
		} else {
			bNeedScale = true;
		}
		
		// The picture area moves up by 59 dp, half the 118 dp menu height.
		distance = DisplaySupport.dipToPx(mContext, 59);
		animation = new TranslateAnimation(0,
				0, 0, distance * -1);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				framedisplayView.setFrameEdit(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		
		if(bNeedScale) {
			// Fits the frame into the content height minus 68 dp and 49 dp; with density 1, scale
			// 1 and a 400 px area this gives (400 − 117) / 320 ≈ 0.884.
			float scale = (float)(imageContentView.getHeight() - DisplaySupport.dipToPx(mContext, 68 ) 
					-  DisplaySupport.dipToPx(mContext, 49 ) ) / DisplaySupport.dipToPx(mContext, (int)(320*this.scale));
			
			scaleAfterAnimation = scale;
			
			// Scales around the view's centre so the frame shrinks in place.
			sAnimation = new ScaleAnimation(1, scale, 1, scale,
			     Animation.RELATIVE_TO_SELF, 0.5f,
			     Animation.RELATIVE_TO_SELF, 0.5f);
			sAnimation.setDuration(200);
			sAnimation.setFillAfter(true);
			set.addAnimation(sAnimation);
		} else {
			scaleAfterAnimation = 1;
		}
		set.addAnimation(animation);
		imageContentView.startAnimation(set);
		return true;

	}

    /**
     * Replaces the menu content with the picker for btType: "frame", "ratio", "style", "lace", and
     * any other tag gets the border width and corner sliders.
     */
    private void setupMenuView(String btType) {
        // Clears any cell selection so picker changes do not act on a single selected cell.
        framedisplayView.removeAllSelect();
        menuRootLayout.removeAllViews();
        // The frame picker view is cached and reused, so it must be detached from its old parent
        // before it can be added again.
        if (menuFrameSelect != null && menuFrameSelect.getParent() != null)
            ((RelativeLayout) menuFrameSelect.getParent()).removeView(menuFrameSelect);
        if (btType.equals("frame")) {
            // Shows the frames matching the last filter, so reopening the menu keeps the filter.
            tmpFrameDataLst = resetShowData(lastSelectedFrameNum);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;

            // Inflated once and kept in menuFrameForFrame; the other pickers are inflated again
            // each time.
            if (menuFrameForFrame == null) {
                menuFrameForFrame = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.pro_bottom_bar_frame_select, null);
            }
            menuFrameSelect = menuFrameForFrame;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            final RecyclableHorizontalScrollView scrollview = (RecyclableHorizontalScrollView) menuFrameSelect
                    .findViewById(R.id.element_scroll_view);
            
            // Item views carry tag position + 20000 and clicks take the tag modulo 20000, so tag
            // 20003 means item 3.
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                
                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;
                        // Lets the frame view prepare before the new frame is applied on the later
                        // message below.
                        framedisplayView.frameChangeStart();
						final View view = v;
						// A message posted with no callback makes handleMessage run on a later
						// pass of the main loop, after frameChangeStart has returned.
						new Handler() {
							public void handleMessage(Message msg) {

								super.handleMessage(msg);
								FrameData data = tmpFrameDataLst.get(curIndex);
								// Applies the frame and hands the frame view's data to the adjust
								// overlay so its handles match.
								framedisplayView.setFrame(data, curIndex);
								frameAdjustLocView.setFrame(framedisplayView
										.getFrameData());

								view.setBackgroundResource(R.drawable.jm_act);
								// Only one item stays highlighted: the previous one is cleared
								// unless it is the same view.
								if (lastSelView != null
										&& !lastSelView.getTag().equals(
												view.getTag()))
									lastSelView.setBackgroundColor(0);
								lastSelView = view;
							}
						}.postDelayed(null, 0);
                    }
                  };
                // New items get a 46 dp frame icon centred in a 65 × 72 dp cell; recycled items
                // only swap the frame on their last child.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                	RelativeLayout convertLayout;
                    if (convertView == null) {
                        convertLayout = new RelativeLayout(mContext);
                        FrameImageViewICon backImage = new FrameImageViewICon(mContext,tmpFrameDataLst.get(position));
                        convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                        mContext, 72)));
                        backImage.setAdjustViewBounds(false);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 46),
                                DisplaySupport.dipToPx(mContext, 46));
                        
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        convertLayout.addView(backImage, lp1);
                        convertLayout.setOnClickListener(frameSelectClick);

                    } else {
                        convertLayout = ((RelativeLayout)convertView);
                        FrameImageViewICon backImage = 
                            (FrameImageViewICon) convertLayout.getChildAt(convertLayout.getChildCount()-1);
                        backImage.setFrame(tmpFrameDataLst.get(position));
                    }
                    convertLayout.setTag(position + 20000);
                    // The frame in use is matched by id, so it stays highlighted after scrolling
                    // or filtering.
                    if (tmpFrameDataLst.get(position).getId().equals(framedisplayView.getFrameData().getId())) {
                        convertLayout.setBackgroundResource(R.drawable.jm_act);
                        lastSelView = convertLayout;
                    } else
                        convertLayout.setBackgroundColor(0);
                    return convertLayout;
                }

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return tmpFrameDataLst == null ? 0 : tmpFrameDataLst.size();
                }
            };
            // Filter buttons map to 1 for all and 2 to 5 for photo count; any other id falls
            // through to 5.
            OnClickListener l = new View.OnClickListener() {
                public void onClick(View v) {
                    int index;
                    if (v.getId() == R.id.button_all)
                        index = 1;
                    else if (v.getId() == R.id.button_select2)
                        index = 2;
                    else if (v.getId() == R.id.button_select3)
                        index = 3;
                    else if (v.getId() == R.id.button_select4)
                        index = 4;
                    else
                        index = 5;
                    lastSelectedFrameNum = index;
                    setBottomButtonFrameTagStatus(lastSelectedFrameNum);
                    tmpFrameDataLst = null;
                    // Rebuilds the list for the new filter, refreshes the adapter and scrolls back
                    // to the first page.
                    tmpFrameDataLst = resetShowData(index);
                    adapter.notifyDataSetChanged();
                    scrollview.scrollToPage(0);
                }
            };
            Button buttonAll = (Button) menuFrameSelect.findViewById(R.id.button_all);
            Button button2 = (Button) menuFrameSelect.findViewById(R.id.button_select2);
            Button button3 = (Button) menuFrameSelect.findViewById(R.id.button_select3);
            Button button4 = (Button) menuFrameSelect.findViewById(R.id.button_select4);
            Button button5 = (Button) menuFrameSelect.findViewById(R.id.button_select5);

            buttonAll.setOnClickListener(l);
            button2.setOnClickListener(l);
            button3.setOnClickListener(l);
            button4.setOnClickListener(l);
            button5.setOnClickListener(l);
            setBottomButtonFrameTagStatus(lastSelectedFrameNum);
            Button cancelBtn = (Button) menuFrameSelect.findViewById(R.id.button_frame_cancel);
            cancelBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
            scrollview.setAdapter(adapter);
        } else if (btType.equals("ratio")) {
            // Ratio picker, inflated again each time it is opened.
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_ratio_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;

            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            menuFrameSelect.findViewById(R.id.button_ratio_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
            final RecyclableHorizontalScrollView scrollview = (RecyclableHorizontalScrollView) menuFrameSelect
                    .findViewById(R.id.element_scroll_view);
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                // Each width-height pair at one index goes with the label at the same index in
                // ratioStr; a label of -1 means only "w:h" is shown.
                Integer[][] ratioArr = new Integer[][] { { 1, 1 }, { 2, 3 }, { 6, 4 }, { 4, 3 },
                        { 3, 4 }, { 16, 9 }, { 9, 16 }, { 5, 7 }, { 16, 10 }, { 10, 16 },
                        { 20, 30 } };
                Integer[] ratioStr = new Integer[] { R.string.just_square, R.string.for_iphone,
                        R.string.for_postcard, R.string.for_DVD, R.string.for_Photo, R.string.for_HD, -1,
                        R.string.for_land2l, R.string.for_wxga, -1, R.string.for_poster };

                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        // The longer side gets 320 × scale dp and the other follows the ratio;
                        // 16:9 with 640 px gives 640 × 360, and 2:3 gives height 640 and width
                        // 426.
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;
                        int realWidth, realHeight;
                        if (ratioArr[curIndex][0] <= ratioArr[curIndex][1]) {
                            realHeight = DisplaySupport.dipToPx(mContext,
                                    (int) (scale * 320));
                            realWidth = (int) (((float) ratioArr[curIndex][0] / (float) ratioArr[curIndex][1]) * realHeight);
                        } else {
                            realWidth = DisplaySupport.dipToPx(mContext,
                                    (int) (scale * 320));
                            realHeight = (int) ((float) ratioArr[curIndex][1] / (float) ratioArr[curIndex][0] * realWidth);
                        }
                        // Stored as "WxH" so onStop can persist it.
                        cacheFrameRatio = ratioArr[curIndex][0]+"x"+ratioArr[curIndex][1];
                        displayWidth = realWidth;
                        displayHeight = realHeight;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(realWidth, realHeight);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        

                        // Re-styles the frame at the new size, applies the layout, rebuilds cells
                        // and reapplies the last lace.
                        framedisplayView.setFrameStyle(realWidth, realHeight);
                        framedisplayView.setLayoutParams(lp);
                        framedisplayView.resetLayout();
                        framedisplayView.setLastLace();

                        ((View) framedisplayView.getParent().getParent()).invalidate();

                        // The overlay is resized with scaleAfterAnimation so it keeps covering the
                        // scaled frame view.
                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) (realWidth * scaleAfterAnimation),
                                (int) (realHeight * scaleAfterAnimation));
                        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        frameAdjustLocView.releaseFrame();
                        frameAdjustLocView.setLayoutParams(lp2);
                        frameAdjustLocView.resetFrame();

                        v.setBackgroundResource(R.drawable.jm_act);
                        if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                            lastSelView.setBackgroundColor(0);
                        lastSelView = v;
                    }
                  };

                // Each item has a ratio icon as child 0 and a label as child 1; recycled items are
                // updated through those indexes.
                public View getView(int position, View convertView, ViewGroup parent) {
                	LinearLayout convertLayout;
                    if (convertView == null) {
                        convertLayout = new LinearLayout(mContext);
                    	convertLayout.setOrientation(LinearLayout.VERTICAL);
                    	RatioImageViewICon imageView = new RatioImageViewICon(mContext,
                                ratioArr[position][0], ratioArr[position][1]);
                        convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                        mContext, 72)));
                        
                        
                        imageView.setAdjustViewBounds(false);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        		DisplaySupport.dipToPx(mContext, 30),
                                DisplaySupport.dipToPx(mContext, 30));
                        lp1.setMargins(0, DisplaySupport.dipToPx(mContext, 7), 0, 0);
                        lp1.gravity = Gravity.CENTER_HORIZONTAL;
                        convertLayout.addView(imageView, lp1);
                        
                        TextView textView = new TextView(mContext);
                        
                        // Named ratios show "w:h" with the label in small text on a second line.
                        if(ratioStr[position] != -1)
                        textView.setText(Html.fromHtml(ratioArr[position][0] + ":"
                                + ratioArr[position][1]+"<BR></BR><small>("+mContext.getString(ratioStr[position])+")</small>"));
                        else
                        	textView.setText( ratioArr[position][0] + ":"
                                    + ratioArr[position][1]);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),Typeface.BOLD);
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        		DisplaySupport.dipToPx(mContext, 72),
                                DisplaySupport.dipToPx(mContext, 36));
                        lp2.gravity = Gravity.CENTER_HORIZONTAL;
                        convertLayout.addView(textView,lp2);
                        
                        convertLayout.setOnClickListener(frameSelectClick);
                    
                    } else {
                    	convertLayout = (LinearLayout)convertView;
                        RatioImageViewICon imageView = (RatioImageViewICon)convertLayout.getChildAt(0);
                        imageView.setAttr(ratioArr[position][0], ratioArr[position][1]);
                        
                        TextView textView = (TextView)convertLayout.getChildAt(1);
                        if(ratioStr[position] != -1)
                        textView.setText(Html.fromHtml(ratioArr[position][0] + ":"
                                + ratioArr[position][1]+"<BR></BR><small>("+mContext.getString(ratioStr[position])+")</small>"));
                        else
                        	textView.setText( ratioArr[position][0] + ":"
                                    + ratioArr[position][1]);
                    }
                    // Highlights the entry whose ratio is within 0.01 of the frame view's current
                    // shape; a 480 × 360 view gives 1.333 and matches 4:3, but not 6:4 at 1.5.
                    if(Math.abs((float)framedisplayView.getWidth()/(float)framedisplayView.getHeight()
                             	-(float)ratioArr[position][0]/(float)ratioArr[position][1])<0.01){
                    	convertLayout.setBackgroundResource(R.drawable.jm_act);
                        lastSelView = convertLayout;
                 
                    }else
                        convertLayout.setBackgroundColor(0);
                    convertLayout.setTag(position + 20000);
                    return convertLayout;
                }

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return ratioArr.length;
                }
            };
            scrollview.setAdapter(adapter);

        } else if (btType.equals("style")) {
            // Style picker with three tabs (colour list, picture list, custom slider) sharing one
            // container.
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_style_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            final RelativeLayout containLayout = (RelativeLayout) menuFrameSelect
                    .findViewById(R.id.style_contain_view);
            // Built in code because the container swaps between this list, the picture list and
            // the slider.
            final RecyclableHorizontalScrollView scrollview = new RecyclableHorizontalScrollView(
                    mContext);
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                // Eight fixed colours: white, black and six opaque tones.
                int[] colorArr = new int[] { Color.WHITE, Color.BLACK,
                        Color.argb(0xff, 0x61, 0, 0), Color.argb(0xff, 0, 0x29, 0x45),
                        Color.argb(0xff, 0xff, 0xfc, 0xd2), Color.argb(0xff, 0x3f, 0x27, 0x11),
                        Color.argb(0xff, 0x80, 0x80, 0x80), Color.argb(0xff, 0x32, 0, 0x4b) };

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return colorArr.length;
                }
                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        // A solid colour replaces any picture background, so a locked picture
                        // stops applying and the save button is unlocked.
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth, displayHeight);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        framedisplayView.setStyleColor(colorArr[curIndex]);
                        framedisplayView.setFrameStyle(displayWidth, displayHeight);
                        framedisplayView.resetLayout();
                        framedisplayView.setLayoutParams(lp);
                        

                        v.setBackgroundResource(R.drawable.jm_act);
                        if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                            lastSelView.setBackgroundColor(0);
                        lastSelView = v;
                        
                        if(bCurrentSelectedLockItem){
                        	setSaveButtonUnLocked();
                        	bCurrentSelectedLockItem = false;
                        }
                    }
                  };

				public View getView(int position, View convertView,
						ViewGroup parent) {
					RelativeLayout convertLayout;

					if (convertView == null) {
						convertLayout = new RelativeLayout(mContext);
						// Swatch whose setBackgroundColor only records the colour and keeps the
						// real background transparent, so onDraw can paint it as a rounded
						// rectangle.
						View colorView = new View(mContext){
                            int backgroundColor;
                            @Override
                            public void setBackgroundColor(int color) {
                                backgroundColor = color;
                                paint.setColor(backgroundColor);
                            	super.setBackgroundColor(Color.TRANSPARENT);
                            }
                            Paint paint = new Paint();
                            RectF rect = new RectF();
							@Override
							protected void onDraw(Canvas canvas) {
                                paint.setColor(backgroundColor);
                                rect.left = 0;
                                rect.top = 0;
                                rect.right = this.getWidth();
                                rect.bottom = this.getHeight();
                                if(canvas != null){
                                canvas.setDrawFilter(PhotoShakeProEditorActivity.this.pfd);
                                // Rounded rectangle with 5 dp corners filling the swatch.
                                canvas.drawRoundRect(rect, DisplaySupport.dipToPx(PhotoShakeProEditorActivity.this.mContext, 5),  DisplaySupport.dipToPx(PhotoShakeProEditorActivity.this.mContext, 5), paint);
                                }
							}
                            
                        };
						
						convertLayout
								.setLayoutParams(new AbsListView.LayoutParams(
										DisplaySupport.dipToPx(mContext, 65),
										DisplaySupport.dipToPx(mContext, 72)));
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
								DisplaySupport.dipToPx(mContext, 50),
								DisplaySupport.dipToPx(mContext, 50));

						lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
						convertLayout.addView(colorView, lp1);
						colorView.setBackgroundColor(colorArr[position]);
						convertLayout.setOnClickListener(frameSelectClick);
					} else {
						convertLayout = (RelativeLayout) convertView;
						View colorView = convertLayout.getChildAt(0);
						colorView.setBackgroundColor(colorArr[position]);
					}
                    // Highlights the swatch matching the frame view's current colorId.
                    if (framedisplayView.colorId == colorArr[position]) {
                        convertLayout.setBackgroundResource(R.drawable.jm_act);
                        lastSelView = convertLayout;
                    } else
                        convertLayout.setBackgroundColor(0);
                    convertLayout.setTag(position + 20000);
					return convertLayout;
				}
            };
            scrollview.setAdapter(adapter);
            Button colorButton = (Button) menuFrameSelect.findViewById(R.id.button_color);
            Button pictureButton = (Button) menuFrameSelect.findViewById(R.id.button_picture);
            Button customButton = (Button) menuFrameSelect.findViewById(R.id.button_custom);
            // Raises the active tab; the slider tab hides the scroll arrows.
            setBottomButtonStyleTagStatus(lastColorStyle);
            
            if(lastColorStyle == 3){
            	menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.GONE);
                menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.GONE);
            }else{
            	menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.VISIBLE);
                menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.VISIBLE);
            }
            // Only switches when the colour tab is not already active.
            colorButton.setOnClickListener(new OnClickListener() {
            	
                public void onClick(View v) {
                	if (lastColorStyle != 1) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    containLayout.removeAllViews();
                    containLayout.addView(scrollview, lp);
                    lastColorStyle = 1;
                    setBottomButtonStyleTagStatus(lastColorStyle);
                    menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.VISIBLE);
                    menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.VISIBLE);
                	}
                }
            });

            final RecyclableHorizontalScrollView scrollview2 = new RecyclableHorizontalScrollView(
                    mContext);
            // Background pictures come from the "background/pro" asset folder and are sorted with
            // MyComparator.
            final List<String> pictureList = new ArrayList<String>();
            try {
                pictureList.addAll(FrameManager.getInstance().getAssets(mContext,
                        "background/pro"));
                List<String> paths = new ArrayList<String>();
                pictureList.addAll(paths);
                pictureList.toArray();
                Collections.sort(pictureList,new MyComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Picture list adapter; it checks the purchase on each bind and click, so a completed
            // purchase unlocks items at once.
            final RecyclableHorizontalScrollViewAdapter adapter2 = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return pictureList.size();
                }
                // Opens the resource download screen for this picture type.
                public OnClickListener downloadBtnOnClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                    	Intent intent = new Intent(mContext,ResBatchActivity.class);
        				intent.putExtra("RES_TYPE_KEY", Define.ResType.JIGPRO.toString());
        				startActivity(intent);
                    }
                  };
                // Applies the picked background picture; without the pro purchase it first sets
                // the lock state from the file name, and the locked image is drawn only when the
                // state turns on.
                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;
                    	AssetManager assetManager = mContext.getAssets();
                        String assetPath = pictureList.get(curIndex);
                        if(!BillingHelper.didPurchased(mContext,"solvalix.ipf.photoshake.pro")){
                    	  String[] patharr = assetPath.split("/");
                    	  String path = patharr[patharr.length-1];
                      	 if(imageLockedSet.contains(path)){
                      		 if(!bCurrentSelectedLockItem)
                      		 setSaveButtonLocked();
                      		bCurrentSelectedLockItem = true ;
                      	 }else{
                      	 	
                      		if(bCurrentSelectedLockItem){
                      		setSaveButtonUnLocked();
                      		}
                      	 bCurrentSelectedLockItem = false ;
                      	 }}
                         // Paths containing the folder marker checked here are read from the file
                         // system, all others from the APK assets.
                         InputStream is = null;
                         try {
                         	if(assetPath.contains("/.FotoShakeRes")){
                         		is = new FileInputStream(assetPath);
                             }else
                         	is = assetManager.open(assetPath);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }

                         BitmapDrawable backGround = new BitmapDrawable(BitmapFactory
                                 .decodeStream(is));
                         if (backGround != null)
                             framedisplayView.setPicture(backGround,assetPath);
                         v.setBackgroundResource(R.drawable.jm_act);
                         if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                             lastSelView.setBackgroundColor(0);
                         lastSelView = v;
                    
                        
                    }
                  };
                // Position -1 builds a download tile; other positions show the picture thumbnail
                // with a lock overlay when it is locked.
                public View getView(int position, View convertView, ViewGroup parent) {
                    RelativeLayout convertLayout = null;
                    if(position!=-1){
                	String assetPath = pictureList.get(position);
                    AssetManager assetManager = mContext.getAssets();
                    try {
                        InputStream is;
                        ImageView imageView,foreGroundView;
                        if(assetPath.contains("/.FotoShakeRes")){
                        	is = new FileInputStream(assetPath);
                        }else
                        	is = assetManager.open(assetPath);
                        // Child 0 holds the thumbnail and child 1 the lock overlay, both 50 dp and
                        // centred.
                        if (convertView == null || !(convertView instanceof ImageView)) {
                            convertLayout = new RelativeLayout(mContext);
                            imageView = new ImageView(mContext);
                            foreGroundView = new ImageView(mContext);
                            convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                    DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                            mContext, 72)));
                            convertLayout.setOnClickListener(frameSelectClick);
                            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                            		DisplaySupport.dipToPx(mContext, 50),
                                    DisplaySupport.dipToPx(mContext, 50));
                            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            convertLayout.addView(imageView,0, lp1);
                            convertLayout.addView(foreGroundView,1, lp1);
                        } else {
                        	convertLayout = (RelativeLayout)convertView;
                            imageView = (ImageView)convertLayout.getChildAt(0);
                            foreGroundView = (ImageView)convertLayout.getChildAt(1);
                        }
                        
                        // Highlights the picture the frame view currently uses as its background.
                        if (framedisplayView.cacheBackPictures != null && framedisplayView.cacheBackPictures.equals(pictureList.get(position))) {
                            convertLayout.setBackgroundResource(R.drawable.jm_act);
                            lastSelView = convertLayout;
                        } else
                            convertLayout.setBackgroundColor(0);
                        imageView.setBackgroundDrawable(new BitmapDrawable(
                                BitmapFactory.decodeStream(is)));
                        String[] arr = assetPath.split("/");
                        String path = arr[arr.length-1];
                        // The lock overlay is shown only for names in imageLockedSet while the pro
                        // item is not purchased.
                        if(!BillingHelper.didPurchased(mContext,"solvalix.ipf.photoshake.pro")){
                        	if(imageLockedSet.contains(path)){
                        		foreGroundView.setBackgroundResource(R.drawable.jm_stxic);
                        	}
                        	else{
                        		foreGroundView.setBackgroundDrawable(null);
                        	}
                        }else{
                        	foreGroundView.setBackgroundDrawable(null);
                        }
                        is.close();
                        convertLayout.setTag(position + 20000);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    }else{
                        final Button downloadBT;
                    	if(convertView == null || !(convertView instanceof Button)){
                			 convertLayout = new RelativeLayout(mContext);
                			  
                		        downloadBT = new Button(mContext);   
                		        downloadBT.setBackgroundResource(R.drawable.animation_downloadbutton_change_s);
                    	       RelativeLayout downLayout = new RelativeLayout(mContext);
                     		convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                     				DisplaySupport.dipToPx(mContext, 72), DisplaySupport.dipToPx(
                                             mContext, 72)));
                     		RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(
                     				DisplaySupport.dipToPx(mContext, 50),
                                     DisplaySupport.dipToPx(mContext, 50));
                     		lp11.addRule(RelativeLayout.CENTER_IN_PARENT);
                     		convertLayout.addView(downLayout, lp11);  
                        	downLayout.setBackgroundColor(Color.WHITE);
                          	RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(
                  				DisplaySupport.dipToPx(mContext, 50),
                                  DisplaySupport.dipToPx(mContext, 50));
                          	lp12.addRule(RelativeLayout.CENTER_IN_PARENT);
                  		    downLayout.addView(downloadBT, lp12);  
                  		    
                  		    downloadBT.setOnClickListener(downloadBtnOnClick);
                  		     downloadBT.setFocusable(false);
                  		   
                		}else{
                			 convertLayout = (RelativeLayout)convertView;
                			 downloadBT = (Button)((RelativeLayout)convertLayout.getChildAt(0)).getChildAt(0);
                		}
                    	// Starts the download button's frame animation about 300 ms later through
                    	// an empty posted message.
                    	Handler handler = new Handler(){
							public void handleMessage(Message msg) {
                    		AnimationDrawable a = (AnimationDrawable)downloadBT.getBackground();
                    		a.start();
                    		}
                    	};
                    	handler.postDelayed(null, 300);
                  		   
                    }
                    return convertLayout;
                }
            };
            scrollview2.setAdapter(adapter2);
            pictureButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	if (lastColorStyle != 2) {
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    containLayout.removeAllViews();
                    containLayout.addView(scrollview2, lp2);
                    lastColorStyle = 2;
                    setBottomButtonStyleTagStatus(lastColorStyle);
                    menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.VISIBLE);
                    menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.VISIBLE);
                	}
                }
            });
			// Custom colour slider 266 × 48 dp, range 0 to 100, with the gradient strip as its
			// background.
			final SeekBar seekBar = new SeekBar(mContext);
			final int width = DisplaySupport.dipToPx(mContext, 266);
			final int height = DisplaySupport.dipToPx(mContext, 48);
			seekBar.setThumb(getResources().getDrawable(R.drawable.jm_sxjt));
			seekBar.setThumbOffset(0);

			// Built once at the slider's size, which matches the pixel sampling in getSelectColor.
			if (colorSelectBitmap == null) {
				colorSelectBitmap = getColorSelectBitmap(width, height);
			}

			seekBar.setProgressDrawable(null);
			seekBar.setBackgroundDrawable(new BitmapDrawable(colorSelectBitmap));
			seekBar.setMax(100);
			seekBar.setProgress(0);

			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// Each move samples the strip, applies the colour and clears any lock, since a
				// colour replaces the picture.
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					int color = getSelectColor(progress);
					framedisplayView.setStyleColor(color);
                    if(bCurrentSelectedLockItem){
                    	setSaveButtonUnLocked();
                    	bCurrentSelectedLockItem = false;
                    }
				}
			});
			
            // Custom tab shows the slider; the scroll arrows are hidden since there is no list.
            customButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	if (lastColorStyle != 3) {
                    containLayout.removeAllViews();

                    final int width = DisplaySupport.dipToPx(mContext, 266);
                    final int height = DisplaySupport.dipToPx(mContext, 48);
                    

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    containLayout.addView(seekBar, lp);
                    
                    lastColorStyle = 3;
                    setBottomButtonStyleTagStatus(lastColorStyle);
                    menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.GONE);
                    menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.GONE);
                	}
                }
            });
            // Fills the container for the tab that was active when the menu was last used.
            RelativeLayout.LayoutParams lp2;
            if (lastColorStyle == 1) {
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                containLayout.addView(scrollview, lp2);
            } else if (lastColorStyle == 2) {
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                containLayout.addView(scrollview2, lp2);
            } else {
                final int twidth = DisplaySupport.dipToPx(mContext, 266);
                final int theight = DisplaySupport.dipToPx(mContext, 48);
                lp2 = new RelativeLayout.LayoutParams(twidth, theight);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                containLayout.addView(seekBar, lp2);
            }
            menuFrameSelect.findViewById(R.id.button_style_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });

        } else if (btType.equals("lace")) {
            // Lace picker listing border thumbnails from the assets.
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_lace_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            menuFrameSelect.findViewById(R.id.button_ratio_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
            final RecyclableHorizontalScrollView scrollview = (RecyclableHorizontalScrollView) menuFrameSelect
                    .findViewById(R.id.element_scroll_view);
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                // Lace values 0 and 2 to 22, 22 entries; each names the folder
                // "background/border/<value>".
                Integer[] laceArr = new Integer[] { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                        15, 16, 17, 18, 19, 20, 21, 22 };

                public OnClickListener frameSelectClick = new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex = Integer.parseInt(v.getTag().toString()) % 20000;
                        // Applies the lace and stores it for onStop.
                        framedisplayView.setLace(laceArr[curIndex]);
                        cacheLace = laceArr[curIndex];

                        v.setBackgroundResource(R.drawable.jm_act);
                        if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                            lastSelView.setBackgroundColor(0);
                        lastSelView = v;
                    }
                  };

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return laceArr.length;
                }

                public View getView(int position, View convertView, ViewGroup parent) {
                	RelativeLayout convertLayout = null;
                    String assetPath = "background/border/" + laceArr[position] + "/thumbnail@2x.png";
                    AssetManager assetManager = mContext.getAssets();
                    try {
                    	InputStream is = assetManager.open(assetPath);
                        ImageView imageView,foreGroundView;
                        if (convertView == null || !(convertView instanceof ImageView)) {
                            convertLayout = new RelativeLayout(mContext);
                            imageView = new ImageView(mContext);
                            foreGroundView = new ImageView(mContext);
                            convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                    DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                            mContext, 72)));
                            convertLayout.setOnClickListener(frameSelectClick);
                            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                            		DisplaySupport.dipToPx(mContext, 50),
                                    DisplaySupport.dipToPx(mContext, 50));
                            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            convertLayout.addView(imageView,0, lp1);
                            convertLayout.addView(foreGroundView,1, lp1);
                        } else {
                        	convertLayout = (RelativeLayout)convertView;
                            imageView = (ImageView)convertLayout.getChildAt(0);
                            ImageView bg = (ImageView)convertLayout.getChildAt(1);
                        }
                        // Highlights the lace the frame view reports as last used; -1 means none.
                        if (framedisplayView.lastLaceIndex != -1
                                && framedisplayView.lastLaceIndex == laceArr[position]) {
                            convertLayout.setBackgroundResource(R.drawable.jm_act);
                            lastSelView = convertLayout;
                        } else
                            convertLayout.setBackgroundColor(0);
                        imageView.setBackgroundDrawable(new BitmapDrawable(
                                BitmapFactory.decodeStream(is)));
                        is.close();
                        convertLayout.setTag(position + 20000);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    return convertLayout;
                }
            };
            scrollview.setAdapter(adapter);

        } else {
            // Border width and corner sliders, both as a percentage of the frame view's maximum.
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_border_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);

            menuRootLayout.addView(menuFrameSelect, lp);

            SeekBar seekBar01 = (SeekBar) menuFrameSelect.findViewById(R.id.seekbar_framewidth);
            seekBar01.setThumb(getResources().getDrawable(R.drawable.jm_ybtn));
            seekBar01.setThumbOffset(0);
            seekBar01
                    .setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
            // Starts at the current value as a percentage; width 5 of a maximum 20 gives progress
            // 25.
            seekBar01.setProgress((int) ((framedisplayView.getPaintWidth() /(float) framedisplayView.maxPaintWidth) * 100));
            seekBar01.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 50 with a maximum of 20 sets width 10.
                    framedisplayView.setPaintWidth((float) framedisplayView.maxPaintWidth
                            * (float) progress / 100.0f);
                }
            });

            SeekBar seekBar02 = (SeekBar) menuFrameSelect.findViewById(R.id.seekbar_framecorner);
            seekBar02.setThumb(getResources().getDrawable(R.drawable.jm_ybtn));
            seekBar02.setThumbOffset(0);

            seekBar02.setProgress((int) ((framedisplayView.getCorner() / (float) framedisplayView.maxPaintCorner) * 100));
            
            seekBar02
                    .setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
            seekBar02.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Maps progress 0 to 100 linearly onto 0 to maxPaintCorner.
                    framedisplayView.setCorner((float) framedisplayView.maxPaintCorner
                            * (float) progress / 100.0f);
                }
            });
            menuFrameSelect.findViewById(R.id.button_border_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
        }

    }
	
	/**
	 * Returns a new list: all frames for index 1, otherwise only frames whose photo count equals
	 * index, or an empty list when none match; the loader's list itself is never changed.
	 */
	private List<FrameData> resetShowData(int index){
		FrameDataLoader loader = FrameDataLoader.getInstance();
		List<FrameData> allDataList = loader.getFrameData(mContext);
		
		List<FrameData> tmpDataList;
		if(index == 1) {
			tmpDataList = new ArrayList<FrameData>(allDataList);
		}else {
			tmpDataList = new ArrayList<FrameData>();
			for(int i = 0; i < allDataList.size(); i++) {
				if(allDataList.get(i).getPhotos() == index) {
					tmpDataList.add(allDataList.get(i));
				}
			}
		}
		
		return tmpDataList;
	}
	
	/**
	 * Draws the hue strip for the custom slider: a gradient from 7 dp to width minus 12 dp,
	 * mirrored beyond those ends, inset 4 dp and 2 dp, with the jm_sctbg image drawn on top.
	 */
	private Bitmap getColorSelectBitmap(int width , int height){
		Bitmap bm=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bm);
		Paint p = new Paint();
		Shader mShader = new LinearGradient(DisplaySupport.dipToPxF(mContext,7),
				0,width-DisplaySupport.dipToPxF(mContext, 12), 0,  
		        new int[] {   
		           Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED,Color.WHITE,Color.BLACK 
		        }, 
		        null, 
		        Shader.TileMode.MIRROR);

		p.setShader(mShader);		
		c.setDrawFilter(pfd);
		p.setAntiAlias(true);
		c.save();
		
		c.translate(DisplaySupport.dipToPxF(mContext,4), DisplaySupport.dipToPxF(mContext,2));
		c.drawRect(new RectF(0,0,width-DisplaySupport.dipToPxF(mContext,8),height-DisplaySupport.dipToPxF(mContext,7)),p);
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.jm_sctbg)).getBitmap();
		// Restores the canvas before the overlay so it is offset only 3 dp across, not by the
		// gradient's inset.
		c.restore();
		c.translate(DisplaySupport.dipToPxF(mContext,3), 0);
		c.drawBitmap(bitmap, null, new RectF(0,0,width-DisplaySupport.dipToPxF(mContext,5),height-DisplaySupport.dipToPxF(mContext,3)), null);
		
		return bm;
	}
	
	// Samples the gradient bitmap at the slider position given in percent.
	public int getSelectColor(int progress) {
		// Progress 100 is treated as 99 so x stays inside the 256 dp sampled span; with density 1,
		// progress 50 reads pixel (5 + 128, 25) = (133, 25).
		progress = progress == 100 ? 99 : progress;
		int pix = colorSelectBitmap.getPixel(DisplaySupport.dipToPx(mContext,5)+(int)(progress*0.01*DisplaySupport.dipToPx(mContext,256)),DisplaySupport.dipToPx(mContext,25));
		// Only the RGB channels are kept, so the colour returned is always opaque.
		int redValue = ( pix>>16 ) & 0xFF ;
		int greenValue = ( pix>>8 ) & 0xFF ;
		int blueValue =  ( pix ) & 0xFF ;

		return Color.rgb(redValue,greenValue,blueValue) ;
	}
	
	
	/**
	 * Delivers a gallery or camera picture to the cell stored in importIndex; if that cell is
	 * missing the activity finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		STapViewForPro stapview = framedisplayView.getElement(framedisplayView.importIndex);
		
		if (stapview == null) {
			finish();
			return;
		}
		
		if (resultCode == Activity.RESULT_OK)
		{ 
			if (requestCode == PhotoOprDialog.SELECT_PICTURE)
			{
				if (data != null)
				{
					// Resolves the content URI to a file path; a null or empty path leaves the
					// cell unchanged.
					String imagePath = getPath(data.getData());
					if (imagePath == null || imagePath.equals(""))
					{
					}
					else
					{
						stapview.setFileAndLoadPicture(imagePath);
					}
				}
			}
			else if (requestCode == PhotoOprDialog.TAKE_PICTURE)
			{
				// The cell's tag carries its index plus 20000.
				int index = Integer.parseInt(stapview.getTag().toString()) % 20000;
			
				if(data!=null)
				{
					String imagePath;
					imagePath = getPath(data.getData());
					if(imagePath == null || imagePath.equals(""))
					{
					}
					else
					{
						stapview.setFileAndLoadPicture(imagePath);
					}
				}
				else
				{
					// When the camera returns no data, the cell reloads from the path stored for
					// it in imagePathArr.
					stapview.setFileAndLoadPicture(framedisplayView.imagePathArr[index]);
				}			
			}
		}
		
		// Outside cell editing the selection is cleared; inside it the rotate button and selection
		// mark are shown again on top.
		if(!bCellPhotoEdit){
			framedisplayView.removeAllSelect();
		}else{			
			stapview.rotateBtn.setVisibility(View.VISIBLE);
			stapview.rotateBtn.setEnabled(true);
			stapview.rotateBtn.bringToFront();
			
			stapview.selectImg.setVisibility(View.VISIBLE);
			stapview.selectImg.bringToFront();
		}		
	}
	
	public String getPath(Uri uri) {
        String result = null;
        if(uri == null) {
        	return null;
        }
        
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = fCursorManager.GetManagedQuery("Categories", uri, projection,null,null,null);
        result = "";
        if(!uri.toString().startsWith("file:///")) {
        	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            if(cursor != null) {
            	result =  cursor.getString(column_index);
            }
            cursor.close();
        }
        else {
        	result = uri.toString().substring(8);
        }
        
        if(result != null) {
	        try {
				result = URLDecoder.decode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// A failed decode gives an empty string, which onActivityResult treats as no
				// picture.
				result = "";
			}
        }
        
        
        // When no path could be resolved, the URI's path part is returned instead.
        if(result==null)
                result=uri.getPath();

        return result;

    }
	
	
	/**
	 * Enters move mode: the edit tool bar slides down by its height, then the move tool bar slides
	 * up in its place, and swapList restarts as [0, 1, …, n−1].
	 */
	public void setMoveableView() {
		Animation animation = new TranslateAnimation(0, 0, 0, frameEditToolBarLayout.getHeight());
		animation.setDuration(200);
		animation.setRepeatCount(0);
		Animation animationi = new TranslateAnimation(0, 0, frameMoveToolBarLayout.getHeight(), 0);
		animationi.setDuration(200);
		animationi.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener()
        {

            public void onAnimationEnd(Animation arg0)
            {
            	frameMoveToolBarLayout.startAnimation(animationi);
            	
            	frameEditToolBarLayout.setVisibility(View.GONE);
            	frameMoveToolBarLayout.setVisibility(View.VISIBLE);
            	
            	findViewById(R.id.proedit_layout_toolbarframe_bg).setVisibility(View.GONE);
            	findViewById(R.id.proedit_layout_toolbarframe).startAnimation(animationi);
            }

            public void onAnimationRepeat(Animation arg0)
            {
            }

            public void onAnimationStart(Animation arg0)
            {
            }

        });
		findViewById(R.id.proedit_layout_toolbarframe).startAnimation(animation);
		// Sets the change-picture label for the cell being edited.
		changePictureTextStatus();
		
		int size = framedisplayView.bitmapList.size();
		// Reused between sessions; it must have one entry per bitmapList entry for the reset and
		// back key logic.
		if (swapList == null)
			swapList = new ArrayList();
		else
			swapList.clear();
		for (int i = 0; i < size; i++)
		{
			swapList.add(i);
		}
		// Puts the frame view into TYPE_EDIT, the state onTouch and onKeyDown check.
		framedisplayView.setEditType(true);
	}
	
	/**
	 * Shows "add" when the edited cell has no picture file and "replace" otherwise; editIndex -1
	 * means no cell, so nothing changes.
	 */
	public void changePictureTextStatus() {
		if(changePictureText != null && framedisplayView.editIndex != -1) {
			if(framedisplayView.bitmapList.get(framedisplayView.editIndex)==null || 
					framedisplayView.bitmapList.get(framedisplayView.editIndex).getFilePath() == null || framedisplayView.bitmapList.get(framedisplayView.editIndex).getFilePath().equals(""))
				changePictureText.setText(R.string.button_add);
			else 
				changePictureText.setText(R.string.button_replace);
		}
	}
	
	/**
	 * Enters single-cell editing: the top bar dips up and back and the tool bar dips down and
	 * back, the second half starting 200 ms in, and at the low point the tool bar and top bar get
	 * flip, brightness and effects buttons and back, undo, redo and done buttons.
	 */
	public void setCellEditStatus()
	{
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		int dy = findViewById(R.id.proedit_layout_topbar).getHeight();
		Animation animation = new TranslateAnimation(0, 0, 0, -dy);
		animation.setDuration(200);
		animation.setStartOffset(0);
		animation.setRepeatCount(0);
		Animation animationi = new TranslateAnimation(0, 0, 0, dy);
		animationi.setDuration(200);
		animationi.setStartOffset(200);
		animationi.setRepeatCount(0);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(animationi);
		animationSet.setFillAfter(true);
		findViewById(R.id.proedit_layout_topbar).startAnimation(animationSet);

		AnimationSet animationSet2 = new AnimationSet(true);
		animationSet2.setInterpolator(new DecelerateInterpolator());
		int dy2 = findViewById(R.id.proedit_layout_toolbar).getHeight();
		Animation animation2 = new TranslateAnimation(0, 0, 0, dy2);
		animation2.setDuration(200);
		animation2.setStartOffset(0);
		animation2.setRepeatCount(0);
		animation2.setAnimationListener(new Animation.AnimationListener()
        {

            public void onAnimationEnd(Animation arg0)
            {
            	// The five frame tools are hidden rather than removed; backToCollageEdit shows
            	// them again.
            	frameButton.setVisibility(View.GONE);
            	ratioButton.setVisibility(View.GONE);
            	styleButton.setVisibility(View.GONE);
            	borderButton.setVisibility(View.GONE);
            	editButton.setVisibility(View.GONE);

            	RelativeLayout toolbarLayout = ((RelativeLayout) findViewById(R.id.proedit_layout_toolbar));
            	

            	// Each extra view is created once and added only when it has no parent, so
            	// entering again never adds a view twice.
            	if(flipButton == null){
            		flipButton = new Button(mContext);
            		flipButton.setBackgroundResource(R.drawable.button_selector_flipcate);
            	}
            	
            	if (flipButton.getParent() == null)
            	{
            		RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(mContext, 40));
	    			lpl.setMargins(DisplaySupport.dipToPx(mContext, 41), DisplaySupport.dipToPx(mContext, 7), 0, 0);
	    			toolbarLayout.addView(flipButton, lpl);
            	}
            	
            	if(flipText == null){
            		flipText = new TextView(mContext);
            		flipText.setText(R.string.edit_category_flip);
            		flipText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            		flipText.setGravity(Gravity.CENTER);
            		flipText.setTextSize ((float) 13);
            	}
            	
            	if (flipText.getParent() == null) {
	    			RelativeLayout.LayoutParams lplt = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 70), RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			lplt.setMargins(DisplaySupport.dipToPx(mContext, 41), DisplaySupport.dipToPx(mContext, 28), 0, 0);
	    			toolbarLayout.addView(flipText, lplt);
            	}

            	if(brightButton == null){
		        	brightButton = new Button(mContext);
		        	brightButton.setBackgroundResource(R.drawable.button_selector_brightcate);
	        	}
            	
	        	if (brightButton.getParent() == null)
	    		{
	    			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(mContext, 40));
	    			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);

	    			lp2.setMargins(0, DisplaySupport.dipToPx(mContext, 7), 0, 0);
	    			toolbarLayout.addView(brightButton, lp2);
	    		}
	    		
	    		if (brightText == null) {
	    			brightText = new TextView(mContext);
	    			brightText.setText(R.string.edit_category_brigthness);
	    			brightText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	    			brightText.setGravity(Gravity.CENTER);
	    			brightText.setTextSize ((float) 13);
				}

				if (brightText.getParent() == null)
				{
					RelativeLayout.LayoutParams lp2t = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 70), RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2t.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp2t.setMargins(0, DisplaySupport.dipToPx(mContext, 28), 0, 0);
					toolbarLayout.addView(brightText, lp2t);
				}
				
	    		if(effectButton == null){
		        	effectButton = new Button(mContext);
		        	effectButton.setBackgroundResource(R.drawable.button_selector_effectcate);
	        	}
				
				if (effectButton.getParent() == null)
	        	{
	    			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(mContext, 40));
	    			lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    			lp3.setMargins(0, DisplaySupport.dipToPx(mContext, 7), DisplaySupport.dipToPx(mContext, 41), 0);
	    			toolbarLayout.addView(effectButton, lp3);
	    		}
				
				if (effectText == null){
			    	effectText = new TextView(mContext);
			    	effectText.setText(R.string.edit_category_effects);
			        effectText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			    	effectText.setGravity(Gravity.CENTER);
			    	effectText.setTextSize ((float) 13);
		    	}

	    		if (effectText.getParent() == null)
	    		{
	    			RelativeLayout.LayoutParams lp3t = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 70), RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			lp3t.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    			lp3t.setMargins(0, DisplaySupport.dipToPx(mContext, 28), DisplaySupport.dipToPx(mContext, 37), 0);
	    			toolbarLayout.addView(effectText, lp3t);
	    		}

            	findViewById(R.id.proedit_button_ret).setVisibility(View.GONE);
            	findViewById(R.id.proedit_button_next).setVisibility(View.GONE);

            	
            	RelativeLayout topBarLayout = ((RelativeLayout) findViewById(R.id.proedit_layout_topbar));
            	
            	if(backToCollageButton == null){
            		backToCollageButton = new Button(mContext);
            		backToCollageButton.setBackgroundResource(R.drawable.pro_button_return_selector);
            		backToCollageButton.setText(com.solvalix.lib.sharekit.R.string.back);
            		backToCollageButton.setTextColor(Color.WHITE);
            		backToCollageButton.setGravity(Gravity.CENTER);
            	}
            	
    	        if (backToCollageButton.getParent() == null) {
    	        	RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 62), DisplaySupport.dipToPx(mContext, 34));
    	        	lpb.addRule(RelativeLayout.CENTER_VERTICAL);
    	        	topBarLayout.addView(backToCollageButton, lpb);
                }
    	        
    	        if(retreatButton == null){
    	        	retreatButton = new Button(mContext);
    	        	retreatButton.setBackgroundResource(R.drawable.button_selector_bottom_retreat);
    	        }
    	        
    	        if (retreatButton.getParent() == null)
 	        	{
 	    			RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 62), DisplaySupport.dipToPx(mContext, 34));
 	    			lpr.addRule(RelativeLayout.CENTER_VERTICAL);
 	    			// Places the retreat button's right edge 6 dp left of centre and forward's
 	    			// left edge 6 dp right of it; with a 480 px bar and density 1 they span
 	    			// 172–234 and 246–308 px.
 	    			int width = topBarLayout.getWidth();
 	    			lpr.setMargins(width/2 - DisplaySupport.dipToPx(mContext, 68), 0, 0, 0);
 	    			topBarLayout.addView(retreatButton, lpr);
 	    		}

        		if(forwardButton == null){
	    			forwardButton = new Button(mContext);
	    			forwardButton.setBackgroundResource(R.drawable.button_selector_bottom_forward);
	    		}

    	        if (forwardButton.getParent() == null)
    	        {
    	        	RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 62), DisplaySupport.dipToPx(mContext, 34));
    	        	lpf.addRule(RelativeLayout.CENTER_VERTICAL);
    	        	int width = topBarLayout.getWidth();
    	        	lpf.setMargins(width/2+DisplaySupport.dipToPx(mContext, 6), 0, 0, 0);
    	        	topBarLayout.addView(forwardButton, lpf);
                }

    	        if(cellDoneButton == null){
                	cellDoneButton = new Button(mContext);
                	cellDoneButton.setBackgroundResource(R.drawable.button_selector_other);
                	cellDoneButton.setText(R.string.finish);
                    cellDoneButton.setTextColor(Color.WHITE);
                    cellDoneButton.setGravity(Gravity.CENTER);
                }
    	        
    	        if (cellDoneButton.getParent() == null)
    	        {
    	        	RelativeLayout.LayoutParams lpd = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	        	lpd.addRule(RelativeLayout.CENTER_VERTICAL);
    	        	lpd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	        	topBarLayout.addView(cellDoneButton, lpd);
                }
            }

            public void onAnimationRepeat(Animation arg0)
            {
            }

            public void onAnimationStart(Animation arg0)
            {
            }
        });
		Animation animation2i = new TranslateAnimation(0, 0, 0, -dy2);
		animation2i.setDuration(200);
		animation2i.setStartOffset(200);
		animation2i.setRepeatCount(0);
		animationSet2.addAnimation(animation2);
		animationSet2.addAnimation(animation2i);
		animationSet2.setFillAfter(true);
		findViewById(R.id.proedit_layout_toolbar).startAnimation(animationSet2);
		
		// Set as soon as the animations start, so the back key already leads back to the collage.
		bCellPhotoEdit = true;
	}
	
	/**
	 * Leaves move mode: the move tool bar slides down and the edit tool bar slides back up.
	 */
	public void setEditView(){
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, frameEditToolBarLayout.getHeight());
		anim.setDuration(200);
    	anim.setRepeatCount(0);
    	
    	final TranslateAnimation anim2 = new TranslateAnimation(0, 0, frameMoveToolBarLayout.getHeight(), 0);
		anim2.setDuration(200);
    	anim2.setRepeatCount(0);
    	
    	anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.proedit_layout_toolbarframe).startAnimation(anim2);
				frameMoveToolBarLayout.setVisibility(View.GONE);
				frameEditToolBarLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.proedit_layout_toolbarframe_bg).setVisibility(View.VISIBLE);
			}
		});
        
    	findViewById(R.id.proedit_layout_toolbarframe).startAnimation(anim);
    	
        // Takes the frame view out of TYPE_EDIT, which stops drags in onTouch.
        framedisplayView.setEditType(false);
	}
	
	//按下事件
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
		// When the frame view starts drags on long-click, touches pass through untouched.
		if(framedisplayView.mLongClickStartsDrag){
		    return false;
		}
		else{
			int action = ev.getAction();
			
			int myIndex = 0;
			// The tag holds the cell index plus 20000; a missing tag means cell 0.
			if(v.getTag() != null && !v.getTag().equals("")){
				myIndex = Integer.parseInt(v.getTag().toString());
				myIndex = myIndex % 20000;
			}
			
			int lastIndex = framedisplayView.editIndex ;
			// Moves the edit highlight from the previous cell to the touched one and redraws both.
			framedisplayView.lastEditIndex = framedisplayView.editIndex ;
			framedisplayView.editIndex = myIndex ;
			
			changePictureTextStatus();
			
			framedisplayView.getChild(lastIndex).bEditSelected = false ;
			framedisplayView.getChild(myIndex).bEditSelected = true ;
			framedisplayView.getChild(lastIndex).invalidate() ;
			framedisplayView.getChild(myIndex).invalidate() ;
			
			// An empty cell cannot be dragged.
			if(((STapViewForPro)v).getOriBitmap() == null)
		    	return false;

		    // A drag starts only on touch down and only in move mode.
		    if(action  == MotionEvent.ACTION_DOWN && framedisplayView.type == FrameImageView.TYPE_EDIT)
		        return startDrag(v);
			else
			    return false;
		}
	}
	
	/**
	 * Starts a move drag with the touched view as both the dragged view and its drag info, and the
	 * frame view as the drag source.
	 */
	public boolean startDrag(View v){			
		View dragInfo = v;
	    framedisplayView.mDragController.startDrag (v, framedisplayView, dragInfo, DragController.DRAG_ACTION_MOVE);
        
	      return true;
	}


	/**
	 * Forwards the start to the ad SDK as its lifecycle requires.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		cb.onStart(this);
	}
	
	/**
	 * Saves the session: the frame as JSON whose keys must match getFrameDataFromString, then
	 * ratio, lace, width, corner and background, then one entry per cell with its image path and
	 * matrix.
	 */
	@Override
	protected void onStop() {
		
		FrameData frame = framedisplayView.getFrameData();
		try {
			JSONObject rootObject = new JSONObject();
			rootObject.put("id", frame.getId());
			rootObject.put("photos", frame.getPhotos());

			JSONArray boundArray = new JSONArray();
			List<Boundaries> boundaries = frame.getBoundarList();
			int boundSize = boundaries.size();
			for (int i = 0; i < boundSize; i++) {
				Boundaries bound = boundaries.get(i);
				JSONObject element = new JSONObject();
				element.put("index", bound.getIndex());
				element.put("direction", bound.getDirection());
				element.put("splitPercent", bound.getSplitPercent());
				element.put("movable", bound.getMovable());
				boundArray.put(element);
			}
			rootObject.put("boundaries", boundArray);

			JSONArray rectArray = new JSONArray();
			List<FrameRects> rects = frame.getRectList();
			int rectSize = rects.size();
			for (int i = 0; i < rectSize; i++) {
				FrameRects rect = rects.get(i);
				JSONObject element = new JSONObject();
				element.put("left", rect.getLeftId());
				element.put("top", rect.getTopId());
				element.put("right", rect.getRightId());
				element.put("bottom", rect.getBottomId());
				rectArray.put(element);
			}
			rootObject.put("rects", rectArray);

			// A JSON error skips only the frame entry; the other settings are still saved.
			proModeCache.saveString("pro_cache_frame", rootObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		proModeCache.saveString("pro_cache_ratio", cacheFrameRatio);
		proModeCacheLace.saveInt("pro_cache_lace", cacheLace);
		
		proModeCache.saveString("pro_cache_paint_width", String.valueOf(framedisplayView.paintWidth));
		proModeCache.saveString("pro_cache_paint_corner", String.valueOf(framedisplayView.corner));
		proModeCache.saveInt("pro_cache_back_color", framedisplayView.cacheBackColor);
		proModeCache.saveString("pro_cache_back_picture", framedisplayView.cacheBackPictures);

		try {
			JSONArray array = new JSONArray();
			CustomBitmap cBitmap = null;
			STapViewForPro stapview = null;
			int size = framedisplayView.bitmapList.size();
			for (int i = 0; i < size; i++) {
				cBitmap = framedisplayView.bitmapList.get(i);
				JSONObject element = new JSONObject();
				if (cBitmap != null && cBitmap.getFilePath() != null) {
					element.put("imagepath", cBitmap.getFilePath());
				} else {
					element.put("imagepath", "");
				}

				stapview = framedisplayView.getChild(i);
				// The cell's 3 × 3 matrix is stored as Arrays.toString of its nine values, such as
				// "[1.0, 0.0, 0.0, …]", or as an empty string when the cell has no matrix.
				float[] values = new float[9];
				if (stapview != null && stapview.matrix != null) {
					stapview.matrix.getValues(values);
					element.put("matrix info", Arrays.toString(values));
				} else {
					element.put("matrix info", "");
				}

				array.put(element);
			}
			
			// This array is the cacheImage string handed to the FrameImageView constructor in
			// onCreate.
			proModeCache.saveString("pro_cache_grid_pictures", array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On exit the cell views are removed and their bitmaps recycled, and the list entries set
		// to null so nothing uses a recycled bitmap.
		if (bExit) {
			bFirstTouched();
			framedisplayView.removeAllViews();
			for (int i = 0; i < framedisplayView.bitmapList.size(); i++) {
				CustomBitmap cBitmap = framedisplayView.bitmapList.get(i);
				if (cBitmap != null && cBitmap.getBitmap() != null) {
					cBitmap.getBitmap().recycle();
					cBitmap.setBitmap(null);
				}
			}
		}
		proModeFirstUse.saveBoolean("pro_cache_first_setuped", true);
		
		if(saveIconService == null) {
			saveIconService = new BaseImageService(mContext);
		}
        // 保存icon图片
        if(!bExit) {
        	// When leaving, the home and back paths have already written the icon, so it is only
        	// written here for a plain stop.
        	java.io.File f = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaPicFrame/.export/icon.png");
            if(!f.getParentFile().exists()) {
            	f.getParentFile().mkdirs();
            }
            
            try {
            	Bitmap bmp = framedisplayView.getEditImageICon();
            	saveIconService.bitmapToFile(bmp, Environment.getExternalStorageDirectory().getAbsolutePath()  + "/InstaPicFrame/.export/icon.png", Bitmap.CompressFormat.PNG, 100);
            	if(bmp != null) {
            		bmp.recycle();
            	}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // Drops the widget drawables here; onResume puts them back.
        releaseWidgetResource();
        System.gc();
		super.onStop();
		
		// Forwarded to the ad SDK after the activity's own stop.
		cb.onStop(this);
	}
	
	
	/**
	 * Clears drawable callbacks and backgrounds on the bars, buttons and menu so they no longer
	 * hold on to the views while stopped.
	 */
	private void releaseWidgetResource() {
		if(findViewById(R.id.proedit_layout_topbar).getBackground() != null) {
			findViewById(R.id.proedit_layout_topbar).getBackground().setCallback(null);
			findViewById(R.id.proedit_layout_topbar).setBackgroundDrawable(null);
		}
		
		if(findViewById(R.id.proedit_button_ret).getBackground() != null) {
			findViewById(R.id.proedit_button_ret).getBackground().setCallback(null);
			findViewById(R.id.proedit_button_ret).setBackgroundDrawable(null);
		}
		if(findViewById(R.id.proedit_button_next).getBackground() != null) {
			findViewById(R.id.proedit_button_next).getBackground().setCallback(null);
			findViewById(R.id.proedit_button_next).setBackgroundDrawable(null);
		}
		
		if(findViewById(R.id.proedit_button_move_finish).getBackground() != null) {
			findViewById(R.id.proedit_button_move_finish).getBackground().setCallback(null);
			findViewById(R.id.proedit_button_move_finish).setBackgroundDrawable(null);
		}
		if(findViewById(R.id.proedit_layout_toolbarframe_bg) != null) {
			((ImageView)(findViewById(R.id.proedit_layout_toolbarframe_bg))).setImageBitmap(null);
		}
		resetMoveButton.setBackgroundResource(R.drawable.button_selector_other);
		if(resetMoveButton != null && resetMoveButton.getBackground() != null) {
			resetMoveButton.getBackground().setCallback(null);
			resetMoveButton.setBackgroundDrawable(null);
		}
		
		releaseButtonStatus();
		if(menuFrameSelect != null && menuFrameSelect.getBackground() != null) {
			menuFrameSelect.getBackground().setCallback(null);
			menuFrameSelect.setBackgroundDrawable(null);
		}
	}


	/**
	 * Streams the JSON written in onStop back into a FrameData, filling boundaries and rects in
	 * order; on any error it prints the trace and returns what was read so far, which can leave
	 * the id null.
	 */
	private FrameData getFrameDataFromString ( String str ){
		JsonReader reader = new JsonReader(new StringReader(str));
		
		FrameData frameData = new FrameData();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String tagName = reader.nextName();
				if (tagName.equals("id")) {
					frameData.setId(reader.nextString());
				} else if (tagName.equals("photos")) {
					frameData.setPhotos(reader.nextInt());
				} else if (tagName.equals("boundaries")) {
					reader.beginArray();
					while (reader.hasNext()) {
						Boundaries boundry = new Boundaries();
						reader.beginObject();
						while (reader.hasNext()) {
							String tTagName = reader.nextName();
							if (tTagName.equals("index")) {
								boundry.setIndex(reader.nextInt());
							} else if (tTagName.equals("direction")) {
								boundry.setDirection(reader.nextInt());
							} else if (tTagName.equals("splitPercent")) {
								// splitPercent is read as a double and stored as a float.
								boundry.setSplitPercent((float) reader.nextDouble());
							} else if (tTagName.equals("movable")) {
								boundry.setMovable(reader.nextInt());
							}
						}
						reader.endObject();
						frameData.getBoundarList().add(boundry);
					}
					reader.endArray();
				} else if (tagName.equals("rects")) {
					reader.beginArray();
					while (reader.hasNext()) {
						FrameRects rect = new FrameRects();
						reader.beginObject();
						while (reader.hasNext()) {
							String tTagName = reader.nextName();
							if (tTagName.equals("left")) {
								rect.setLeftId(reader.nextInt());
							} else if (tTagName.equals("top")) {
								rect.setTopId(reader.nextInt());
							} else if (tTagName.equals("right")) {
								rect.setRightId(reader.nextInt());
							} else if (tTagName.equals("bottom")) {
								rect.setBottomId(reader.nextInt());
							}
						}
						reader.endObject();
						frameData.getRectList().add(rect);
					}
					reader.endArray();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return frameData ;
	}


	/**
	 * Applies the cached width and corner, then the background (a stored colour, else a stored
	 * picture, else white) and finally the lace.
	 */
	public void setCacheInitialConfig(){

		//设置画笔和圆角的缓存
		if(proModeCache.getString("pro_cache_paint_width") != null){
			if(!proModeCache.getString("pro_cache_paint_width").equals("")){
				float paintWidth = Float.valueOf(proModeCache.getString("pro_cache_paint_width"));
				framedisplayView.setPaintWidth(paintWidth);
				// The layout is rebuilt after the width change; the corner below is only set on
				// the field.
				framedisplayView.resetLayout() ;
			}
		}

		if(proModeCache.getString("pro_cache_paint_corner") != null){
			if(!proModeCache.getString("pro_cache_paint_corner").equals("")){
				float corner = Float.valueOf(proModeCache.getString("pro_cache_paint_corner"));
				framedisplayView.corner = corner;
			}
		}

		//设置背景的缓存
		int backColor = proModeCache.getInt("pro_cache_back_color", -999999) ;

		// -999999 is the default passed to getInt and means no colour was stored.
		if(backColor != -999999){
			framedisplayView.setStyleColor(backColor);
		}
		else{
			String backgroundPath = proModeCache.getString("pro_cache_back_picture");

			if(backgroundPath != null && !backgroundPath.equals("")){
				AssetManager assetManager = getAssets();
				InputStream is = null;
				try {
					// Paths containing the folder marker are read from the file system, all others
					// from the assets.
					if(backgroundPath.contains("/.FotoShakeRes")){
						is = new FileInputStream(backgroundPath);
					}
					else{
						is = assetManager.open(backgroundPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				framedisplayView.setPicture(new BitmapDrawable(BitmapFactory.decodeStream(is)), backgroundPath);
			}
			else{
				framedisplayView.setBackgroundColor(Color.WHITE);
			}
		}

		//设置缝隙
		int lace = proModeCacheLace.getInt("pro_cache_lace", 0) ;
		framedisplayView.setLace(lace);
	}


	/**
	 * Asks for confirmation; only the confirm button finishes the activity, and cancel just closes
	 * the dialog.
	 */
	void gotoHomeActivity() {
		DialogSupport.openCommonDialog(this, getString(com.solvalix.lib.sharekit.R.string.exit),
				String.format(getString(R.string.back_to_home_confirm_msg), getString(com.blundell.test.R.string.app_name)),
				getString(com.solvalix.lib.sharekit.R.string.confirm),
				getString(com.solvalix.lib.sharekit.R.string.cancel),
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);

	}

	/**
	 * Creates a non-cancelable progress dialog on first use and shows the same one afterwards.
	 */
	public void showProgressDialog(){
		if(progressBar == null){
			progressBar = SHInterfaceUtility.showProgressDialog(this, null, getString(R.string.processing));
			progressBar.setCancelable(false);
		}
		else{
			progressBar.show();
		}
	}

	public void closeProgressDialog(){
		if(progressBar != null) {
			progressBar.dismiss();
		}
	}
	/**
	 * Exports the collage unless a locked background is in use; the image is rendered and written
	 * in the background and the export screen opens only after a successful write.
	 */
	void saveCurrentImage(){
		System.gc();

		boolean bAvailable = true;
		if (bLocked) {
			// Only the file name of the current background is checked against the locked names.
			String[] patharr = framedisplayView.cacheBackPictures.split("/");
			String path =  patharr[patharr.length - 1];
			if (imageLockedSet.contains(path)) {
				bAvailable = false;
			}
		}

		if (bAvailable) {
			if(progressBar == null){
				progressBar = SHInterfaceUtility.showProgressDialog(this, null, getString(R.string.processing));
			}
			else {
				progressBar.show();
			}

			// Each parameter is handled in turn; only a FrameImageView is rendered and saved as
			// PNG, and the outcome is reported through publishProgress.
			new AsyncTask<Object, Boolean, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					BaseImageService service = new BaseImageService(PhotoShakeProEditorActivity.this);
					for(Object view : params) {
						try {
							System.gc();
							if(view instanceof FrameImageView) {
								Bitmap bmp = framedisplayView.getEditImage();
								File file = new File(ProAppFilePath.EXPORT_IMAGE_TMP_PATH(PhotoShakeProEditorActivity.this));
								
								if(!file.getParentFile().exists()) {
									file.getParentFile().mkdirs();
								}
								// Deletes the old export file so the new PNG replaces it.
								if(file.exists()) {
									file.delete();
			      				}
								service.bitmapToFile(bmp, ProAppFilePath.EXPORT_IMAGE_TMP_PATH(PhotoShakeProEditorActivity.this), Bitmap.CompressFormat.PNG, 100);
								int width = bmp.getWidth();
								int height = bmp.getHeight();
								// newWidth is the longer side; a 1200 × 900 render gives 1200.
								newWidth = width > height ? width : height;
								originWidth = width;
								originHeight = height;

								if(bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
								System.gc();
							}
							publishProgress(true);
						} catch (IOException e) {
							e.printStackTrace();
							publishProgress(false);
						}
					}
					return null;
				}
				
				@Override
				protected void onProgressUpdate(Boolean... values) {
					// Runs on the UI thread: closes the progress dialog and opens the export
					// screen only when the write succeeded.
					for(Boolean result : values) {
						progressBar.dismiss();
						if(result) {
							gotoExportActivity();
						}
					}
				}
			}.execute((Object)framedisplayView);


		} else {
			// With a locked background, billing restore is tried first, and if the helper reports
			// no restore a purchase is started.
			if(!BillingHelper.amIDead()) {
				if(!BillingHelper.bNoAppRestore()) {
					BillingHelper.requestRestore(mContext, "solvalix.ipf.photoshake.pro");
				} else {
					BillingHelper.requestPurchase(mContext, "solvalix.ipf.photoshake.pro");
				}
			} 
		}
	}

	/**
	 * Opens the share and export screen with the temporary PNG, its path, a gallery file name and
	 * a separate temporary path.
	 */
	void gotoExportActivity () {
		Intent intent = new Intent(this, SKNewMainActivity.class);
		
		Uri uri = Uri.fromFile(new File(ProAppFilePath.EXPORT_IMAGE_TMP_PATH(this)));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra("origin_path", ProAppFilePath.EXPORT_IMAGE_TMP_PATH(this));
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS") ;
		Date date = new Date() ;
		
        // The gallery file name is a 17-digit timestamp down to milliseconds, so repeated exports
        // get different names.
        intent.putExtra("gallary_save_path", ProAppFilePath.APP_PATH(this) + "/"+ sdf.format(date) + ".jpg");
        intent.putExtra("pic_type", "image/png");
        
        intent.putExtra("insta_pic_tmp_path", ProAppFilePath.EXPORT_IMAGE_TMP_PATH_FORINSTAGRAM(this));
        
        intent.putExtra("app_name", getString(com.blundell.test.R.string.app_name));
        
		startActivity(intent);
	}
	
	
	/**
	 * Resets all five tool buttons and labels to normal, then highlights the one for index 1 to 5;
	 * -1 leaves them all plain.
	 */
	void setBottomButtonStatus(int index) {
		frameButton.setBackgroundResource(R.drawable.pro_edittoolbutton_frame_selector);
		ratioButton.setBackgroundResource(R.drawable.pro_edittoolbutton_ratio_selector);
		styleButton.setBackgroundResource(R.drawable.pro_edittoolbutton_style_selector);
		borderButton.setBackgroundResource(R.drawable.pro_edittoolbutton_border_selector);
		editButton.setBackgroundResource(R.drawable.pro_edittoolbutton_edit_selector);

		frameButtonText.setTextColor(Color.LTGRAY);
		ratioButtonText.setTextColor(Color.LTGRAY);
		styleButtonText.setTextColor(Color.LTGRAY);
		editButtonText.setTextColor(Color.LTGRAY);
		borderButtonText.setTextColor(Color.LTGRAY);

		if(index == 1){
			frameButton.setBackgroundResource(R.drawable.jm_an1btn1);
			frameButtonText.setTextColor(Color.WHITE);
		}

		else if(index == 2){
			ratioButton.setBackgroundResource(R.drawable.jm_an2btn1);
			ratioButtonText.setTextColor(Color.WHITE);
		}

		else if(index == 3){
			styleButton.setBackgroundResource(R.drawable.jm_an3btn1);
			styleButtonText.setTextColor(Color.WHITE);
		}
		else if(index == 4){
			borderButton.setBackgroundResource(R.drawable.jm_an4btn1);
			borderButtonText.setTextColor(Color.WHITE);
		}

		else if(index == 5){
			editButton.setBackgroundResource(R.drawable.jm_an5btn1);
			editButtonText.setTextColor(Color.WHITE);
		}
	}
	

	/**
	 * Detaches and clears the tool button backgrounds; setBottomButtonStatus in onResume sets them
	 * again.
	 */
	void releaseButtonStatus() {
		if(frameButton != null && frameButton.getBackground() != null) {
			frameButton.getBackground().setCallback(null);
			frameButton.setBackgroundDrawable(null);
		}
		
		ratioButton.setBackgroundResource(R.drawable.pro_edittoolbutton_ratio_selector);
		if(ratioButton != null && ratioButton.getBackground() != null) {
			ratioButton.getBackground().setCallback(null);
			ratioButton.setBackgroundDrawable(null);
		}
		
		if(styleButton != null && styleButton.getBackground() != null) {
			styleButton.getBackground().setCallback(null);
			styleButton.setBackgroundDrawable(null);
		}
		
		if(borderButton != null && borderButton.getBackground() != null) {
			borderButton.getBackground().setCallback(null);
			borderButton.setBackgroundDrawable(null);
		}
		
		if(editButton != null && editButton.getBackground() != null) {
			editButton.getBackground().setCallback(null);
			editButton.setBackgroundDrawable(null);
		}
	}
    
	
	/**
	 * Lays the five filter tabs in a row at 50 × 32 dp, then makes the selected one 52 × 39 dp and
	 * 4 dp higher so it looks raised; ids other than 1 to 4 select the fifth tab.
	 */
	void setBottomButtonFrameTagStatus(int selectId) {
		if(menuFrameSelect != null) {
			menuFrameSelect.findViewById(R.id.button_all).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select2).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select3).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select4).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			menuFrameSelect.findViewById(R.id.button_select5).setBackgroundResource(R.drawable.button_selector_bottom_framefilter_tag);
			
			RelativeLayout.LayoutParams newParams1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams1.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			// Each tab sits right of the one before it, so the tab widths decide the row's
			// spacing.
			newParams2.addRule(RelativeLayout.RIGHT_OF, R.id.button_all);
			newParams2.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams3.addRule(RelativeLayout.RIGHT_OF, R.id.button_select2);
			newParams3.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams4=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams4.addRule(RelativeLayout.RIGHT_OF, R.id.button_select3);
			newParams4.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			RelativeLayout.LayoutParams newParams5=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,50),DisplaySupport.dipToPx(mContext,32));
			newParams5.addRule(RelativeLayout.RIGHT_OF, R.id.button_select4);
			newParams5.setMargins(0, DisplaySupport.dipToPx(mContext,8), 0, 0);
			
			menuFrameSelect.findViewById(R.id.button_all).setLayoutParams(newParams1);
			menuFrameSelect.findViewById(R.id.button_select2).setLayoutParams(newParams2);
			menuFrameSelect.findViewById(R.id.button_select3).setLayoutParams(newParams3);
			menuFrameSelect.findViewById(R.id.button_select4).setLayoutParams(newParams4);
			menuFrameSelect.findViewById(R.id.button_select5).setLayoutParams(newParams5);
			
			if(selectId == 1) {
				menuFrameSelect.findViewById(R.id.button_all).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_1.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_all).setLayoutParams(newParams_1);
				
			}else if(selectId == 2) {
				menuFrameSelect.findViewById(R.id.button_select2).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_2.addRule(RelativeLayout.RIGHT_OF, R.id.button_all);
				newParams_2.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_select2).setLayoutParams(newParams_2);
			}else if(selectId == 3) {
				menuFrameSelect.findViewById(R.id.button_select3).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_3.addRule(RelativeLayout.RIGHT_OF, R.id.button_select2);
				newParams_3.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_select3).setLayoutParams(newParams_3);
			}else if(selectId == 4) {
				menuFrameSelect.findViewById(R.id.button_select4).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_4=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_4.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);				
				newParams_4.addRule(RelativeLayout.RIGHT_OF, R.id.button_select3);
				menuFrameSelect.findViewById(R.id.button_select4).setLayoutParams(newParams_4);
			}else {
				menuFrameSelect.findViewById(R.id.button_select5).setBackgroundResource(R.drawable.jm_dbtn);
				RelativeLayout.LayoutParams newParams_5=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,52),DisplaySupport.dipToPx(mContext,39));
				newParams_5.addRule(RelativeLayout.RIGHT_OF, R.id.button_select4);
				newParams_5.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_select5).setLayoutParams(newParams_5);
			}
		}
	}
	
	/**
	 * Same raised-tab layout for the three style tabs, 77 × 31 dp normally and 81 × 38 dp when
	 * selected; ids other than 1 to 3 raise none.
	 */
	void setBottomButtonStyleTagStatus(int selectId) {
		if(menuFrameSelect != null) {
			menuFrameSelect.findViewById(R.id.button_color).setBackgroundResource(R.drawable.button_selector_bottom_stylefilter_tag);
			menuFrameSelect.findViewById(R.id.button_picture).setBackgroundResource(R.drawable.button_selector_bottom_stylefilter_tag);
			menuFrameSelect.findViewById(R.id.button_custom).setBackgroundResource(R.drawable.button_selector_bottom_stylefilter_tag);

			RelativeLayout.LayoutParams newParams1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,77),DisplaySupport.dipToPx(mContext,31));
			newParams1.setMargins(0, DisplaySupport.dipToPx(mContext,10), 0, 0);
			RelativeLayout.LayoutParams newParams2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,77),DisplaySupport.dipToPx(mContext,31));
			newParams2.addRule(RelativeLayout.RIGHT_OF, R.id.button_color);
			newParams2.setMargins(0, DisplaySupport.dipToPx(mContext,10), 0, 0);
			RelativeLayout.LayoutParams newParams3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,77),DisplaySupport.dipToPx(mContext,31));
			newParams3.addRule(RelativeLayout.RIGHT_OF, R.id.button_picture);
			newParams3.setMargins(0, DisplaySupport.dipToPx(mContext,10), 0, 0);

			menuFrameSelect.findViewById(R.id.button_color).setLayoutParams(newParams1);
			menuFrameSelect.findViewById(R.id.button_picture).setLayoutParams(newParams2);
			menuFrameSelect.findViewById(R.id.button_custom).setLayoutParams(newParams3);
			
			if(selectId == 1) {	
				menuFrameSelect.findViewById(R.id.button_color).setBackgroundResource(R.drawable.jm_dbbtn);
				RelativeLayout.LayoutParams newParams_1=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,81),DisplaySupport.dipToPx(mContext,38));
				newParams_1.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				menuFrameSelect.findViewById(R.id.button_color).setLayoutParams(newParams_1);
				((Button)menuFrameSelect.findViewById(R.id.button_color)).setGravity(Gravity.CENTER);				
			}else if(selectId == 2) {
				menuFrameSelect.findViewById(R.id.button_picture).setBackgroundResource(R.drawable.jm_dbbtn);
				RelativeLayout.LayoutParams newParams_2=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,81),DisplaySupport.dipToPx(mContext,38));
				newParams_2.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				newParams_2.addRule(RelativeLayout.RIGHT_OF, R.id.button_color);
				menuFrameSelect.findViewById(R.id.button_picture).setLayoutParams(newParams_2);
				((Button)menuFrameSelect.findViewById(R.id.button_picture)).setGravity(Gravity.CENTER);	
			}else if(selectId == 3) {
				menuFrameSelect.findViewById(R.id.button_custom).setBackgroundResource(R.drawable.jm_dbbtn);
				RelativeLayout.LayoutParams newParams_3=new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext,81),DisplaySupport.dipToPx(mContext,38));
				newParams_3.setMargins(0, DisplaySupport.dipToPx(mContext,4), 0, 0);
				newParams_3.addRule(RelativeLayout.RIGHT_OF, R.id.button_picture);
				menuFrameSelect.findViewById(R.id.button_custom).setLayoutParams(newParams_3);
				((Button)menuFrameSelect.findViewById(R.id.button_custom)).setGravity(Gravity.CENTER);			
			}
		}
			
	}
	
	/**
	 * Stores the first-setup flag both in memory and in the first-use cache.
	 */
	public void bFirstTouched() {
		bFirstSetup = true;
		proModeFirstUse.saveBoolean("pro_cache_first_setuped", true);
	}
	
   
	/**
	 * Moves the frame view's touch hints to the next step, if the view exists.
	 */
	public void nextTouchTip() {
		if(framedisplayView != null)
			framedisplayView.nextTouch();
	}
	
	public void bFirstTiped() {
		bFirstTip = true;
	}
	
	
	
	/**
	 * Leaves single-cell editing with the same dip animation as setCellEditStatus; when the second
	 * tool bar half starts, the cell tools are removed and the five frame tools and top buttons
	 * are shown again.
	 */
	private void backToCollageEdit() {
		AnimationSet set = new AnimationSet(true);		
		set.setInterpolator(new DecelerateInterpolator());
		int dy = findViewById(R.id.proedit_layout_topbar).getHeight();
		Animation animation = new TranslateAnimation(0, 0, 0, -dy); 
		animation.setDuration(200);
		animation.setStartOffset(0);
		animation.setRepeatCount(0);
		
		Animation animation2 = new TranslateAnimation(0, 0, 0, dy); 
		animation2.setDuration(200);
		animation2.setStartOffset(200);
		animation2.setRepeatCount(0);
		
		set.addAnimation(animation);
		set.addAnimation(animation2);
		set.setFillAfter(true);		
		(findViewById(R.id.proedit_layout_topbar)).startAnimation(set);
				
		AnimationSet set2 = new AnimationSet(true);		
		set2.setInterpolator(new DecelerateInterpolator());
		int dy2 = findViewById(R.id.proedit_layout_toolbar).getHeight();
		Animation animation_2 = new TranslateAnimation(0, 0, 0, dy2); 
		animation_2.setDuration(200);
		animation_2.setStartOffset(0);
		animation_2.setRepeatCount(0);
		animation_2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				RelativeLayout toolBar = (RelativeLayout) findViewById(R.id.proedit_layout_toolbar);
				// Each view is removed only if the bar is still its parent, so an incomplete entry
				// does not break the exit.
				if(flipButton != null && flipButton.getParent() == toolBar) {
					toolBar.removeView(flipButton);
					toolBar.removeView(flipText);
				}
				if(brightButton != null && brightButton.getParent() == toolBar) {
					toolBar.removeView(brightButton);
					toolBar.removeView(brightText);
				}
				if(effectButton != null && effectButton.getParent() == toolBar) {
					toolBar.removeView(effectButton);
					toolBar.removeView(effectText);
				}								
				frameButton.setVisibility(View.VISIBLE);
				ratioButton.setVisibility(View.VISIBLE);	
				styleButton.setVisibility(View.VISIBLE);
				borderButton.setVisibility(View.VISIBLE);	
				editButton.setVisibility(View.VISIBLE);	
				
				RelativeLayout topBar = (RelativeLayout) findViewById(R.id.proedit_layout_topbar);
				if(backToCollageButton != null && backToCollageButton.getParent() == topBar) {
					topBar.removeView(backToCollageButton);
				}
				if(retreatButton != null && retreatButton.getParent() == topBar) {
					topBar.removeView(retreatButton);
				}
				if(forwardButton != null && forwardButton.getParent() == topBar) {
					topBar.removeView(forwardButton);
				}
				if(cellDoneButton != null && cellDoneButton.getParent() == topBar) {
					topBar.removeView(cellDoneButton);
				}
				
				findViewById(R.id.proedit_button_ret).setVisibility(View.VISIBLE);
				findViewById(R.id.proedit_button_next).setVisibility(View.VISIBLE);
			}
			
		});
		Animation animation_3 = new TranslateAnimation(0, 0, 0, -dy2); 
		animation_3.setDuration(200);
		animation_3.setStartOffset(200);
		animation_3.setRepeatCount(0);
		
		set2.addAnimation(animation_2);
		set2.addAnimation(animation_3);
		set2.setFillAfter(true);		
		(findViewById(R.id.proedit_layout_toolbar)).startAnimation(set2);
		// Cleared at once so the back key works normally again.
		bCellPhotoEdit = false;
	}
	
	/**
	 * Builds the save-and-lock image on first use and puts it on the save button.
	 */
	private void setSaveButtonLocked() {
		if(saveAndLockDrawable == null) {
			BitmapDrawable lockImgDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.btnlk);
			BitmapDrawable saveImgDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.jm_2btn);
			saveAndLockDrawable = (BitmapDrawable) createLockedDrawable(saveImgDrawable, lockImgDrawable);
		}
		saveBtn.setBackgroundDrawable(saveAndLockDrawable);
	}
	
	/**
	 * The background is cleared first, then the normal selector is set.
	 */
	private void setSaveButtonUnLocked() {
		saveBtn.setBackgroundDrawable(null);
		saveBtn.setBackgroundResource(R.drawable.button_selector_other);
	}
	
	/**
	 * Draws backImg over its full size and foreImg into the top-right quarter; a 100 × 60 image
	 * gets the lock at (50, 0) to (100, 30).
	 */
	private Drawable createLockedDrawable(BitmapDrawable backImg, BitmapDrawable foreImg) {
    	int width = backImg.getIntrinsicWidth();
    	int height = backImg.getIntrinsicHeight();
    	RectF boundleft = new RectF(0, 0, width, height);
    	RectF boundright = new RectF(width / 2.0f, 0, width, height / 2.0f);
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	Canvas cv = new Canvas(bitmap);
    	if(backImg != null)
    		cv.drawBitmap(backImg.getBitmap(), null, boundleft, null);
    	Paint p = new Paint();
    	p.setXfermode(sMode);
    	if(foreImg != null)
    		cv.drawBitmap(foreImg.getBitmap(), null, boundright, p);
    	return new BitmapDrawable(bitmap);
	}

	
	/**
	 * Only logs; the menu is handled when the ad bar starts to open.
	 */
	@Override
	public void onAdsPopup(int newh) {
		Log.d("hoculice-test", "onAdsPopup1");
	}
	@Override
	public void onAdsHiden() {
		
	}
	/**
	 * While the menu is open, an ad bar that starts to grow first moves the popup to sit 118 dp
	 * plus the new height above the tool bar, then closes it.
	 */
	@Override
	public void onAdsPopupStart(int newh) {
		if(mBottomMenu != null && mBottomMenu.isShowing()) {
			int w = ((RelativeLayout) findViewById(com.solvalix.lib.sharekitui.R.id.root_layout)).getWidth();
			int alignleft = (w - DisplaySupport.dipToPx(mContext,320)) / 2;
			mBottomMenu.update(findViewById(R.id.proedit_layout_toolbarandads), 
					alignleft, 
					(DisplaySupport.dipToPx(mContext,118) + newh)*-1, 
					mBottomMenu.getWidth(), 
					mBottomMenu.getHeight());
			hideBottomMenu();
		}
	}
	
	/**
	 * Records that cells a and b swapped pictures, so the reset button and back key can undo it;
	 * swapList must already exist from setMoveableView.
	 */
	public void swapLocation(int a, int b) {
		Collections.swap(swapList, a, b);
	}
	
	// Orders file paths by the last and then the first character of the file name without its extension.
	class MyComparator implements Comparator<String> {
		/**
		 * Compares file names without their 4-character extension; a single character gets a
		 * leading 0 and a final '0' becomes 'x', which sorts after every digit.
		 */
		@Override
		public int compare(String p1, String p2) {
			String[] p1arr = p1.split("/");
			String[] p2arr = p2.split("/");
			int p1last = p1arr.length - 1;
			int p2last = p2arr.length - 1;
			String cp1 = p1arr[p1last];
			String cp2 = p2arr[p2last];	
			// The extension is taken to be exactly 4 characters, such as ".jpg".
			cp1 = cp1.substring(0, cp1.length() - 4);
			cp2 = cp2.substring(0, cp2.length() - 4);
			if(cp1.length() == 1) {
				cp1 = "0" + cp1;
			}
			if(cp2.length() == 1) {
				cp2 = "0" + cp2;
			}
			if(cp1.charAt(cp1.length() - 1) == '0') {
				cp1 = cp1.substring(0, cp1.length() - 1) + "x";
			}
			if(cp2.charAt(cp2.length() - 1) == '0') {
				cp2 = cp2.substring(0, cp2.length() - 1) + "x";
			}
			// The last character is the main key, so "21" comes before "12".
			if(cp1.charAt(cp1.length() - 1) < cp2.charAt(cp2.length() - 1)) {
				return -1;
			} else if(cp1.charAt(cp1.length() - 1) == cp2.charAt(cp2.length() - 1)) {
				// With equal last characters the first character decides, except that '3' comes
				// before '2': "33" before "23", but "13" before "23".
				if((cp1.charAt(0) == '2' && cp2.charAt(0) == '3') || (cp1.charAt(0) == '3' && cp2.charAt(0) == '2')) {
					if(cp1.charAt(0) < cp2.charAt(0)) {
						return 1;
					} else if(cp1.charAt(0) == cp2.charAt(0)) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if(cp1.charAt(0) < cp2.charAt(0)) {
						return -1;
					} else if(cp1.charAt(0) == cp2.charAt(0)) {
						return 0;
					} else {
						return 1;
					}
				}
			} else {
				return 1;
			}
		}
	}
}
