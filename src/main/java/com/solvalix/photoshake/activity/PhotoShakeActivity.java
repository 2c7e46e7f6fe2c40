/*
 * Runs the app's main menu: onCreate sets up the two cache readers and wires the buttons, onResume
 * refreshes the resume-last-edit button and builds a fresh background loader, and each mode button
 * opens its own screen. The resume button reads the stored cache mode and then does one of three
 * things: it replays a saved collage photo list through PhotoPickManager, reopens the multi-lens
 * camera from its cache, or reopens the pro editor. For collages the loader prepares the photos
 * off the UI thread and then opens the editor with the last layout choices from CollageCacheInfo.
 * The loader is shared by several handlers, cancelled before other screens open and nulled in
 * onStop, so onResume must run before any button uses it.
 */
package com.solvalix.photoshake.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chartboost.sdk.ChartBoost;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.lib.updateuitility.UpdateUtility;
import com.solvalix.photoshake.PhotoShakeApplication;
import com.solvalix.photoshake.activity.appinfo.ProAppInfoActivity;
import com.solvalix.photoshake.activity.editor.PhotoShakeEditorActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoFolderActivity;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.config.CollageCacheInfo;
import com.solvalix.photoshake.constant.CollageConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshake.widget.ModeSelectDialog;
import com.solvalix.photoshakepro.activity.FrameSelectActivity;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.github.droidfu.activities.BetterActivityHelper;
import com.raldefen.android.common.app.IntentSupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.fotolrcs.mutillenscamera.MultiLensCameraMoreAppActivity;
import com.raldefen.android.photoshare.profile.activity.SHShareConfigActivity;

import java.io.File;

import kankan.wheel.R;

public class PhotoShakeActivity extends Activity {
	/**
	 * Stored mode flags: CAMERA_PHOTO_CACHE_MODE decides what the resume button does, and
	 * COLLAGE_CACHE_MODE_MODEL picks the grid or free editor.
	 */
	private CacheMode cacheMode;
	/**
	 * Holds the last collage editor selections (model and free indexes, background path) that are
	 * forwarded when resuming.
	 */
	private CollageCacheInfo collageCacheInfo;

	private Context mContext;

	/**
	 * Set to a new task in every onResume and to null in onStop; handlers cancel it before leaving
	 * so a cancelled task skips onPostExecute and never opens the editor.
	 */
	AsyncTask<Object, Object, Object>  createLoader;
	/**
	 * Only assigned in onResume, so it is valid only after the first resume.
	 */
	ProgressBar progress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SHInterfaceUtility.setActivityFullScreen(this);
		SHInterfaceUtility.setActivityNoTittle(this);
		setContentView(R.layout.main);
		mContext = this;
		// Both readers are created before setupViews because the listeners it installs read them.
		cacheMode = new CacheMode(mContext);
		collageCacheInfo = new CollageCacheInfo(mContext);
		setupViews();

		// check for a newer version
		UpdateUtility.checkForUpdate(this);

		String appversion = SolvalixSupport.getAppVersionValue(this);
		// The ad SDK is set up only when the app version value is exactly "normal"; a null value
		// skips it.
		if (appversion != null && appversion.contentEquals("normal") == true) {
			ChartBoost _cb = ChartBoost.getSharedChartBoost(this);
			_cb.setAppId("YOUR_CHARTBOOST_APP_ID");
			_cb.setAppSignature("YOUR_CHARTBOOST_APP_SIGNATURE");
			_cb.install();
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is not passed to super here; a yes/no dialog asks first, and the key event is
			// reported as not handled.
			BetterActivityHelper.newYesNoDialog(this, getString(R.string.exit),
					String.format(getString(R.string.exit_confirm_msg),getString(R.string.app_name)),
					android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								// Only the positive button acts; it ends the whole process,
								// including any running loader, rather than just finishing this
								// activity.
								System.exit(1);//kill all the threads
							}
						}
					}).show();
			break;

		default:
			// Every other key keeps the default handling and result.
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	// -----------------------------------------------
	// Handle Events
	// ------------------------------------------------
	View.OnClickListener beginPickButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(PhotoShakeActivity.this, SysPhotoFolderActivity.class);
			startActivity(intent);

		}
	};

	View.OnClickListener SelectModeButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ModeSelectDialog aboutDialog = new ModeSelectDialog(mContext, R.style.mode_dialog_photoshake);

			aboutDialog.show();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		Runtime.getRuntime().gc();

		// Resets the loading state left by a previous resume attempt before the button state is
		// recomputed below.
		progress = (ProgressBar) findViewById(R.id.mode_selected_progressbar_lastopr);
		progress.setVisibility(View.GONE);
		findViewById(R.id.mode_select_lastopr).setEnabled(true);
		BitmapDrawable  bg = null;

		// The last edit's icon is expected at a fixed place on external storage.
		File bgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/InstaPicFrame/.export/icon.png");

		// load the last edit's icon only if it exists and a cache mode is stored
		if (bgFile.exists() && cacheMode.getString(CollageConstant.CAMERA_PHOTO_CACHE_MODE) != null &&
				!cacheMode.getString(CollageConstant.CAMERA_PHOTO_CACHE_MODE).equals("")){
			bg = (BitmapDrawable) Drawable.createFromPath
					(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/InstaPicFrame/.export/icon.png");
		}

		// A decoded icon switches the resume button to the edited style and enables it; with no
		// icon it is disabled and shows the plain background.
		if (bg != null) {
			((Button) findViewById(R.id.mode_select_lastopr)).setBackgroundResource(R.drawable.button_selector_mainmodeselect_oneditedresume);
			((ImageView)findViewById(R.id.img_select_lastopr)).setImageBitmap(bg.getBitmap());
			((Button) findViewById(R.id.mode_select_lastopr)).setEnabled(true);
		}else{
			((Button) findViewById(R.id.mode_select_lastopr)).setEnabled(false);
			((ImageView)findViewById(R.id.img_select_lastopr)).setImageBitmap(null);
			((Button) findViewById(R.id.mode_select_lastopr)).setBackgroundResource(R.drawable.button_selector_mainmodeselect_onresume);
		}
		
		// A new task is needed on each resume because an AsyncTask can execute only once and
		// onStop drops the old one.
		createLoader = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... arg0) {
				// Builds the collage photos from the photos already queued in PhotoPickManager by
				// the resume click handler.
				PhotoPickManager.getInstance().createModelMakePhotos(null, mContext, 1f);
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				Intent intent = new Intent(mContext, PhotoShakeEditorActivity.class);
				// CLEAR_TOP removes any editor instance already above this activity, so the
				// resumed editor opens fresh.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("direct-photo-edit", true);
				// With no stored model mode, only direct-photo-edit is sent and the editor gets no
				// layout hints.
				if(cacheMode.getString(CollageConstant.COLLAGE_CACHE_MODE_MODEL) != null){
					// Only the exact COLLAGE_CACHE_MODE_MODEL_MODEL value selects the grid editor;
					// any other stored value opens the free editor.
					if(cacheMode.getString(CollageConstant.COLLAGE_CACHE_MODE_MODEL).equals(CollageConstant.COLLAGE_CACHE_MODE_MODEL_MODEL)){
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_GRID);
					}else{
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_FREE);
					}

					// -1 is passed when no index was saved.
					intent.putExtra("last-model-index", collageCacheInfo.getInt("collage-edit-model-select-index", -1));
					intent.putExtra("last-model-background-assertpath", collageCacheInfo.getString("collage-edit-model-select-background-path"));
					intent.putExtra("last-free-index", collageCacheInfo.getInt("collage-edit-free-select-index", -1));
					intent.putExtra("last-free-background-assertpath", collageCacheInfo.getString("collage-edit-model-select-background-path"));
				}

				((Activity)mContext).startActivityForResult(intent, 1001);

				// Restores the button and spinner that the resume click changed before executing
				// the task.
				findViewById(R.id.mode_select_lastopr).setEnabled(true);
				progress.setVisibility(View.GONE);
			}
			
		};
	}

	void setupViews(){
		LinearLayout lout = (LinearLayout) findViewById(R.id.root_layout);
		// The root background comes from the drawable the application object holds.
		lout.setBackgroundDrawable(((PhotoShakeApplication) getApplication()).background);

		TextView versionTextview = (TextView) findViewById(R.id.main_activity_textview_version);
		// "1.0.0" stays as the fallback text if the package lookup below throws.
		versionTextview.setText("1.0.0");
		try {
			versionTextview.setText(getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		ImageButton button = (ImageButton) findViewById(R.id.button_info);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoShakeActivity.this,
						ProAppInfoActivity.class);
				startActivity(intent);
			}
		});

		button = (ImageButton) findViewById(R.id.button_setting);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoShakeActivity.this,
						SHShareConfigActivity.class);
				startActivity(intent);

			}
		});

		findViewById(R.id.mode_select_pro).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Cancelled before leaving so a resume load that is still running does not push
				// the editor on top of the frame picker.
				createLoader.cancel(true);

				Intent intent = new Intent(mContext,FrameSelectActivity.class);
				intent.putExtra("need-clean", true);
				mContext.startActivity(intent);
			}
		});
		
		findViewById(R.id.mode_select_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createLoader.cancel(true);

				Intent intent  = new Intent(mContext, SysPhotoFolderActivity.class);
				mContext.startActivity(intent);

				new CacheInfo(mContext);
				
			}

		});
		
		findViewById(R.id.mode_select_multilen).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createLoader.cancel(true);

				Intent intent  = new Intent(mContext, MutilLensCameraActivityInPhotoShake.class);
				mContext.startActivity(intent);
			}
		});
		findViewById(R.id.mode_select_lastopr).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null mode makes the resume tap do nothing.
				if (cacheMode.getString(CollageConstant.CAMERA_PHOTO_CACHE_MODE) != null){
					if(cacheMode.getString(CollageConstant.CAMERA_PHOTO_CACHE_MODE).equals(
							CollageConstant.CAMERA_PHOTO_CACHE_MODE_COLLAGE)){
						CacheInfo cacheinfo = new CacheInfo(mContext);
						String cache_pathlist = cacheinfo.getString(CollageConstant.CAMERA_PHOTO_CACHE_NAME);
						// An empty or missing list also does nothing, and the button stays
						// enabled.
						if(cache_pathlist != null && cache_pathlist.length() > 0){

							// Disabling the button while loading keeps a second tap from executing
							// createLoader again, which AsyncTask rejects once it has started.
							findViewById(R.id.mode_select_lastopr).setEnabled(false);
							progress.setVisibility(View.VISIBLE);

							// For example, "a.jpg,b.jpg" gives two paths, and both are re-added in
							// order after the old picks are cleared.
							String[] patharr = cache_pathlist.split(",");
							PhotoPickManager manager = PhotoPickManager.getInstance();
							manager.clear();

							for(String path: patharr){
								manager.addPickedPhoto(path, (Activity) mContext);
							}

							// A collage needs more than one photo. If addPickedPhoto accepted both
							// paths above, the size is 2 and the loader runs; with one photo, a
							// warning appears and the loading state is undone.
							if(PhotoPickManager.getInstance().size() > 1){
								createLoader.execute();

							}else {
								SHInterfaceUtility.simpleDialog(mContext, mContext.getString(R.string.warning), mContext.getString(R.string.min_photos_pick_alert_msg));
								findViewById(R.id.mode_select_lastopr).setEnabled(true);
								progress.setVisibility(View.GONE);
							}
						}
					}else if(cacheMode.getString(CollageConstant.CAMERA_PHOTO_CACHE_MODE).equals(
							CollageConstant.CAMERA_PHOTO_CACHE_MODE_MULTILENS)){
						// In multi-lens mode the camera screen is told to restore from its own
						// cache.
						Intent intent = new Intent(mContext, MutilLensCameraActivityInPhotoShake.class);
						intent.putExtra("multilens-read-cache", true);
						mContext.startActivity(intent);
					}else{

						// Any other stored mode reopens the pro editor's last operation.
						Intent intent  = new Intent(mContext, PhotoShakeProEditorActivity.class);
						intent.putExtra("last-opr", true);
						mContext.startActivity(intent);
					}
				}

			}
		});

		findViewById(R.id.mode_select_game2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 is passed to the helper that opens the more-apps screen.
				IntentSupport.startActivityNormally(PhotoShakeActivity.this, MultiLensCameraMoreAppActivity.class, 0);
			}

		});
	}
	/**
	 * Returns true only when the package manager knows the given package name. Null or empty names
	 * return false at once, and a lookup that throws leaves info null, which also gives false.
	 */
	public boolean checkAppExist(Context ctx,String packagenames){
		ApplicationInfo info = null;
		if(null == packagenames || "".equals(packagenames)){
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data.
			info = ctx.getPackageManager().getApplicationInfo(packagenames,
					PackageManager.GET_UNINSTALLED_PACKAGES);

		} catch (PackageManager.NameNotFoundException e) {

		}

		if(null == info){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// After cancelling, the task is dropped; clicks are safe again only once onResume builds a
		// new loader.
		createLoader.cancel(true);
		createLoader = null;
	}

}
