/*
 * Serves as the app's home screen. onCreate picks a phone or tablet layout from the screen width
 * in dp, sets up the cache readers and starts the Chartboost session. onResume rebuilds the
 * buttons through setupViews and prepares createLoader. The last-operation button replays the
 * cached mode: for a collage it reloads cached photo paths into the shared PhotoPickManager and
 * runs createLoader, whose onPostExecute opens the editor with the saved selections. The other
 * mode buttons cancel that task before opening their screens, and onStop cancels it, stops
 * Chartboost and strips button backgrounds, which the next onResume restores.
 */
package com.solvalix.photoshake.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blundell.test.BillingService;
import com.chartboost.sdk.Chartboost;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.lib.updateuitility.UpdateUtility;
import com.solvalix.photoshake.activity.appinfo.ProAppInfoActivity;
import com.solvalix.photoshake.activity.editor.PhotoShakeEditorActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoFolderActivity;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.config.CollageCacheInfo;
import com.solvalix.photoshake.constant.CollageProConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshake.widget.ModeSelectDialog;
import com.solvalix.photoshakepro.activity.FrameSelectActivity;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.github.droidfu.activities.BetterActivityHelper;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.app.IntentSupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.fotolrcs.mutillenscamera.MutilLensCameraActivity;
import com.raldefen.android.ipf.R;
import com.raldefen.android.photoshare.profile.activity.SHShareConfigActivity;

import java.io.File;

/**
 * Fields are filled in two stages: onCreate sets the context, caches, scale and Chartboost, and
 * onResume sets progress and createLoader. The click handlers assume both stages have run.
 */
public class PhotoShakeProActivity extends Activity {

	/**
	 * Holds the activity itself. The listeners and the background task use it to start activities
	 * and to build cache readers.
	 */
	private Context mContext;
	/**
	 * Read for the stored mode keys that decide what the last-operation button does and which
	 * editor type to open. It is null until onCreate.
	 */
	private CacheMode cacheMode;
	/**
	 * Supplies the saved model and free-layout selection indexes and the background path that
	 * onPostExecute passes to the editor.
	 */
	private CollageCacheInfo collageCacheInfo;
	/**
	 * A new instance is built on every onResume and it is set to null in onStop. An AsyncTask
	 * instance can execute only once, so each visible period gets a fresh one.
	 */
	AsyncTask<Object, Object, Object> createLoader;
	/**
	 * Screen width in dp divided by 320, never below 1. It is passed to PhotoPickManager when the
	 * loader runs.
	 */
	float scale;
	private Chartboost chartboost;
	/**
	 * Spinner on the last-operation button, shown while createLoader works and hidden again when
	 * it finishes.
	 */
	ProgressBar progress;

	/**
	 * Opens the system photo folder screen.
	 */
	OnClickListener beginPickButtonClick = new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(PhotoShakeProActivity.this, SysPhotoFolderActivity.class);
			PhotoShakeProActivity.this.startActivity(intent);
		}
	};

	
	OnClickListener SelectModeButtonClick = new OnClickListener() {
		
		public void onClick(View v) {
			// Opens the mode selection dialog using the mode_dialog_photoshake style.
			ModeSelectDialog dialog=new ModeSelectDialog(mContext,R.style.mode_dialog_photoshake);
			if (dialog != null) {
				dialog.show();
			}
		}
	};

	// Highlights the pressed button's label (or tints its background) while the finger is on it
	OnTouchListener imageButtonTouch = new OnTouchListener() {
		
		// For the five captioned buttons, the matching TextView swaps to white text with a black
		// shadow while pressed. Any other view has its background tinted instead. ACTION_MOVE
		// re-checks the finger position, so sliding off the view reverts the look before release.
		public boolean onTouch(View v, MotionEvent event) {

			float x = event.getX();
			float y = event.getY();

			if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(v.getId()==R.id.add_button){
						((TextView)findViewById(R.id.textview_addbutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_addbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.frame_button){
						((TextView)findViewById(R.id.textview_framebutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_framebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.edit_button){
						((TextView)findViewById(R.id.textview_editbutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_editbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.shake_button){
						((TextView)findViewById(R.id.textview_shakebutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_shakebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.style_button){
						((TextView)findViewById(R.id.textview_stylebutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_stylebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else{
						// The views that setupViews hands this listener (mode_recommand_flashlight
						// and button_recommand_more) match none of the five ids and land here, so
						// they must be ImageButtons or this cast throws ClassCastException.
						Drawable d =  ((ImageButton) v).getBackground();
						// SRC_ATOP paints the filter color only over the drawable's opaque pixels,
						// so the button's transparent areas stay untouched.
						d.setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
						((ImageButton) v).setBackgroundDrawable(d);
					}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// On release the caption goes back to black text with a white shadow, the reverse
				// of the pressed style.
				if(v.getId()==R.id.add_button){
					((TextView)findViewById(R.id.textview_addbutton)).setTextColor(Color.BLACK);
					((TextView)findViewById(R.id.textview_addbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
				}else if(v.getId()==R.id.frame_button){
					((TextView)findViewById(R.id.textview_framebutton)).setTextColor(Color.BLACK);
					((TextView)findViewById(R.id.textview_framebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
				}else if(v.getId()==R.id.edit_button){
					((TextView)findViewById(R.id.textview_editbutton)).setTextColor(Color.BLACK);
					((TextView)findViewById(R.id.textview_editbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
				}else if(v.getId()==R.id.shake_button){
					((TextView)findViewById(R.id.textview_shakebutton)).setTextColor(Color.BLACK);
					((TextView)findViewById(R.id.textview_shakebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
				}else if(v.getId()==R.id.style_button){
					((TextView)findViewById(R.id.textview_stylebutton)).setTextColor(Color.BLACK);
					((TextView)findViewById(R.id.textview_stylebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
				}else{
					Drawable d =  ((ImageButton) v).getBackground();
					// Color 0 is fully transparent, so SRC_ATOP changes nothing and the untinted
					// background shows again.
					d.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
					((ImageButton) v).setBackgroundDrawable(d);
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){

				// getX and getY are relative to v, so this tests whether the finger is still over
				// the button. Inside gives the pressed style and outside gives the released style.
				if(SHInterfaceUtility.isPointInView(x, y, v)){
					if(v.getId()==R.id.add_button){
						((TextView)findViewById(R.id.textview_addbutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_addbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.frame_button){
						((TextView)findViewById(R.id.textview_framebutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_framebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.edit_button){
						((TextView)findViewById(R.id.textview_editbutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_editbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.shake_button){
						((TextView)findViewById(R.id.textview_shakebutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_shakebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else if(v.getId()==R.id.style_button){
						((TextView)findViewById(R.id.textview_stylebutton)).setTextColor(Color.WHITE);
						((TextView)findViewById(R.id.textview_stylebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.BLACK);
					}else{
						Drawable d =  ((ImageButton) v).getBackground();
						d.setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
						((ImageButton) v).setBackgroundDrawable(d);
					}
				}else{
					if(v.getId()==R.id.add_button){
						((TextView)findViewById(R.id.textview_addbutton)).setTextColor(Color.BLACK);
						((TextView)findViewById(R.id.textview_addbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
					}else if(v.getId()==R.id.frame_button){
						((TextView)findViewById(R.id.textview_framebutton)).setTextColor(Color.BLACK);
						((TextView)findViewById(R.id.textview_framebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
					}else if(v.getId()==R.id.edit_button){
						((TextView)findViewById(R.id.textview_editbutton)).setTextColor(Color.BLACK);
						((TextView)findViewById(R.id.textview_editbutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
					}else if(v.getId()==R.id.shake_button){
						((TextView)findViewById(R.id.textview_shakebutton)).setTextColor(Color.BLACK);
						((TextView)findViewById(R.id.textview_shakebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
					}else if(v.getId()==R.id.style_button){
						((TextView)findViewById(R.id.textview_stylebutton)).setTextColor(Color.BLACK);
						((TextView)findViewById(R.id.textview_stylebutton)).setShadowLayer(1.0f, 2.0f, 2.0f,Color.WHITE);
					}else{
						Drawable d =  ((ImageButton) v).getBackground();
						d.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
						((ImageButton) v).setBackgroundDrawable(d);
					}
				}
			}

			// Returning false leaves the event unconsumed, so the view's own press handling and
			// click listener still run after the highlight.
			return false;
		}
	};
	

    @Override 
    protected void onStart() { 
        super.onStart(); 
 
        // Notify Chartboost that the activity started.
        chartboost.onStart(this); 
        // Runs on every onStart. Calling startService on a service that is already running just
        // delivers another start command to it.
        Intent intent = new Intent(this, BillingService.class);
		startService(intent);
    } 
    
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Both window settings are applied before any layout is set.
		SHInterfaceUtility.setActivityFullScreen(this);
		SHInterfaceUtility.setActivityNoTittle(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int densityDpi = dm.densityDpi;
		// Converts pixels to dp with integer division. For example, 720 px at 320 dpi gives 360
		// dp, so scale is 360/320 = 1.125. 240 px at 160 dpi gives 240 dp, so scale is 0.75, which
		// is raised to 1.
		screenWidth = (screenWidth*160)/densityDpi;
		scale = (float)screenWidth/320;
		if(scale < 1){
			scale = 1;
		}
		// Recomputes the same dp width to choose the layout. Widths below 480 dp use main and
		// wider ones use main_pad; for example, 800 px at 160 dpi is 800 dp, so main_pad is used.
		screenWidth = (dm.widthPixels*160)/densityDpi;
		if(screenWidth < 480){
			setContentView(R.layout.main);
		}else{
			setContentView(R.layout.main_pad);
		}
        mContext = this;
		// Both cache readers take mContext, so they are created after it is assigned.
		cacheMode = new CacheMode(mContext);
		collageCacheInfo = new CollageCacheInfo(mContext);
		UpdateUtility.checkForUpdate(this);
		String appversion = SolvalixSupport.getAppVersionValue(this);
		// Initialize the SDK.
        chartboost = Chartboost.sharedChartboost();
		// chartboost has to be assigned in onCreate because onStart, which runs right after, calls
		// chartboost.onStart.
		String appID = FAppUtil.getMetaData(this, "CHARTBOOST_APP_ID");
		String appSignature = FAppUtil.getMetaData(this, "CHARTBOOST_APP_SIGNATURE");

        chartboost.onCreate(this, appID, appSignature, null);
		
		chartboost.startSession();
		// The null check comes first so contentEquals is never called on null. Any value other
		// than "normal" skips caching the interstitial.
		if((appversion != null)&&(appversion.contentEquals("normal"))){
	        chartboost.cacheInterstitial();
			
		}
		
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Chartboost receives the destroy event after the activity's own teardown.
        chartboost.onDestroy(this);
    }
    
    @Override 
    public void onBackPressed() { 
        // Let Chartboost handle the back press first; otherwise continue as normal.
        if (chartboost.onBackPressed()) 
            return; 
        else 
            super.onBackPressed(); 
    } 


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is handled here by showing a yes/no exit dialog. Its message is
		// exit_confirm_msg with the app name filled in.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			
			Dialog yesNoDialog = BetterActivityHelper.newYesNoDialog(this, getString(com.solvalix.lib.sharekit.R.string.exit), String.format(
					getString(R.string.exit_confirm_msg), getString(com.blundell.test.R.string.app_name)), android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button ends the process. The other button just
							// dismisses the dialog.
							if (DialogInterface.BUTTON_POSITIVE == which) {
								System.exit(1);
							}
						}
					});
			yesNoDialog.show();
			// Returning false after showing the dialog keeps the default back handling from
			// finishing the activity.
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// setupViews runs on every resume because onStop removes the button backgrounds and the
		// thumbnail, and this restores them.
		setupViews();
		System.gc();
		Runtime.getRuntime().gc();
		// A fresh task is built here because onStop sets the old one to null. It is only prepared
		// here; the last-operation click is what executes it.
		createLoader = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				
				// Runs on a worker thread after the last-operation click has refilled
				// PhotoPickManager with the cached paths. It passes null, the context and scale.
				PhotoPickManager.getInstance().createModelMakePhotos(null,mContext,scale);
				return null;
			}
			
			// Runs on the main thread. It is skipped when the task was cancelled by a mode button
			// or onStop, because cancel(true) routes completion to onCancelled instead.
			protected void onPostExecute(Object result) {
				Intent intent = new Intent(mContext, PhotoShakeEditorActivity.class);
				// CLEAR_TOP reuses an editor that is already in the task and removes anything
				// above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("direct-photo-edit", true);
				// The cached mode picks the editor type: the model value gives grid, the free
				// value gives free, and anything else gives list. With no cached mode, none of
				// these extras are added.
				if(cacheMode.getString(CollageProConstant.COLLAGE_CACHE_MODE_MODEL) != null){
					
					if(cacheMode.getString(CollageProConstant.COLLAGE_CACHE_MODE_MODEL).equals(CollageProConstant.COLLAGE_CACHE_MODE_MODEL_MODEL)){
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_GRID);
					}else if(cacheMode.getString(CollageProConstant.COLLAGE_CACHE_MODE_MODEL).equals(CollageProConstant.COLLAGE_CACHE_MODE_MODEL_FREE)){
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_FREE);
					}else{
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_LIST);
					}
					// -1 is passed when no index was saved.
					intent.putExtra("last-model-index", collageCacheInfo.getInt("collage-edit-model-select-index", -1));
					intent.putExtra("last-model-background-assertpath", collageCacheInfo.getString("collage-edit-model-select-background-path"));
					intent.putExtra("last-free-index", collageCacheInfo.getInt("collage-edit-free-select-index", -1));
					intent.putExtra("last-free-background-assertpath", collageCacheInfo.getString("collage-edit-model-select-background-path"));
				}

				
				((Activity) mContext).startActivityForResult(intent, 1001);
		        // Undoes what the last-operation click did before executing: the button is enabled
		        // again and the spinner is hidden.
		        findViewById(R.id.mode_select_lastopr).setEnabled(true);
		        progress.setVisibility(View.GONE);
			}
		};


	}
	

	/**
	 * Looks every widget up again, so the content view from onCreate must already be set. It
	 * decides whether the last-operation button is usable, fills in the version label, attaches
	 * listeners and puts back the backgrounds that releaseWidgetResource removed.
	 */
	void setupViews(){
		progress = (ProgressBar) findViewById(R.id.mode_selected_progressbar_lastopr);
		// Resets the spinner and button in case the activity left while a load was still running.
		progress.setVisibility(View.GONE);
        findViewById(R.id.mode_select_lastopr).setEnabled(true);
		BitmapDrawable cameraButton = null;
		// The last-operation thumbnail is icon.png under InstaPicFrame/.export on external
		// storage. It is used only when the file exists and the cached camera mode is neither null
		// nor empty.
		File cacheSDfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/InstaPicFrame/.export/icon.png");
		if((cacheSDfile.exists())&&(cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE) != null)&&(!cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE).equals(""))){
			// createFromPath returns null when the file cannot be decoded, which leads to the
			// disabled branch below, just like a missing file.
			cameraButton = (BitmapDrawable)Drawable.createFromPath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/InstaPicFrame/.export/icon.png");
		}
        // With a thumbnail the button shows it over the edited-resume background and is enabled.
        // Otherwise the button is disabled and its image is cleared.
        if(cameraButton != null){
    		((Button)findViewById(R.id.mode_select_lastopr)).setBackgroundResource(R.drawable.button_selector_mainmodeselect_oneditedresume);
            ((ImageView)findViewById(R.id.img_select_lastopr)).setImageBitmap(cameraButton.getBitmap());
            ((Button)findViewById(R.id.mode_select_lastopr)).setEnabled(true);
        }else{
        	((Button)findViewById(R.id.mode_select_lastopr)).setEnabled(false);
            ((ImageView)findViewById(R.id.img_select_lastopr)).setImageBitmap(null);
    		((Button)findViewById(R.id.mode_select_lastopr)).setBackgroundResource(R.drawable.button_selector_mainmodeselect_onresume);
        }
		LinearLayout mainView =(LinearLayout) findViewById(com.solvalix.lib.sharekitui.R.id.root_layout);
		mainView.setBackgroundResource(R.drawable.common_jm_bg2);
		TextView versionTextview = (TextView) findViewById(R.id.main_activity_textview_version);
		// This text stays on the label only if the package lookup below throws
		// NameNotFoundException.
		versionTextview.setText("1.0.0");
		try {
			versionTextview.setText(this.getPackageManager().getPackageInfo(
					 this.getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		ImageButton infoButton = (ImageButton) findViewById(R.id.button_info);
    	infoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoShakeProActivity.this, ProAppInfoActivity.class);
		        PhotoShakeProActivity.this.startActivity(intent);
			}
		});
    	ImageButton settingButton = (ImageButton) findViewById(R.id.button_setting);
    	settingButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoShakeProActivity.this, SHShareConfigActivity.class);
		        PhotoShakeProActivity.this.startActivity(intent);
			}
		});

        
        findViewById(R.id.mode_select_pro).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                		// Each mode button cancels the pending load first, so a running load
                		// cannot open the editor on top of the screen started here.
                		createLoader.cancel(true);
                		Intent intent = new Intent(mContext, FrameSelectActivity.class);
                		// The frame selector is opened with need-clean set to true.
                		intent.putExtra("need-clean", true);
        				mContext.startActivity(intent);

                    }
                });

        findViewById(R.id.mode_select_edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				createLoader.cancel(true);
		        Intent intent = new Intent(mContext, SysPhotoFolderActivity.class);
		        mContext.startActivity(intent);
			}
		});

        findViewById(R.id.mode_select_multilen).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				createLoader.cancel(true);
		        Intent intent = new Intent(mContext, MutilLensCameraActivity.class);
		        mContext.startActivity(intent);
			}
		});

        findViewById(R.id.mode_select_lastopr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null cached mode makes this click do nothing.
				if(cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE) != null){
					if(cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE).equals(CollageProConstant.CAMERA_PHOTO_CACHE_MODE_COLLAGE)){
						CacheInfo cacheinfo = new CacheInfo(mContext);
						String cachePathList = cacheinfo.getString(CollageProConstant.CAMERA_PHOTO_CACHE_NAME);
						// Collage mode keeps the photo paths as one comma-separated string, so
						// "a.jpg,b.jpg" gives two entries. A null or empty string makes the click
						// do nothing.
						if((cachePathList != null)&&(cachePathList.length() > 0)){
					        // The button is disabled and the spinner shown before the load starts,
					        // so a second tap cannot call execute again on the same task, which
					        // would throw.
					        findViewById(R.id.mode_select_lastopr).setEnabled(false);
					        progress.setVisibility(View.VISIBLE);
						        
							String[] pathArray = cachePathList.split(",");
					        PhotoPickManager photoPickManager = PhotoPickManager.getInstance();
					        // The shared manager is emptied so it ends up holding only the cached
					        // paths.
					        photoPickManager.clear();
							for(String path:pathArray){

								photoPickManager.addPickedPhoto(path,(Activity) mContext);
							}
							
							// Checks size() after adding rather than the number of paths, and
							// needs at least two photos. With fewer, a warning is shown and the
							// button and spinner are put back.
							if(PhotoPickManager.getInstance().size() > 1){
								createLoader.execute();
							}else{
								SHInterfaceUtility.simpleDialog(mContext, mContext.getString(com.solvalix.lib.sharekit.R.string.warning), mContext.getString(R.string.min_photos_pick_alert_msg));
								findViewById(R.id.mode_select_lastopr).setEnabled(true);
								progress.setVisibility(View.GONE);
							}
						}

					}else if(cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE).equals(CollageProConstant.CAMERA_PHOTO_CACHE_MODE_MULTILENS)){
						 // Multilens mode reopens the camera with multilens-read-cache set,
						 // instead of loading photos here.
						 Intent intent = new Intent(mContext, MutilLensCameraActivity.class);
						 intent.putExtra("multilens-read-cache", true);
					     mContext.startActivity(intent);

					}else{
							// Any other non-null mode opens the Pro editor with last-opr set.
							Intent intent = new Intent(mContext, PhotoShakeProEditorActivity.class);
							intent.putExtra("last-opr", true);
							mContext.startActivity(intent);
					}
				}

			}
		});

        findViewById(R.id.mode_recommand_flashlight).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String url = "market://details?id=com.raldefen.android.fl";
				// ACTION_VIEW on a market: URI needs an installed app that handles that scheme to
				// open the store listing.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
        
		});

        // This id is not one of the five captioned buttons, so imageButtonTouch tints this view's
        // background.
        findViewById(R.id.mode_recommand_flashlight).setOnTouchListener(imageButtonTouch);

        findViewById(R.id.mode_recommand_crazybike).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String url = "market://details?id=com.bgames.android.bikerace";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
        
		});
        findViewById(R.id.button_recommand_more).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				IntentSupport.startActivityNormally(PhotoShakeProActivity.this,MultiLensCameraMoreAppActivity.class,0);
			}
        
		});

        findViewById(R.id.button_recommand_more).setOnTouchListener(imageButtonTouch);



        // The backgrounds are assigned here on every resume because releaseWidgetResource removes
        // them in onStop.
        findViewById(R.id.mode_recommand_flashlight).setBackgroundResource(R.drawable.btn_recommand_flashlight);
    
        findViewById(R.id.mode_recommand_crazybike).setBackgroundResource(R.drawable.button_selector_mainmodeselect_cbike);

        findViewById(R.id.button_recommand_more).setBackgroundResource(R.drawable.qj_jt);

        findViewById(R.id.mode_select_pro).setBackgroundResource(R.drawable.button_selector_mainmodeselect_pro);
        findViewById(R.id.mode_select_edit).setBackgroundResource(R.drawable.button_selector_mainmodeselect_collage);
        findViewById(R.id.mode_select_multilen).setBackgroundResource(R.drawable.button_selector_mainmodeselect_multilens);
        findViewById(R.id.button_info).setBackgroundResource(R.drawable.bab_ic);
        findViewById(R.id.button_setting).setBackgroundResource(R.drawable.sz_ic);
	}
	
	/**
	 * Returns true when the package manager has application info for packageName. A null or empty
	 * name returns false without a lookup, and NameNotFoundException leaves info null, which also
	 * gives false. GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
	 * data.
	 */
	public boolean checkAppExist(Context context,String packageName) {
		if (packageName==null || "".equals(packageName)) return false;
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
		}
		if (info==null) return false;
		else return true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The task is cancelled before its reference is dropped so that a running load cannot open
		// the editor after the screen stops. onResume builds the next one.
		createLoader.cancel(true);
		createLoader = null;
		 chartboost.onStop(this);
		// Backgrounds are removed last, once no pending callback can touch the buttons.
		releaseWidgetResource();
	}
    /**
     * For each listed view that has a background, the drawable's callback is cleared so it no
     * longer refers to the view, and then the background is removed. The last-operation thumbnail
     * bitmap is cleared too. setupViews restores every one of these except
     * main_activity_button_begin_pick and main_activity_button_upgrade.
     */
    private void releaseWidgetResource(){
        if(findViewById(R.id.mode_select_lastopr).getBackground() != null){
    		findViewById(R.id.mode_select_lastopr).getBackground().setCallback(null);
    		findViewById(R.id.mode_select_lastopr).setBackgroundDrawable(null);
        }

        if(findViewById(R.id.mode_recommand_flashlight).getBackground() != null){
        	findViewById(R.id.mode_recommand_flashlight).getBackground().setCallback(null);
        	findViewById(R.id.mode_recommand_flashlight).setBackgroundDrawable(null);
        }

        if(findViewById(R.id.button_recommand_more).getBackground() != null){
        	findViewById(R.id.button_recommand_more).getBackground().setCallback(null);
        	findViewById(R.id.button_recommand_more).setBackgroundDrawable(null);
        }

        if(findViewById(R.id.mode_recommand_crazybike).getBackground() != null){
        	findViewById(R.id.mode_recommand_crazybike).getBackground().setCallback(null);
        	findViewById(R.id.mode_recommand_crazybike).setBackgroundDrawable(null);
        }

        if(findViewById(R.id.mode_select_pro).getBackground() != null){
        	findViewById(R.id.mode_select_pro).getBackground().setCallback(null);
        	findViewById(R.id.mode_select_pro).setBackgroundDrawable(null);
        }
        if(findViewById(R.id.mode_select_edit).getBackground() != null){
        	findViewById(R.id.mode_select_edit).getBackground().setCallback(null);
        	findViewById(R.id.mode_select_edit).setBackgroundDrawable(null);
        }
        if(findViewById(R.id.mode_select_multilen).getBackground() != null){
        	findViewById(R.id.mode_select_multilen).getBackground().setCallback(null);
        	findViewById(R.id.mode_select_multilen).setBackgroundDrawable(null);
        }

        ((ImageView)findViewById(R.id.img_select_lastopr)).setImageBitmap(null);



        if(findViewById(R.id.button_info).getBackground() != null){
        	findViewById(R.id.button_info).getBackground().setCallback(null);
        	findViewById(R.id.button_info).setBackgroundDrawable(null);
        }

        if(findViewById(R.id.button_setting).getBackground() != null){
        	findViewById(R.id.button_setting).getBackground().setCallback(null);
        	findViewById(R.id.button_setting).setBackgroundDrawable(null);
        }

        if(findViewById(R.id.main_activity_button_begin_pick).getBackground() != null){
        	findViewById(R.id.main_activity_button_begin_pick).getBackground().setCallback(null);
        	findViewById(R.id.main_activity_button_begin_pick).setBackgroundDrawable(null);
        }

        if(findViewById(R.id.main_activity_button_upgrade).getBackground() != null){
        	findViewById(R.id.main_activity_button_upgrade).getBackground().setCallback(null);
        	findViewById(R.id.main_activity_button_upgrade).setBackgroundDrawable(null);
        }
        
        
        
        // Only asks for a collection after the references above are dropped; the runtime may
        // ignore the request.
        System.gc();
    }
}
