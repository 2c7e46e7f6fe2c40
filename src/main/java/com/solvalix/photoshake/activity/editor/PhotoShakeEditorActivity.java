/*
 * Runs the collage editor screen, which shows one of three editing views chosen by
 * currentEditorType: a free view, a grid view, or a stick view. onCreate calls setupViews once to
 * wire the buttons and size the edit area, and setupEditorView rebuilds the active mode on every
 * resume, on mode switches and after some picker results, saving the mode through CacheMode. The
 * frame and style buttons start browser activities with request codes that onActivityResult routes
 * back to the matching view. Export renders the active view to a temporary JPEG on a background
 * task and then opens the share screen. Home and Back save a PNG thumbnail and then ask before
 * going home, while the stick view is disposed and recreated around most screen changes.
 */
package com.solvalix.photoshake.activity.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blahti.example.drag.DragController;
import com.blundell.test.BillingHelper;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.common.util.ShakeDetector;
import com.solvalix.lib.sharekitui.SKNewMainActivity;
import com.solvalix.photoshake.activity.frame.BackgroundBrowserActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoFolderActivity;
import com.solvalix.photoshake.activity.style.StyleBrowserActivity;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.constant.AppFilePath;
import com.solvalix.photoshake.constant.CollageConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshake.view.freemake.PhotoShakeFreeMakeView;
import com.solvalix.photoshake.view.freemake.PhotoShakeStickMakeView;
import com.solvalix.photoshake.view.model.PhotoShakeModelView;
import com.solvalix.photoshake.widget.STapViewManageView;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.photoshakelib.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listens for device shakes through ShakeDetector, and acts as the touch listener of the edit area
 * so a touch can start a drag in grid edit mode.
 */
public class PhotoShakeEditorActivity extends FActivity implements
		ShakeDetector.OnShakeListener, View.OnTouchListener {
	/**
	 * Request code used when the add button opens the photo folder picker.
	 */
	private final int PHOTO_SELECT_FOLDER = 7999;
	/**
	 * Mode values kept in currentEditorType and read from the "currentEditorType" intent extra;
	 * setupEditorView acts only on these three.
	 */
	public static final int EDITOR_TYPE_FREE = 1;
	public static final int EDITOR_TYPE_GRID = 2;
	public static final int EDITOR_TYPE_LIST = 3;

	protected Button freeButton, modelButton, stickButton;
	protected ImageButton addButton, frameButton, shakeButton, editButton,
			styleButton, applyButton, cancelButton;
	protected int currentEditorType = EDITOR_TYPE_GRID;// default value
	protected RectF editAreaRect = null;
	/**
	 * True while the grid view's edit top bar is showing; onShake ignores shakes while it is set,
	 * and Back, apply and cancel clear it.
	 */
	protected boolean isEditing = false;
	/**
	 * Created on the first onResume only and stopped in onDestroy.
	 */
	ShakeDetector shakeDetector = null;

	protected LinearLayout editFrameLayout;
	protected LinearLayout editAreaLayout;

	protected PhotoShakeFreeMakeView freeMakeView;
	protected PhotoShakeModelView modelMakeView;
	protected PhotoShakeStickMakeView stickMakeView;

	protected LinearLayout normalTop;
	protected RelativeLayout editingTop;

	protected LinearLayout editingButtons;
	protected LinearLayout normalButtons;

	/**
	 * Created by the first export and shown again by later exports, so one dialog instance is
	 * reused.
	 */
	ProgressDialog progressBar = null;
	
	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Taken from the "direct-photo-edit" extra; the add button reads it to decide whether the
	 * picked photos are cleared before the picker opens.
	 */
	private boolean bDirect;
	private boolean bExit = false;
	private boolean isBottomBarMoving = false;
	BaseImageService saveIconService;

	/**
	 * Setup order matters: mWidthDp, cacheMode and photoShakeLoc must all be set before
	 * setupViews, which reads each of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SHInterfaceUtility.setActivityNoTittle(this);
		SHInterfaceUtility.setActivityFullScreen(this);

		setContentView(R.layout.phoshake_editor_activity);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// Converts the screen width to dp with integer arithmetic before the float store, so
		// fractions are dropped: 720 px at 320 dpi gives 360, and 800 px at 240 dpi gives 533
		// rather than 533.33.
		float sWidth = screenWidth * 160 / dm.densityDpi;
		mWidthDp = (int) sWidth;
		
		mContext = this;
		
		cacheMode = new CacheMode(this);

		cacheMode.saveString(CollageConstant.CAMERA_PHOTO_CACHE_MODE, CollageConstant.CAMERA_PHOTO_CACHE_MODE_COLLAGE);
		
		this.bDirect = this.getIntent().getBooleanExtra("direct-photo-edit", false);
		
		// setupViews calls photoShakeLoc.equals("origin"), so this value must be set first or that
		// call throws a NullPointerException.
		photoShakeLoc = SolvalixSupport.getPhotoCollageLocation(this);
		setupViews();
	}

	int mWidthDp;

	/**
	 * The ad cleanup runs only when the version value is "normal", which matches the condition
	 * setupViews uses before adding the ad view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shakeDetector != null) {
			shakeDetector.stop();
		}

		String appversion = SolvalixSupport.getAppVersionValue(this);
		if (appversion != null && appversion.contentEquals("normal")) {
			AdMobMediationSupport.destroyAdMob();
		}

		System.gc();
	}

	private Context mContext;
	private CacheMode cacheMode;

	/**
	 * Rebuilds the current mode on each resume, because onPause and onStop dispose the stick view
	 * and clear button backgrounds. The backgrounds set below are the same thirteen views that
	 * onStop releases.
	 */
	@Override
	protected void onResume() {
		mContext = this;
		super.onResume();

		setupEditorView();

		// The null check creates and registers the detector only once, so repeated resumes do not
		// add the listener again.
		if (shakeDetector == null) {
			shakeDetector = new ShakeDetector(this);
			shakeDetector.registerOnShakeListener(this);
			shakeDetector.start();
		}

		findViewById(R.id.topbar).setBackgroundResource(
				R.drawable.phoshake_zjm_st_bg);
		findViewById(R.id.editor_activity_button_home).setBackgroundResource(
				R.drawable.phoshake_pro_button_home_selector);

		findViewById(R.id.model_button).setBackgroundResource(
				R.drawable.phoshake_model_button_selector);
		findViewById(R.id.free_button).setBackgroundResource(
				R.drawable.phoshake_free_button_selector);

		findViewById(R.id.editor_activity_button_export).setBackgroundResource(
				R.drawable.phoshake_share_button_selector);

		findViewById(R.id.edit_topbar).setBackgroundResource(
				R.drawable.phoshake_zjm_st_bg);

		findViewById(R.id.apply_editing_button).setBackgroundResource(
				R.drawable.phoshake_pro_button_confirm_selector);
		findViewById(R.id.exit_editing_button).setBackgroundResource(
				R.drawable.phoshake_pro_button_return_selector);

		findViewById(R.id.add_button).setBackgroundResource(
				R.drawable.phoshake_zelector_edit_add);
		findViewById(R.id.edit_button).setBackgroundResource(
				R.drawable.phoshake_zelector_edit_move);

		findViewById(R.id.frame_button).setBackgroundResource(
				R.drawable.phoshake_zelector_edit_frame);
		findViewById(R.id.shake_button).setBackgroundResource(
				R.drawable.phoshake_zelector_edit_shake);
		
		findViewById(R.id.root_layout).setBackgroundResource(
				R.drawable.common_jm_bg2);

		System.gc();
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Detaches and disposes the stick view and nulls the field; setupStickModelEditView creates a
	 * new one when stick mode is set up again on resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (stickMakeView != null) {
			
			if (editFrameLayout != null){
				editFrameLayout.removeView(stickMakeView);
			}
			
			stickMakeView.dispose();
			stickMakeView = null;
		}
		
	}

	/**
	 * Clears the background drawables of the same views that onResume restores, then disposes the
	 * stick view if it is still held.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		
		releaseWidgetResourceById(R.id.topbar);

		releaseWidgetResourceById(R.id.editor_activity_button_home);

		releaseWidgetResourceById(R.id.model_button);
		releaseWidgetResourceById(R.id.free_button);

		releaseWidgetResourceById(R.id.editor_activity_button_export);

		releaseWidgetResourceById(R.id.edit_topbar);

		releaseWidgetResourceById(R.id.apply_editing_button);
		releaseWidgetResourceById(R.id.exit_editing_button);

		releaseWidgetResourceById(R.id.add_button);
		releaseWidgetResourceById(R.id.edit_button);

		releaseWidgetResourceById(R.id.frame_button);
		releaseWidgetResourceById(R.id.shake_button);
		
		releaseWidgetResourceById(R.id.root_layout);
		
		if (stickMakeView != null) {
			
			if (editFrameLayout != null){
				editFrameLayout.removeView(stickMakeView);
			}
			
			stickMakeView.dispose();
			stickMakeView = null;
		}
		
		System.gc();
	}

	/**
	 * Clears the drawable's callback before removing the background, so the drawable no longer
	 * points back at the view. The id must exist in the current layout, because a null
	 * findViewById result would throw here.
	 */
	private void releaseWidgetResourceById(int rid) {
		if (findViewById(rid).getBackground() != null) {
			
			findViewById(rid).getBackground().setCallback(null);
			findViewById(rid).setBackgroundDrawable(null);
		}
	}

	/**
	 * Back has three outcomes. In grid edit mode it leaves edit mode and discards edits, as the
	 * cancel button does. With a grid view that is not editing, it saves a thumbnail and asks to
	 * go home. With no grid view or no drag layer, it goes straight to the home dialog without a
	 * thumbnail.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**
			 * may in the editing mode
			 */

			if (modelMakeView != null && modelMakeView.mDragLayer != null) {
				if (modelMakeView.mDragLayer.type == STapViewManageView.TYPE_EDIT) {
					normalTop.setVisibility(LinearLayout.VISIBLE);
					editingTop.setVisibility(RelativeLayout.GONE);
					isEditing = false;

					View bottomBar = findViewById(R.id.bottombar_editlayout);
					bottomBar.setVisibility(View.VISIBLE);

					modelMakeView.setEditType(isEditing);

					modelMakeView.cancelEdit();
				} else {

					// This local variable shadows the saveIconService field and is used only
					// within this branch.
					BaseImageService saveIconService = new BaseImageService(
							mContext);

					String photoShakeIcon = null;
					// "origin" writes the icon to the app's temporary icon path; any other
					// location writes to a fixed file under external storage.
					if (photoShakeLoc.equals("origin")) {
						photoShakeIcon = AppFilePath
								.EXPORT_IMAGEICON_TMP_PATH(this);
					} else {
						photoShakeIcon = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/InstaPicFrame/.export/icon.png";
					}

					File iconFile = new File(photoShakeIcon);

					// Creates the missing parent folders first, because bitmapToFile writes into
					// that folder.
					if (!iconFile.getParentFile().exists()) {
						iconFile.getParentFile().mkdirs();
					}

					try {

						Bitmap iconEditImage = null;

						// Takes the thumbnail from whichever view is active; the final else covers
						// EDITOR_TYPE_LIST.
						if (currentEditorType == EDITOR_TYPE_FREE) {
							iconEditImage = freeMakeView.getIconEditImage();

						} else if (currentEditorType == EDITOR_TYPE_GRID) {

							iconEditImage = modelMakeView.getIConEditImage();
						} else {
							iconEditImage = stickMakeView.getIconEditImage();
						}

						// Writes a PNG at quality 100 and then recycles the bitmap to free its
						// pixels. A failed write is only logged, and the home dialog opens either
						// way.
						if (iconEditImage != null) {
							saveIconService.bitmapToFile(iconEditImage,
									photoShakeIcon, Bitmap.CompressFormat.PNG, 100);
						}

						if (iconEditImage != null) {
							iconEditImage.recycle();
							System.gc();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

					gotoHomeActivity();

				}
			} else {
				
				gotoHomeActivity();
			}

			// Back never reaches super.onKeyDown, so the default back handling does not close the
			// activity; leaving happens through the home dialog.
			return false;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Only RESULT_OK results are handled. Codes 2001, 2002 and 2003 carry a frame for the free,
	 * grid and stick views, and 3001 and 3002 carry a style index for the free and grid views.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			if (requestCode == 2001) {// frameFree

				// Free frame: the asset path from the browser is passed straight to the free view;
				// an IOException from loading it is only logged.
				String assetsPath = data.getStringExtra("frame_path");

				try {
					freeMakeView.setFrame(assetsPath);

					if (requestCode == PHOTO_SELECT_FOLDER) {
						setupEditorView();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			} else if (requestCode == 2002) {//frameModel

				String assetsPath = data.getStringExtra("frame_path");
				try {

					modelMakeView.setFrame(assetsPath);

					if (requestCode == PHOTO_SELECT_FOLDER) {
						setupEditorView();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			} else if (requestCode == 2003) { //frame stick

				// Stick extras: an image name, a color that defaults to -1, a border cell id, and
				// an index that defaults to 0.
				String imagebg = data.getStringExtra("stick_frame_image");
				Integer color = data.getIntExtra("stick_frame_color", -1);
				String borderid = data.getStringExtra("stick_frame_cell");
				Integer index = data.getIntExtra("stick_frame_index", 0);

				// frameButtonClick and onPause already disposed stickMakeView, and this runs
				// before onResume. With the mode still EDITOR_TYPE_LIST, setupEditorView recreates
				// the view here so that changeBackground has an object to act on.
				setupEditorView();

				// A null or blank image name selects a plain color background. Otherwise an image
				// name such as "wood" becomes "background/pro/wood.jpg", and both cases use the
				// border folder "background/border/<cell>/".
				if (imagebg == null || imagebg.trim().equals("")) {
					stickMakeView
					.changeBackground("background/border/" + borderid + "/", color);
					
				} else {				
					String imgname = "background/pro/" + imagebg + ".jpg";
					stickMakeView
					.changeBackground("background/border/" + borderid + "/", imgname);
				}

				// A value other than -1 stops later stick views from starting with a random frame;
				// see bRandom.
				lastSelectedStickIndex = index;
			}
			else if (requestCode == 3002) {//frameStyle

				// Style index for the grid view, defaulting to 0 when the extra is missing.
				Integer index = data.getIntExtra("grid_style_index", 0);

				modelMakeView.setPosition(index);

			} else if (requestCode == 3001) {//frameStyle

				Integer index = data.getIntExtra("grid_style_index", 0);

				freeMakeView.setPosition(index);

			}
		}

	}

	/**
	 * Binds every button, sizes the edit area, sets the initial mode and decides whether to show
	 * the ad strip. All image buttons share imageButtonTouch for pressed feedback.
	 */
	protected void setupViews() {

		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		rootLayout.setBackgroundResource(R.drawable.common_jm_bg2);

		Button homeButton = (Button) findViewById(R.id.editor_activity_button_home);
		homeButton.setOnClickListener(homeButtonClick);

		Button exportButton = (Button) findViewById(R.id.editor_activity_button_export);
		exportButton.setOnClickListener(exportButtonClick);

		freeButton = (Button) findViewById(R.id.free_button);
		freeButton.setOnClickListener(freeButtonClick);

		modelButton = (Button) findViewById(R.id.model_button);
		modelButton.setOnClickListener(modelButtonClick);

		stickButton = (Button) findViewById(R.id.pinjie_button);
		stickButton.setOnClickListener(stickButtonClick);

		addButton = (ImageButton) findViewById(R.id.add_button);
		addButton.setOnClickListener(addButtonClick);
		addButton.setOnTouchListener(imageButtonTouch);
		
		frameButton = (ImageButton) findViewById(R.id.frame_button);
		frameButton.setOnClickListener(frameButtonClick);
		frameButton.setOnTouchListener(imageButtonTouch);

		editButton = (ImageButton) findViewById(R.id.edit_button);
		editButton.setOnClickListener(editButtonClick);
		editButton.setOnTouchListener(imageButtonTouch);

		shakeButton = (ImageButton) findViewById(R.id.shake_button);
		shakeButton.setOnClickListener(shakeButtonClick);
		shakeButton.setOnTouchListener(imageButtonTouch);

		styleButton = (ImageButton) findViewById(R.id.style_button);
		styleButton.setOnClickListener(styleButtonClick);
		styleButton.setOnTouchListener(imageButtonTouch);

		applyButton = (ImageButton) findViewById(R.id.apply_editing_button);
		applyButton.setOnTouchListener(imageButtonTouch);
		applyButton.setOnClickListener(applyButtonClick);

		cancelButton = (ImageButton) findViewById(R.id.exit_editing_button);
		cancelButton.setOnTouchListener(imageButtonTouch);
		cancelButton.setOnClickListener(cancelButtonClick);

		editFrameLayout = (LinearLayout) findViewById(R.id.editor_area_frame_layout);
		editAreaLayout = (LinearLayout) findViewById(R.id.editor_area_layout);

		normalTop = (LinearLayout) findViewById(R.id.topbar);
		editingTop = (RelativeLayout) findViewById(R.id.edit_topbar);

		// The starting mode comes from the launching intent and defaults to the grid mode.
		currentEditorType = this.getIntent().getIntExtra("currentEditorType",
				EDITOR_TYPE_GRID);

		// scale the edit area relative to a 320dp wide screen
		float sw = this.mWidthDp / 320.0f;
		
		// The edit area is 240 by 360 dp on a 320 dp-wide screen and scales with width: at
		// mWidthDp 360, sw is 1.125, giving (int)270 by (int)405 dp before the conversion to
		// pixels.
		LinearLayout.LayoutParams ealp = (LinearLayout.LayoutParams) this.editAreaLayout.getLayoutParams();
		ealp.width = DisplaySupport.dipToPx(this, (int) (240 * sw));
		ealp.height = DisplaySupport.dipToPx(this, (int) (360 * sw));
		
		this.editAreaLayout.setLayoutParams(ealp);
		
		currentEditorType = this.getIntent().getIntExtra("currentEditorType",
				EDITOR_TYPE_GRID);

		setupEditorView();

		// Routes touches on the edit area to onTouch, where a drag may start in grid edit mode.
		editAreaLayout.setOnTouchListener(this);

		// For the "origin" location, the ad view is added only for the "normal" version on screens
		// wider than 240 px and hidden for any other version. The other location hides it only for
		// "promode".
		if (photoShakeLoc.equals("origin")) {

			String appversion = SolvalixSupport.getAppVersionValue(this);
			LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ad_layout);
			if (appversion != null && appversion.contentEquals("normal")) {

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Screens 240 px wide or narrower get no ad view, but the ad layout stays visible.
				if (dm.widthPixels > 240) {
					if (adsLayout != null) {
						AdMobMediationSupport.addAdMobOnView(this, adsLayout);
					}
				}

			} else {
				adsLayout.setVisibility(View.GONE);
			}
		} else {
			BillingHelper.didPurchased(this, "solvalix.ipf.photoshake.ads");

			String appversion = SolvalixSupport.getAppVersionValue(this);
			boolean bAdsOpen = false;
			LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ad_layout);
			
			if (!bAdsOpen){
				if (appversion != null && appversion.contentEquals("normal")) {

					DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
					if (dm.widthPixels > 240) {
						if (adsLayout != null) {
							AdMobMediationSupport.addAdMobOnView(this, adsLayout);
						}
					}

				} else if (appversion != null
						&& appversion.contentEquals("promode")) {
					adsLayout.setVisibility(View.GONE);
				}	
			}
		}
	}

	/**
	 * Always returns the screen to the non-editing state (normal top bar, bottom bar visible,
	 * isEditing false) before building the view for the current mode. The mode is then saved to
	 * CacheMode; a type outside 1 to 3 changes nothing else.
	 */
	protected void setupEditorView() {

		normalTop.setVisibility(LinearLayout.VISIBLE);
		editingTop.setVisibility(RelativeLayout.GONE);
		isEditing = false;

		View bottomBar = findViewById(R.id.bottombar_editlayout);
		bottomBar.setVisibility(View.VISIBLE);

		if (currentEditorType == EDITOR_TYPE_FREE) {
			setupFreeEditView();
			cacheMode.saveString(CollageConstant.COLLAGE_CACHE_MODE_MODEL,
					CollageConstant.COLLAGE_CACHE_MODE_MODEL_FREE);
		} else if (currentEditorType == EDITOR_TYPE_GRID) {
			setupModelEditView();
			cacheMode.saveString(CollageConstant.COLLAGE_CACHE_MODE_MODEL,
					CollageConstant.COLLAGE_CACHE_MODE_MODEL_MODEL);

		} else if (currentEditorType == EDITOR_TYPE_LIST) {
			setupStickModelEditView();
			cacheMode.saveString(CollageConstant.COLLAGE_CACHE_MODE_MODEL,
					CollageConstant.COLLAGE_CACHE_MODE_MODEL_STICK);
		}

	}

	/**
	 * Asks for confirmation. On confirm, it releases the photos of all three views, disposes the
	 * stick view, clears the bottom-button and root backgrounds, empties PhotoPickManager, and
	 * starts the home class. FLAG_ACTIVITY_CLEAR_TOP closes the activities above that home
	 * activity when it is already in the task.
	 */
	protected void gotoHomeActivity() {

		DialogSupport.openCommonDialog(
				this,
				getString(R.string.exit),
				String.format(getString(R.string.back_to_home_confirm_msg),
						getString(R.string.app_name)),
				getString(R.string.confirm), getString(R.string.cancel),
				new View.OnClickListener() {

					public void onClick(View v) {

						// go back to system photo shake home icon activity
						if (freeMakeView != null) {
							freeMakeView.releasePhotos();
						}

						if (modelMakeView != null) {
							modelMakeView.releasePhotos();
						}
						
						if (stickMakeView != null){
							if (stickMakeView.getParent() != null){
								((ViewGroup)stickMakeView.getParent()).removeView(stickMakeView);
							}
							
							stickMakeView.dispose();
							stickMakeView = null;
						}
						
						releaseWidgetResourceById(R.id.add_button);
						releaseWidgetResourceById(R.id.edit_button);
						releaseWidgetResourceById(R.id.frame_button);
						releaseWidgetResourceById(R.id.shake_button);
						releaseWidgetResourceById(R.id.root_layout);
						System.gc();
						
						PhotoPickManager.getInstance().clear();

						Intent intent = new Intent();

						// The home class name is looked up at run time, which requires mContext to
						// be an Activity.
						intent.setClassName(mContext, SolvalixSupport
								.getHomePackage((Activity) mContext));

						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						PhotoShakeEditorActivity.this.startActivity(intent);
						
						PhotoShakeEditorActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);	
					}

				}, null).show();
	}

	/**
	 * A shake is ignored while a shake animation is running or grid editing is on; otherwise the
	 * edit area shakes and the device vibrates for 100 ms.
	 */
	@Override
	public void onShake() {

		if (!inShakeAnimation && !isEditing) {
			startShakeAnimation();
			Vibrator vibratorService = ((Vibrator) getSystemService(VIBRATOR_SERVICE));

			vibratorService.vibrate(100L);
		}
	}

	/**
	 * Free mode: the bottom bar holds add, frame, style and shake in that order, each 12 dp apart,
	 * with the edit button and its label hidden. The free view is created once, reused, reattached
	 * to the edit area and has its photos reloaded each time.
	 */
	private void setupFreeEditView() {

		editAreaLayout.setVisibility(View.VISIBLE);

		currentEditorType = EDITOR_TYPE_FREE;

		freeButton.setSelected(true);
		modelButton.setSelected(false);
		stickButton.setSelected(false);

		changeBottomBar(0);
		
		styleButton.setVisibility(View.VISIBLE);
		styleButton
				.setBackgroundResource(R.drawable.phoshake_zelector_edit_freestyle);

		editButton.setVisibility(View.GONE);
		findViewById(R.id.textview_editbutton).setVisibility(View.GONE);
		findViewById(R.id.textview_stylebutton).setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams addlp = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
		addlp.setMargins(DisplaySupport.dipToPx(this, 12), 0, 0, 0);
		addButton.setLayoutParams(addlp);

		RelativeLayout.LayoutParams framelp = (RelativeLayout.LayoutParams) frameButton.getLayoutParams();
		// Each button is chained RIGHT_OF the button before it. The same LayoutParams objects are
		// changed in every mode, so each mode must reset the margins and rules it relies on.
		framelp.addRule(RelativeLayout.RIGHT_OF, addButton.getId());
		framelp.setMargins(DisplaySupport.dipToPx(this, 12), 0, 0, 0);
		frameButton.setLayoutParams(framelp);

		RelativeLayout.LayoutParams stylelp = (RelativeLayout.LayoutParams) styleButton.getLayoutParams();
		stylelp.addRule(RelativeLayout.RIGHT_OF, frameButton.getId());
		stylelp.setMargins(DisplaySupport.dipToPx(this, 12), 0, 0, 0);
		styleButton.setLayoutParams(stylelp);
		
		RelativeLayout.LayoutParams randomlp = (RelativeLayout.LayoutParams) shakeButton.getLayoutParams();
		randomlp.addRule(RelativeLayout.RIGHT_OF, styleButton.getId());
		randomlp.setMargins(DisplaySupport.dipToPx(this, 12), 0, 0, 0);
		shakeButton.setLayoutParams(randomlp);

		if (freeMakeView == null) {
			freeMakeView = new PhotoShakeFreeMakeView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			freeMakeView.setLayoutParams(lp);
		}

		// Clearing the edit area first means it only ever holds one editor view, and it keeps
		// addView from failing when a view is added again.
		editAreaLayout.removeAllViews();
		editAreaLayout.addView(freeMakeView);

		freeMakeView.initPhotos();

		// The stick view lives in editFrameLayout rather than the edit area, so it is removed from
		// there when switching away; it is detached but not disposed.
		if (stickMakeView != null) {
			
			if (stickMakeView.getParent() != null){
				editFrameLayout.removeView(stickMakeView);
			}
		}

	}

	/**
	 * Grid mode: the order is add, frame, style, edit, shake with zero margins, and the style
	 * button uses the grid style icon. The grid view is created once and reattached to the edit
	 * area each time.
	 */
	private void setupModelEditView() {

		editAreaLayout.setVisibility(View.VISIBLE);

		findViewById(R.id.textview_editbutton).setVisibility(View.VISIBLE);

		currentEditorType = EDITOR_TYPE_GRID;

		freeButton.setSelected(false);
		modelButton.setSelected(true);
		stickButton.setSelected(false);

		editButton.setVisibility(View.VISIBLE);

		styleButton.setVisibility(View.VISIBLE);

		findViewById(R.id.textview_stylebutton).setVisibility(View.VISIBLE);

		styleButton
				.setBackgroundResource(R.drawable.phoshake_zelector_edit_style);

		changeBottomBar(1);
		
		RelativeLayout.LayoutParams addlp = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
		addlp.setMargins(0, 0, 0, 0);
		addButton.setLayoutParams(addlp);
		
		RelativeLayout.LayoutParams framelp = (RelativeLayout.LayoutParams) frameButton.getLayoutParams();
		framelp.addRule(RelativeLayout.RIGHT_OF, addButton.getId());
		framelp.setMargins(0, 0, 0, 0);
		frameButton.setLayoutParams(framelp);

		RelativeLayout.LayoutParams stylelp = (RelativeLayout.LayoutParams) styleButton.getLayoutParams();
		stylelp.addRule(RelativeLayout.RIGHT_OF, frameButton.getId());
		stylelp.setMargins(0, 0, 0, 0);
		styleButton.setLayoutParams(stylelp);
		
		RelativeLayout.LayoutParams editlp = (RelativeLayout.LayoutParams) editButton.getLayoutParams();
		editlp.addRule(RelativeLayout.RIGHT_OF, styleButton.getId());
		editlp.setMargins(0, 0, 0, 0);
		editButton.setLayoutParams(editlp);
		
		RelativeLayout.LayoutParams randomlp = (RelativeLayout.LayoutParams) shakeButton.getLayoutParams();
		randomlp.addRule(RelativeLayout.RIGHT_OF, editButton.getId());
		randomlp.setMargins(0, 0, 0, 0);
		shakeButton.setLayoutParams(randomlp);
		
		findViewById(R.id.textview_editbutton).setVisibility(View.VISIBLE);

		if (modelMakeView == null) {
			modelMakeView = new PhotoShakeModelView(this);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			modelMakeView.setLayoutParams(lp);

		}

		editAreaLayout.removeAllViews();
		editAreaLayout.addView(modelMakeView);

		if (stickMakeView != null) {
			if (stickMakeView.getParent() != null){
				editFrameLayout.removeView(stickMakeView);
			}
		}

		System.gc();
		Runtime.getRuntime().gc();

	}

	/**
	 * 上一次选择边框的index，随机则置为-1
	 */
	public int lastSelectedStickIndex = -1;
	/**
	 * Decides whether a new stick view starts with a random frame. It begins as true and is
	 * cleared after each creation. It is set true again before creation while
	 * lastSelectedStickIndex is -1, so random starts continue until a frame is picked.
	 */
	boolean bRandom = true;
	private int saveSelectedStickIndex = -1;

	/**
	 * Stick mode hides the edit area, because the stick view is added to editFrameLayout instead.
	 * The order is add, frame, shake, 32 dp apart, with the style and edit buttons hidden. The
	 * view is created only when missing and attached only when it has no parent.
	 */
	private void setupStickModelEditView() {

		editAreaLayout.setVisibility(View.GONE);

		currentEditorType = EDITOR_TYPE_LIST;

		freeButton.setSelected(false);
		modelButton.setSelected(false);
		stickButton.setSelected(true);

		editButton.setVisibility(View.GONE);

		findViewById(R.id.textview_editbutton).setVisibility(View.GONE);
		findViewById(R.id.textview_stylebutton).setVisibility(View.GONE);

		RelativeLayout.LayoutParams addlp = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
		addlp.setMargins(DisplaySupport.dipToPx(this, 32), 0, 0, 0);
		addButton.setLayoutParams(addlp);

		RelativeLayout.LayoutParams framelp = (RelativeLayout.LayoutParams) frameButton.getLayoutParams();
		framelp.addRule(RelativeLayout.RIGHT_OF, addButton.getId());
		framelp.setMargins(DisplaySupport.dipToPx(this, 32), 0, 0, 0);
		frameButton.setLayoutParams(framelp);
		
		RelativeLayout.LayoutParams randomlp = (RelativeLayout.LayoutParams) shakeButton.getLayoutParams();
		randomlp.addRule(RelativeLayout.RIGHT_OF, frameButton.getId());
		randomlp.setMargins(DisplaySupport.dipToPx(this, 32), 0, 0, 0);
		shakeButton.setLayoutParams(randomlp);

		styleButton.setVisibility(View.GONE);
		
		changeBottomBar(1);

		if (stickMakeView == null) {

			// For example, the first creation uses true. Once onActivityResult has stored index 4,
			// a later recreation finds bRandom false and skips the random start.
			if (lastSelectedStickIndex == -1) {// 随机状态
				bRandom = true;
			}

			stickMakeView = new PhotoShakeStickMakeView(this, bRandom, this);

			bRandom = false;

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			stickMakeView.setLayoutParams(lp);

		}
		
		if (stickMakeView.getParent() == null){
			editFrameLayout.addView(stickMakeView);
		}		
	}

	// slides the bottom bar down by 48dp when the editor mode changes
	private void changeBottomBar(final int type){
		final RelativeLayout bottombar = (RelativeLayout)findViewById(R.id.bottombar_editlayout);

		if (bottombar != null){
			
			// Moves the bar from 0 to 48 dp down over 200 ms. With no fill-after set, the bar
			// returns to its laid-out position when the animation ends.
			Animation anim = new TranslateAnimation(0, 0, 0, DisplaySupport.dipToPx(getApplicationContext(), 
					48));
			anim.setDuration(200);
			anim.setRepeatCount(0);
			bottombar.startAnimation(anim);
			
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
						Animation anim2 = new TranslateAnimation(0, 0, DisplaySupport.dipToPx(getApplicationContext(), 48), 0);
						anim2.setDuration(200);
						anim2.setRepeatCount(0);
				}
			});
				
		}
	}
	
	/**
	 * Does the same work as Back outside edit mode: saves the active view's thumbnail as a PNG,
	 * then opens the home confirmation dialog.
	 */
	protected View.OnClickListener homeButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			BaseImageService saveIconService = new BaseImageService(
					mContext);
			String photoShakeIcon = null;
			
			if (photoShakeLoc.equals("origin")) {
				photoShakeIcon = AppFilePath
						.EXPORT_IMAGEICON_TMP_PATH(PhotoShakeEditorActivity.this);
			} else {
				photoShakeIcon = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/InstaPicFrame/.export/icon.png";
			}
			
			File iconFile = new File(photoShakeIcon);

			if (!iconFile.getParentFile().exists()) {
				iconFile.getParentFile().mkdirs();
			}

			try {

				Bitmap iconEditImage = null;

				if (currentEditorType == EDITOR_TYPE_FREE) {
					iconEditImage = freeMakeView.getIconEditImage();

				} else if (currentEditorType == EDITOR_TYPE_GRID) {

					iconEditImage = modelMakeView.getIConEditImage();
				} else {
					iconEditImage = stickMakeView.getIconEditImage();
				}

				if (iconEditImage != null) {
					saveIconService.bitmapToFile(iconEditImage,
							photoShakeIcon, Bitmap.CompressFormat.PNG, 100);
				}

				if (iconEditImage != null) {
					iconEditImage.recycle();
					System.gc();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			gotoHomeActivity();
		}
	};

	/**
	 * Set from SolvalixSupport in onCreate; "origin" picks the app paths for the icon and the
	 * first branch of the ad logic.
	 */
	String photoShakeLoc;

	private int newWidth;

	protected View.OnClickListener exportButtonClick = new View.OnClickListener() {
		public void onClick(View v) {

			saveCurrentImage();

		}
	};

	/**
	 * Shows the progress dialog, then renders and saves on a background thread. The result reaches
	 * the UI thread through publishProgress rather than onPostExecute. Only EDITOR_TYPE_FREE, GRID
	 * and LIST start the task.
	 */
	void saveCurrentImage() {

		if (progressBar == null) {
			progressBar = SHInterfaceUtility.showProgressDialog(this, null,
					getString(R.string.processing));
		} else {
			progressBar.show();
		}

		AsyncTask<Object, Boolean, Object> task = new AsyncTask<Object, Boolean, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				BaseImageService service = new BaseImageService(
						PhotoShakeEditorActivity.this);

				// Exactly one view is passed in, so this loop runs once. The instanceof checks
				// choose the field to render, and the stick view is the fallback.
				for (Object view : params) {
					try {

						System.gc();
						Bitmap bmp;
						if (view instanceof PhotoShakeFreeMakeView) {
							bmp = freeMakeView.getEditImage();
						} else if (view instanceof PhotoShakeModelView) {
							bmp = modelMakeView.getEditImage();
						} else {
							bmp = stickMakeView.getEditImage();
						}

						File file = new File(
								AppFilePath
										.EXPORT_IMAGE_TMP_PATH(PhotoShakeEditorActivity.this));

						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}

						if (file.exists()) { /* 文件如果存在，删除以便重新生成 */
							file.delete();
						}

						// Saves the render as a JPEG at quality 100 to the temporary export path
						// that gotoExportActivity later hands to the share screen.
						service.bitmapToFile(
								bmp,
								AppFilePath
										.EXPORT_IMAGE_TMP_PATH(PhotoShakeEditorActivity.this),
								Bitmap.CompressFormat.JPEG, 100);

						int w = bmp.getWidth();
						int h = bmp.getHeight();
						// Records the image size; newWidth is the longer side, so an 800 by 600
						// render gives 800.
						newWidth = (w > h) ? w : h;
						originWidth = w;
						originHeight = h;

						if (bmp != null) {
							if (!bmp.isRecycled()) {
								bmp.recycle();
							}
						}

						System.gc();
						// Publishing true opens the export screen on the UI thread. After an
						// IOException, false only dismisses the dialog and the user stays in the
						// editor.
						publishProgress(true);

					} catch (IOException e) {
						e.printStackTrace();
						publishProgress(false);
					}
				}

				return null;
			}

			// Runs on the UI thread; it dismisses the dialog for each published value and moves to
			// export only on success.
			protected void onProgressUpdate(Boolean... progress) {

				for (Boolean result : progress) {
					progressBar.dismiss();

					if (result == true) {
						gotoExportActivity();
					}

				}
			}
		};

		if (currentEditorType == EDITOR_TYPE_FREE) {
			task.execute(freeMakeView);
		} else if (currentEditorType == EDITOR_TYPE_GRID) {
			task.execute(modelMakeView);
		} else if (currentEditorType == EDITOR_TYPE_LIST) {
			task.execute(stickMakeView);
		}
	}

	/**
	 * Disposes the stick view first; onResume recreates it when the user returns. The share screen
	 * receives the temporary JPEG as a stream URI and as a path, plus a gallery save path under
	 * the app folder named by the current time down to milliseconds.
	 */
	void gotoExportActivity() {

		if (stickMakeView != null) {
			
			if (stickMakeView.getParent() != null){
				((ViewGroup)stickMakeView.getParent()).removeView(stickMakeView);
			}
			
			stickMakeView.dispose();
			stickMakeView = null;
		}

		Intent intent = new Intent(PhotoShakeEditorActivity.this,
				SKNewMainActivity.class);

		Uri u = Uri.fromFile(new File(AppFilePath
				.EXPORT_IMAGE_TMP_PATH(PhotoShakeEditorActivity.this)));

		intent.putExtra(Intent.EXTRA_STREAM, u);

		intent.putExtra("origin_path", AppFilePath
				.EXPORT_IMAGE_TMP_PATH(PhotoShakeEditorActivity.this));

		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		Date nowDate = new Date();

		StringBuilder str = new StringBuilder();
		str.append(AppFilePath.APP_PATH(PhotoShakeEditorActivity.this))
				.append("/").append(dateFormat.format(nowDate)).append(".jpg");

		intent.putExtra("gallary_save_path", str.toString());

		intent.putExtra("pic_type", "image/jpg");
		intent.putExtra("insta_pic_tmp_path", AppFilePath
				.EXPORT_IMAGE_TMP_PATH_FORINSTAGRAM(PhotoShakeEditorActivity.this));

		intent.putExtra("app_name", this.getString(R.string.app_name));

		startActivity(intent);

	}

	/**
	 * A tap on the mode that is already active does nothing. Otherwise the mode is switched, saved
	 * and rebuilt.
	 */
	protected View.OnClickListener freeButtonClick = new View.OnClickListener() {
		public void onClick(View v) {

			if (currentEditorType == EDITOR_TYPE_FREE) {
				return;
			}

			currentEditorType = EDITOR_TYPE_FREE;

			cacheMode.saveString(CollageConstant.COLLAGE_CACHE_MODE_MODEL,
					CollageConstant.COLLAGE_CACHE_MODE_MODEL_FREE);

			setupEditorView();

		}
	};

	protected View.OnClickListener modelButtonClick = new View.OnClickListener() {
		public void onClick(View v) {

			if (currentEditorType == EDITOR_TYPE_GRID) {
				return;
			}

			currentEditorType = EDITOR_TYPE_GRID;

			cacheMode.saveString(CollageConstant.COLLAGE_CACHE_MODE_MODEL,
					CollageConstant.COLLAGE_CACHE_MODE_MODEL_MODEL);

			setupEditorView();

		}
	};

	protected View.OnClickListener stickButtonClick = new View.OnClickListener() {
		public void onClick(View v) {

			if (currentEditorType == EDITOR_TYPE_LIST) {
				return;
			}

			currentEditorType = EDITOR_TYPE_LIST;

			cacheMode.saveString(CollageConstant.COLLAGE_CACHE_MODE_MODEL,
					CollageConstant.COLLAGE_CACHE_MODE_MODEL_STICK);

			setupEditorView();

		}
	};

	/**
	 * Removes and releases all three editor views and nulls them, so the setup methods build fresh
	 * ones on the next resume. It then opens the photo folder picker with "add-button" set.
	 */
	protected View.OnClickListener addButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			if (freeMakeView != null){
				if (freeMakeView.getParent() != null){
					((ViewGroup)freeMakeView.getParent()).removeView(freeMakeView);
				}
				
				freeMakeView.clearContainer();
				
				freeMakeView = null;    

			}
			if (modelMakeView != null){
				if (modelMakeView.getParent() != null){
					((ViewGroup)modelMakeView.getParent()).removeView(modelMakeView);
				}
				
				modelMakeView.clearContainer();
				
				modelMakeView = null;   
			}
			if (stickMakeView != null){
				if (stickMakeView.getParent() != null){
					((ViewGroup)stickMakeView.getParent()).removeView(stickMakeView);
				}
				
				stickMakeView.dispose();
				
				stickMakeView = null;  
			}
			
			CacheInfo ci = new CacheInfo(mContext);
			
			// Once "is-direct" is stored, every later add skips the clear. On a direct start the
			// flag is set and the current picks are kept; otherwise the picks are cleared before
			// the picker opens.
			if (!ci.getBoolean("is-direct")){
			
				if (!bDirect){
					PhotoPickManager.getInstance().clearPhotos();
					
					Intent intent = new Intent(mContext, SysPhotoFolderActivity.class);
					
					intent.putExtra("add-button", true);
				
					((Activity) mContext).startActivityForResult(intent,
							PHOTO_SELECT_FOLDER);
				}
				else{
					
					ci.saveBoolean("is-direct", true);
					
					Intent intent = new Intent(mContext, SysPhotoFolderActivity.class);
					
					intent.putExtra("add-button", true);
				
					((Activity) mContext).startActivityForResult(intent,
							PHOTO_SELECT_FOLDER);
					
				}
			}else{
				Intent intent = new Intent(mContext, SysPhotoFolderActivity.class);
				
				intent.putExtra("add-button", true);
			
				((Activity) mContext).startActivityForResult(intent,
						PHOTO_SELECT_FOLDER);
				
			}

		}
	};

	/**
	 * The request code tells the browser which view the frame is for: 2002 grid, 2001 free,
	 * otherwise 2003 stick. The same code is sent as an extra and comes back to onActivityResult.
	 */
	protected View.OnClickListener frameButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int requestCode = 0;

			if (currentEditorType == EDITOR_TYPE_GRID) {
				requestCode = 2002;
			} else if (currentEditorType == EDITOR_TYPE_FREE) {
				requestCode = 2001;
			} else {
				requestCode = 2003;
			}

			// The stick view is disposed before leaving; onActivityResult for 2003 calls
			// setupEditorView to recreate it.
			if (stickMakeView != null) {
				
				if (stickMakeView.getParent() != null){
					((ViewGroup)stickMakeView.getParent()).removeView(stickMakeView);
				}
				
				stickMakeView.dispose();
				stickMakeView = null;
			}

			Intent intent = new Intent(PhotoShakeEditorActivity.this,
					BackgroundBrowserActivity.class);

			intent.putExtra("requestCode", requestCode);

			startActivityForResult(intent, requestCode);

		}

	};

	/**
	 * Only reachable in grid mode, where the edit button is shown. The normal top bar becomes
	 * INVISIBLE, which keeps its space, while the bottom bar becomes GONE.
	 */
	protected View.OnClickListener editButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			normalTop.setVisibility(LinearLayout.INVISIBLE);
			editingTop.setVisibility(RelativeLayout.VISIBLE);
			isEditing = true;

			modelMakeView.setEditType(isEditing);

			View bottomBar = findViewById(R.id.bottombar_editlayout);
			bottomBar.setVisibility(View.GONE);

		}

	};

	/**
	 * In stick mode the frame is randomized at once. Other modes play the shake animation, whose
	 * end randomizes positions, unless one is already running.
	 */
	protected View.OnClickListener shakeButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (currentEditorType != EDITOR_TYPE_LIST) {
				if (!inShakeAnimation) {
					startShakeAnimation();
				}

			} else {

				stickMakeView.randomFrame();
			}

		}
	};

	/**
	 * The style button is hidden in stick mode, so in practice only 3001 for free and 3002 for
	 * grid are sent; 3002 is also the starting value.
	 */
	protected View.OnClickListener styleButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int requestCode = 3002;

			if (currentEditorType == EDITOR_TYPE_GRID) {
				requestCode = 3002;
			} else if (currentEditorType == EDITOR_TYPE_FREE) {
				requestCode = 3001;
			}

			if (stickMakeView != null) {
				
				if (stickMakeView.getParent() != null){
					((ViewGroup)stickMakeView.getParent()).removeView(stickMakeView);
				}
				
				stickMakeView.dispose();
				stickMakeView = null;
			}

			Intent it = new Intent(PhotoShakeEditorActivity.this,
					StyleBrowserActivity.class);
			it.putExtra("requestCode", requestCode);

			startActivityForResult(it, requestCode);
			overridePendingTransition(R.anim.up_in, R.anim.none);
		}

	};

	/**
	 * Leaves edit mode and keeps the changes, unlike cancelButtonClick, which also calls
	 * cancelEdit.
	 */
	protected View.OnClickListener applyButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			normalTop.setVisibility(LinearLayout.VISIBLE);
			editingTop.setVisibility(RelativeLayout.GONE);
			isEditing = false;

			modelMakeView.setEditType(isEditing);

			View bottomBar = findViewById(R.id.bottombar_editlayout);
			bottomBar.setVisibility(View.VISIBLE);

		}
	};

	protected View.OnClickListener cancelButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			normalTop.setVisibility(LinearLayout.VISIBLE);
			editingTop.setVisibility(RelativeLayout.GONE);
			isEditing = false;

			modelMakeView.setEditType(isEditing);

			View bottomBar = findViewById(R.id.bottombar_editlayout);
			bottomBar.setVisibility(View.VISIBLE);

			modelMakeView.cancelEdit();

		}
	};

	/**
	 * For buttons with a text label, pressing turns the label black with a white shadow and
	 * releasing restores white with a black shadow. Other image buttons get a black tint with
	 * alpha 0x77 over their background, cleared by filter color 0. Returning false lets the click
	 * listeners still fire.
	 */
	View.OnTouchListener imageButtonTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			final float x = event.getX();
			final float y = event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (v.getId() == R.id.add_button) {
					TextView tv = (TextView) findViewById(R.id.textview_addbutton);
					tv.setTextColor(Color.BLACK);
					tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
				} else if (v.getId() == R.id.frame_button) {
					TextView tv = (TextView) findViewById(R.id.textview_framebutton);
					tv.setTextColor(Color.BLACK);
					tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
				} else if (v.getId() == R.id.edit_button) {
					TextView tv = (TextView) findViewById(R.id.textview_editbutton);
					tv.setTextColor(Color.BLACK);
					tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
				} else if (v.getId() == R.id.shake_button) {
					TextView tv = (TextView) findViewById(R.id.textview_shakebutton);
					tv.setTextColor(Color.BLACK);
					tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
				} else if (v.getId() == R.id.style_button) {
					TextView tv = (TextView) findViewById(R.id.textview_stylebutton);
					tv.setTextColor(Color.BLACK);
					tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
				} else {

					// darken the button background while pressed
					Drawable d = ((ImageButton) v).getBackground();
					d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);

					((ImageButton) v).setBackgroundDrawable(d);

				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.add_button) {
					TextView tv = (TextView) findViewById(R.id.textview_addbutton);
					tv.setTextColor(Color.WHITE);
					tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
				} else if (v.getId() == R.id.frame_button) {
					TextView tv = (TextView) findViewById(R.id.textview_framebutton);
					tv.setTextColor(Color.WHITE);
					tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
				} else if (v.getId() == R.id.edit_button) {
					TextView tv = (TextView) findViewById(R.id.textview_editbutton);
					tv.setTextColor(Color.WHITE);
					tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
				} else if (v.getId() == R.id.shake_button) {
					TextView tv = (TextView) findViewById(R.id.textview_shakebutton);
					tv.setTextColor(Color.WHITE);
					tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
				} else if (v.getId() == R.id.style_button) {
					TextView tv = (TextView) findViewById(R.id.textview_stylebutton);
					tv.setTextColor(Color.WHITE);
					tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
				} else {

					Drawable d = ((ImageButton) v).getBackground();
					d.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);

					((ImageButton) v).setBackgroundDrawable(d);

				}

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// During a move, the pressed look follows the finger: it stays while the point is
				// inside the button and is removed once the finger leaves.
				if (SHInterfaceUtility.isPointInView(x, y, v)) {

					if (v.getId() == R.id.add_button) {
						TextView tv = (TextView) findViewById(R.id.textview_addbutton);
						tv.setTextColor(Color.BLACK);
						tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
					} else if (v.getId() == R.id.frame_button) {
						TextView tv = (TextView) findViewById(R.id.textview_framebutton);
						tv.setTextColor(Color.BLACK);
						tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
					} else if (v.getId() == R.id.edit_button) {
						TextView tv = (TextView) findViewById(R.id.textview_editbutton);
						tv.setTextColor(Color.BLACK);
						tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
					} else if (v.getId() == R.id.shake_button) {
						TextView tv = (TextView) findViewById(R.id.textview_shakebutton);
						tv.setTextColor(Color.BLACK);
						tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
					} else if (v.getId() == R.id.style_button) {
						TextView tv = (TextView) findViewById(R.id.textview_stylebutton);
						tv.setTextColor(Color.BLACK);
						tv.setShadowLayer(1f, 2f, 2f, Color.WHITE);
					} else {
						Drawable d = ((ImageButton) v).getBackground();
						d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);

						((ImageButton) v).setBackgroundDrawable(d);
					}

				} else {

					if (v.getId() == R.id.add_button) {
						TextView tv = (TextView) findViewById(R.id.textview_addbutton);
						tv.setTextColor(Color.WHITE);
						tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
					} else if (v.getId() == R.id.frame_button) {
						TextView tv = (TextView) findViewById(R.id.textview_framebutton);
						tv.setTextColor(Color.WHITE);
						tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
					} else if (v.getId() == R.id.edit_button) {
						TextView tv = (TextView) findViewById(R.id.textview_editbutton);
						tv.setTextColor(Color.WHITE);
						tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
					} else if (v.getId() == R.id.shake_button) {
						TextView tv = (TextView) findViewById(R.id.textview_shakebutton);
						tv.setTextColor(Color.WHITE);
						tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
					} else if (v.getId() == R.id.style_button) {
						TextView tv = (TextView) findViewById(R.id.textview_stylebutton);
						tv.setTextColor(Color.WHITE);
						tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
					} else {

						Drawable d = ((ImageButton) v).getBackground();
						d.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);

						((ImageButton) v).setBackgroundDrawable(d);

					}

				}

			}

			return false;
		}

	};
	
	/**
	 * Size of the last exported render, written by the export task.
	 */
	private int originWidth;
	private int originHeight;

	boolean completeShake = false;
	/**
	 * Set when a shake animation starts and cleared when it ends; onShake and the shake button
	 * check it so animations do not overlap.
	 */
	boolean inShakeAnimation = false;

	/**
	 * Plays the shake animation on the edit area; shakeListener tracks whether it is running and
	 * applies the random layout when it ends.
	 */
	private void startShakeAnimation() {

		Animation shakeAnimation = AnimationUtils.loadAnimation(
				PhotoShakeEditorActivity.this, R.anim.shake);
		shakeAnimation.setAnimationListener(shakeListener);
		editAreaLayout.startAnimation(shakeAnimation);
	}

	Animation.AnimationListener shakeListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

			if (inShakeAnimation == false) {
				inShakeAnimation = true;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// Randomizes the free or grid layout once the shake ends; in stick mode nothing changes
		// here.
		@Override
		public void onAnimationEnd(Animation animation) {
			if (currentEditorType == EDITOR_TYPE_FREE) {
				freeMakeView.randomPosition();
			} else if (currentEditorType == EDITOR_TYPE_GRID) {
				modelMakeView.randomPosition();
			}

			inShakeAnimation = false;

		}
	};

	/**
	 * Starts a drag only on ACTION_DOWN, only when a grid view exists whose long click does not
	 * start drags, and only while its drag layer is in edit mode. Returning true then claims the
	 * rest of the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

			boolean handledHere = false;

			final int action = event.getAction();

			if (modelMakeView != null && !modelMakeView.mLongClickStartsDrag
					&& (action == MotionEvent.ACTION_DOWN)) {
				if (modelMakeView.mDragLayer.type == STapViewManageView.TYPE_EDIT) {
					handledHere = startDrag(v);
				}
			}

			return handledHere;
	}

	/**
	 * Passes the touched view as both the dragged view and the drag info, using a move action on
	 * the grid view's drag layer.
	 */
	public boolean startDrag(View v) {
		View dragInfo = v;

		modelMakeView.mDragController.startDrag(v, modelMakeView.mDragLayer,
				dragInfo, DragController.DRAG_ACTION_MOVE);

		return true;
	}

}
