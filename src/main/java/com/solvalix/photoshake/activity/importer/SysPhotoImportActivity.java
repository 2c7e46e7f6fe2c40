/*
 * Shows a grid of thumbnails for the photos of one folder, passed in by the launching Intent, and
 * lets the user pick several of them into the shared PhotoPickManager singleton. Each pick is
 * checked for a usable file, GIF format and aspect ratio before its row is added to a strip of
 * picked photos. Each row has a remove button and a counter of free slots. Thumbnails are read
 * from MediaStore on worker threads only while the grid is not scrolling, and are handed back to
 * the UI thread through a Handler. The create button copies the picked files to a temp folder and
 * caches their paths, then a background task builds the collage photos and opens the editor.
 * onPause recycles the thumbnail bitmaps and onResume refreshes the adapter so visible cells load
 * again.
 */
package com.solvalix.photoshake.activity.importer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalix.common.service.BaseFileService;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;
import com.solvalix.common.util.CommonUtility;
import com.solvalix.common.util.ImageUtil;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.common.util.Utility;
import com.solvalix.photoshake.activity.editor.PhotoShakeEditorActivity;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.constant.CollageConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.github.droidfu.activities.BetterActivityHelper;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.photoshakelib.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SysPhotoImportActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private ProgressBar loadingPregressBar;
	/**
	 * Aspect limits used in onItemClick: a photo is rejected when width/height is at least 8 or at
	 * most 1/3, e.g. 4000x400 gives 10 and is rejected.
	 */
	private static int MAX_WIDTH_DIV_HEIGHT = 8;
	private static int MAX_HEIGHT_DIV_WIDTH = 3;
	private ImageAdapter imageAdapter;
	private GridView sdcardImages;
	/**
	 * Grid data from the Intent; the grid position indexes this list and the adapter count is its
	 * size.
	 */
	private List<PhotoInfo> imageInfos;
	private TextView titleTextView;
	private LinearLayout selectedListLayout;
	/**
	 * Bitmaps that onPause recycles and then clears; filled only through ImageAdapter.addPhoto.
	 */
	private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();
	/**
	 * Snapshot of the paths already held by PhotoPickManager when the views are set up;
	 * LoadExistedPickList reads it in the background.
	 */
	private List<String> pickedPhotoPath = new ArrayList<String>();
	private Context mContext;
	/**
	 * Forwarded to the editor as the same extra when set.
	 */
	boolean bDirect;
	/**
	 * Created on the first create click with more than one photo, then reused with show();
	 * dismissed in onPause and when CreateLoader finishes.
	 */
	ProgressDialog progressBar = null;
	private CacheInfo cacheInfo;
	/**
	 * Comma-separated paths of the picked photos, rebuilt on every create click and saved to
	 * cacheInfo.
	 */
	private String cache_pathlist;
	float scale;
	/**
	 * The button tag holds the path set when the row was added. The row is the button's parent, so
	 * the button must sit directly under the row root for removeView to drop the whole row.
	 */
	private View.OnClickListener removeButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			String path = (String) v.getTag();
			PhotoPickManager.getInstance().removePickedPhoto(path);
			//robust release resource
			if(v.getBackground()!=null){
				v.getBackground().setCallback(null);
			}
			selectedListLayout.removeView((View) v.getParent());
			updateTextView();
		}
	};

	/**
	 * Pairs a bitmap with its file path; the one-argument constructor leaves the path null.
	 */
	private static class LoadedImage {
		Bitmap mBitmap;
		String path;

		LoadedImage(Bitmap bitmap) {
			mBitmap = bitmap;
		}
		LoadedImage(Bitmap bitmap,String path) {
			mBitmap = bitmap;
			this.path=path;
		}
		public Bitmap getBitmap() {
			return mBitmap;
		}
		public String getPath(){
			return path;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SHInterfaceUtility.setToFullScreen(this);
		setContentView(R.layout.photoshake_sys_photo_import_activity);
		 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//scale relative to a 320dp wide screen, never below 1
		int mWidthDp = dm.widthPixels*160/dm.densityDpi;
		scale = (float) (mWidthDp)/320f;
		if(scale<1.0f){
			scale = 1.0f;
		}
		
		mContext = this;
		bDirect = getIntent().getBooleanExtra("direct-photo-edit",false);
		cacheInfo = new CacheInfo(this);
		cache_pathlist = new String();
		
		Intent intent = getIntent();     
        // Unchecked cast of the serialized list. The extra must be present because the adapter
        // calls size() on it.
        imageInfos = (List<PhotoInfo>)intent.getSerializableExtra("PHOTO_SELECT_FOLDER_IMAGE_ID_LIST_KEY");        
		// Must run before the title is set, since it assigns titleTextView.
		setupViews();
		
		titleTextView.setText(intent.getStringExtra("PHOTO_SELECT_FOLDER_NAME_KEY"));
		
		Button retButton = (Button)findViewById(R.id.button_ret);
		retButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SysPhotoImportActivity.this.finish();
			}
		});		
		
		String appversion = SolvalixSupport.getAppVersionValue(this);
		LinearLayout adsLayout = (LinearLayout)findViewById(R.id.sys_photo_photo_ad_layout);
		// Ads are added only when the app version value is "normal" and the screen is wider than
		// 240 px. Any other version hides the ad layout.
		if(appversion!=null&&appversion.contentEquals("normal")){
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(metrics.widthPixels>240&&adsLayout!=null)
				AdMobMediationSupport.addAdMobOnView(this, adsLayout);				
		}else{
			adsLayout.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Detaches and clears the backgrounds of five views so their drawables can be freed while
	 * hidden; onResume assigns them again.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();	
		
		releaseWidgetResourceById(R.id.layout_sysimport_topbar);
		releaseWidgetResourceById(R.id.button_ret);
		releaseWidgetResourceById(R.id.root_layout);
		releaseWidgetResourceById(R.id.button1);
		releaseWidgetResourceById(R.id.button2);
		
		if(selectedListLayout!=null){
			selectedListLayout.getChildCount();
		}
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		
		// Makes the grid call getView again for the visible cells, so the thumbnails recycled in
		// onPause are reloaded.
		if(imageAdapter!=null){
		imageAdapter.notifyDataSetChanged();
		}


		// Restores the backgrounds that onStop cleared; these ids must exist in the layout or
		// findViewById returns null.
		this.findViewById(R.id.layout_sysimport_topbar).setBackgroundResource(R.drawable.phoshake_zjm_st_bg);
		this.findViewById(R.id.button_ret).setBackgroundResource(R.drawable.phoshake_pro_button_return_selector);
		this.findViewById(R.id.root_layout).setBackgroundResource(R.drawable.common_jm_bg2);
		this.findViewById(R.id.button1).setBackgroundResource(R.drawable.phoshake_blue_shape);
		this.findViewById(R.id.button2).setBackgroundResource(R.drawable.phoshake_blue_shape);   
		Utility.gc();
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		//mem space improve
				GridView grid = sdcardImages;
				// Only the cells currently attached to the grid are visited. Each is cast to
				// ImageView with a BitmapDrawable, which is what getView and setImages put there.
				final int count = grid.getChildCount();        
		        for(int i = 0; i < count; ++i) {       
		            final ImageView v = (ImageView)grid.getChildAt(i);
		            if(v!=null&&v.getDrawable()!=null){
		            	((BitmapDrawable)v.getDrawable()).setCallback(null);
		            	Bitmap bmp = ((BitmapDrawable)v.getDrawable()).getBitmap();
			            	if(bmp!=null&&!bmp.isRecycled()){
			            		bmp.recycle();
			            		v.setImageBitmap(null);
			            	}
		            }
		        }
		Utility.gc();   
	}
	
	@Override
	protected void onPause() {
		// Dismissed before the Activity pauses so the dialog is not left attached to a paused
		// window.
		if(progressBar!=null) progressBar.dismiss();
		super.onPause();
		//mem space improve
		GridView grid = sdcardImages;
		final int count = grid.getChildCount();        
        for(int i = 0; i < count; ++i) {       
            final ImageView v = (ImageView)grid.getChildAt(i);
            if(v!=null&&v.getDrawable()!=null){
            	((BitmapDrawable)v.getDrawable()).setCallback(null);
            	Bitmap bmp = ((BitmapDrawable)v.getDrawable()).getBitmap();
	            	if(bmp!=null&&!bmp.isRecycled()){
	            		bmp.recycle();
	            		v.setImageBitmap(null);
	            	}
            }
        }
        
        // Drops the path and recycles each held bitmap, then empties the list.
        for(LoadedImage image:photos){
        	image.path = null;
        	if(image.mBitmap!=null&&!image.mBitmap.isRecycled()){
        		image.mBitmap.recycle();
        		image.mBitmap = null;
        	}
        }
        	photos.clear();
        	Utility.gc();
	}

	private void setupViews() {
		final LinearLayout root = (LinearLayout) findViewById(R.id.root_layout);
		root.setBackgroundResource(R.drawable.common_jm_bg2);
		loadingPregressBar = (ProgressBar)findViewById(R.id.loadingPregressBar);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		sdcardImages = (GridView) findViewById(R.id.sdcard);
		sdcardImages.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			    
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While the grid flings or is dragged, mBusy stops getView from starting loader
				// threads. When scrolling stops, setImages loads the cells that are visible.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageAdapter.mBusy = false;
					imageAdapter.setImages(view);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					imageAdapter.mBusy = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageAdapter.mBusy = true;
					break;
				}

			}
		});
		sdcardImages.setClipToPadding(true);
		sdcardImages.setOnItemClickListener(this);
		// The adapter gets the application context, which is used only to create the cell
		// ImageViews.
		imageAdapter = new ImageAdapter(getApplicationContext());
		sdcardImages.setAdapter(imageAdapter);
		selectedListLayout = (LinearLayout) findViewById(R.id.selected_image_list_linearlayout);
		updateTextView();
		final Button resetButton = (Button) findViewById(R.id.button1);
		resetButton.setOnClickListener(resetButtonClick);
		final Button createButton = (Button) findViewById(R.id.button2);
		createButton.setOnClickListener(createButtonClick);
		// When photos were picked earlier, their paths are copied and their thumbnails are loaded
		// asynchronously into the strip.
		if(PhotoPickManager.getInstance().size()>0){
		pickedPhotoPath.clear();
		for (PhotoPickManager.PickedPhoto photo : PhotoPickManager.getInstance().getPickedPhotos()) {
			pickedPhotoPath.add(photo.getPath());
		}
		new LoadExistedPickList().execute();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		final GridView grid = sdcardImages;
		// Collects the bitmaps of the visible cells into an array returned across a configuration
		// change; each cell must hold a BitmapDrawable.
		final int count = grid.getChildCount();
		final LoadedImage[] list = new LoadedImage[count];

		for (int i = 0; i < count; ++i) {
			final ImageView v = (ImageView) grid.getChildAt(i);
			list[i] = new LoadedImage(((BitmapDrawable) v.getDrawable())
					.getBitmap());

		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Checks for a free slot before touching the file. When the picker is full, the else
		// branch shows the limit in a dialog.
		if (PhotoPickManager.getInstance().size() < PhotoPickManager
				.getInstance().MAX_PICK_PHOTO_SIZE(this)) {
			Long imageID = imageInfos.get(position).getpId();
			// addImage already registers the path in PhotoPickManager, so every rejection below
			// must remove it again.
			String path = addImage(imageID);
			if (path != null) {
				View view = RelativeLayout.inflate(this,
						R.layout.photoshake_photo_select_item, null);
				if (view != null) {
					//check file format
					String lowcasePath = path.toLowerCase();
					// The format check looks only at the file extension, without regard to case,
					// e.g. "IMG.GIF" is rejected.
					if(lowcasePath.endsWith(".gif")){
						PhotoPickManager.getInstance().removePickedPhoto(path);
						
						AlertDialog gifDialog = new AlertDialog.Builder(
								view.getContext()).create();
						String alertText = getString(R.string.not_support_Format);
						gifDialog.setButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
						gifDialog.setTitle(alertText);
						gifDialog.show();
					}else{
					ImageView iv = (ImageView) view
							.findViewById(R.id.imageView1);
					new BaseImageService(this);
					new TPSize(240,360);
					ExifInterface exif = null;
					try{
						exif = new ExifInterface(path);
					}catch(IOException e){
						e.printStackTrace();
					}
					// The aspect check runs only when EXIF gives both dimensions. Otherwise the
					// photo is accepted without it.
					if(exif!=null&&exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)!=null&&exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)!=null){
					int width = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
					int height = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
					
					// Example: 1000x3000 gives 0.333..., which equals 1f/3 in float and is
					// rejected as too tall.
					float sf = (float)width / height;
					if(sf>=MAX_WIDTH_DIV_HEIGHT||sf<=1f/MAX_HEIGHT_DIV_WIDTH){
						PhotoPickManager.getInstance().removePickedPhoto(path);
						AlertDialog dialog = new AlertDialog.Builder(
								view.getContext()).create();
						String alertText = new String();
						if(sf>=MAX_WIDTH_DIV_HEIGHT)
									alertText = getString(R.string.pic_too_long);
						else 
							alertText = getString(R.string.pic_too_height);
						dialog.setButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.setTitle(alertText);
						dialog.show();
						// Leaves without adding a row; the counter stays correct because the path
						// was removed above.
						return;	
					}
					}
					if(imageID!=null){
						// Uses the small MediaStore thumbnail, rotated by the folder list's
						// orientation degrees so it matches the photo.
						Bitmap res = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageID, MediaStore.Images.Thumbnails.MICRO_KIND,null);
						int oritation = imageInfos.get(position).getOritation();
						if(oritation!=0){
							res = ImageUtil.rotate(res, oritation);
						}
						BitmapDrawable drawable = new BitmapDrawable(res);
						iv.setImageDrawable(drawable);
					}
					final Button removeButton = (Button) view
							.findViewById(R.id.button1);
					// The remove handler reads this tag to know which path to drop.
					removeButton.setTag(path);
					removeButton.setOnClickListener(removeButtonClick);
					selectedListLayout.addView(view);
					updateTextView();
					}
				}
			}
		} else {
			SHInterfaceUtility
					.simpleDialog(
							this,
							getString(R.string.warning),
							String.format(
									getString(R.string.max_photos_pick_alert_msg),
									PhotoPickManager.getInstance().MAX_PICK_PHOTO_SIZE(
											this)));
		}
	}

	/**
	 * Looks up the MediaStore row for the id and reads column 1 as the file path. It returns null
	 * after a warning when the row or file is missing; otherwise it registers the path with
	 * PhotoPickManager. The cursor is closed on both paths.
	 */
	private String addImage(Long imageid) {
		// image path
		Uri uri = Uri.withAppendedPath(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+imageid);
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		String path = null;
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(1); // image file path
			}
		}
		if (path == null || !BaseFileService.isItemExisted(path)) {
			path = null;
			SHInterfaceUtility
					.simpleDialog(this, getString(R.string.warning),
							getString(R.string.selected_photo_not_existed_err));
		} else {
			PhotoPickManager.getInstance().addPickedPhoto(path,this);
		}
		if (cursor != null) {
			cursor.close();
		}
		return path;
	}

	private void updateTextView() {
		TextView textview = (TextView) findViewById(R.id.textView1);
		// Free slots shown to the user, e.g. a limit of 9 with 3 picked shows 6.
		final int leftCount = PhotoPickManager.getInstance().MAX_PICK_PHOTO_SIZE(
				this)
				- PhotoPickManager.getInstance().size();
		textview.setText(String.format(getString(R.string.photos_left),
				leftCount));
	}

	private View.OnClickListener resetButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The confirmation is shown only when something is picked.
			if (PhotoPickManager.getInstance().size() > 0) {
				SysPhotoImportActivity.this.showDialog(RESET_ALERT_DIALOG_ID);
			}
		}
	};

	/**
	 * Dialog id for showDialog; onCreateDialog builds the dialog the first time this id is shown.
	 */
	private final int RESET_ALERT_DIALOG_ID = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case RESET_ALERT_DIALOG_ID:
			dialog = BetterActivityHelper.newYesNoDialog(
					SysPhotoImportActivity.this,
					getString(R.string.warning),
					getString(R.string.reset_alert_msg),
					android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button clears the picks, the strip and the
							// counter; any other button leaves them unchanged.
							if (DialogInterface.BUTTON_POSITIVE == which) {
								PhotoPickManager.getInstance().clear();
								selectedListLayout.removeAllViews();
								updateTextView();
							}
						}
					});
			break;
		}
		return dialog;
	}
	/**
	 * Builds the collage photos off the UI thread, then opens the editor. Request code 1001
	 * matches the check in onActivityResult.
	 */
	class CreateLoader extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			 // When editType equals EDITOR_TYPE_FREE the free builder runs; any other value runs
			 // the model builder.
			 if(editType==PhotoShakeEditorActivity.EDITOR_TYPE_FREE)
				 PhotoPickManager.getInstance().createFreeMakePhotos(null,SysPhotoImportActivity.this,scale);
			 else if(editType==PhotoShakeEditorActivity.EDITOR_TYPE_FREE)
				 PhotoPickManager.getInstance().createModelMakePhotos(null,SysPhotoImportActivity.this,scale);
			 else
				 PhotoPickManager.getInstance().createModelMakePhotos(null,SysPhotoImportActivity.this,scale);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			progressBar.dismiss();
			final Intent intent = new Intent(SysPhotoImportActivity.this,
					PhotoShakeEditorActivity.class);
			if (bDirect)
				intent.putExtra("direct-photo-edit", bDirect);
			CacheMode cm = new CacheMode(getApplicationContext());
			// The editor type extra follows the cached collage mode: model gives the grid editor,
			// free gives the free editor, and any other stored value gives the list editor. No
			// extra is added when no mode is stored.
			if(cm.getString(CollageConstant.COLLAGE_CACHE_MODE_MODEL)!=null){
					if(cm.getString(CollageConstant.COLLAGE_CACHE_MODE_MODEL).equals(CollageConstant.COLLAGE_CACHE_MODE_MODEL_MODEL)){
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_GRID);
						
					}else	if(cm.getString(CollageConstant.COLLAGE_CACHE_MODE_MODEL).equals(CollageConstant.COLLAGE_CACHE_MODE_MODEL_FREE)){
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_FREE);
						
					}else{
						intent.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_LIST);
					}
			}
			// Clears activities above an existing editor instance in the task instead of stacking
			// a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SysPhotoImportActivity.this.startActivityForResult(intent,1001);
		}
	};

	 /**
	  * Editor type reported back by the editor, 0 until a result arrives.
	  */
	 int editType = 0;
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			// Reset on every result, so the type is kept only from a successful return of request
			// 1001.
			editType = 0;
			if(Activity.RESULT_OK == resultCode && 1001 == requestCode){
				editType = data.getIntExtra("currentEditorType",0);
			}
		}
	
	/**
	 * Copies each picked file to the temp folder as file1, file2, and so on. When a copy fails,
	 * the original path is listed instead, e.g. two photos whose second copy fails give
	 * "<temp>file1,<original b>".
	 */
	private View.OnClickListener createButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = 1;
			cache_pathlist = "";
			for (PhotoPickManager.PickedPhoto photo : PhotoPickManager.getInstance().getPickedPhotos()) {
					// The flag is written false once per picked photo, so with no picks it is not
					// written at all.
					cacheInfo.saveBoolean(CollageConstant.CAMERA_PHOTO_CACHE_EXIT_NOCREATE, false);
					String newpath = CollageConstant.SDCARD_COLLAGE_LASTOPR_TEMP_FOLDER_NAME + "file" + index;
					index++;
					if(CommonUtility.copyFileTo(photo.getPath(), newpath)){
						if(cache_pathlist.length()==0){
							cache_pathlist += newpath;	
						}else{
							cache_pathlist += "," + newpath;
						}
					}else{
						if(cache_pathlist.length()==0){
							cache_pathlist += photo.getPath();	
						}else{
							cache_pathlist += "," + photo.getPath();
						}
					}
				}			
			// The path list is saved before the count check below, so it is stored even when the
			// warning is shown.
			cacheInfo.saveString(CollageConstant.CAMERA_PHOTO_CACHE_NAME, cache_pathlist);

			// Counts the rows in the strip, not the manager, and needs at least two to start
			// building.
			if (selectedListLayout.getChildCount()>1) {
				if(progressBar==null)
				progressBar = SHInterfaceUtility
						.showProgressDialog(SysPhotoImportActivity.this,
								null, getString(R.string.processing));
				else{
					progressBar.show();
				}
				
				new CreateLoader().execute();
				
			} else {
				SHInterfaceUtility
						.simpleDialog(SysPhotoImportActivity.this, getString(R.string.warning),
								getString(R.string.min_photos_pick_alert_msg));
			}
		}
	};

	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Set by the grid's scroll listener; while true, getView and setImages start no loader
		 * threads.
		 */
		public boolean mBusy = false;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		public void addPhoto(LoadedImage photo) {
			photos.add(photo);
		}

		@Override
		public int getCount() {
			return imageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return imageInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are 70 dp gray squares with center crop.
			if (convertView == null) {
				convertView = new ImageView(mContext);
				convertView.setLayoutParams(new GridView.LayoutParams(
						DisplaySupport.dipToPx(SysPhotoImportActivity.this, 70), DisplaySupport
						.dipToPx(SysPhotoImportActivity.this, 70)));
				convertView.setBackgroundColor(Color.GRAY);
				((ImageView) convertView)
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ImageView) convertView).setTag(String.valueOf(position));
			}
			if(convertView!=null){
				final ImageView imageView = (ImageView) convertView;
				// Cleared first so a reused cell does not show the previous position's picture
				// while its new one loads.
				imageView.setImageBitmap(null);
				final Integer pos = position;
				// Created on the UI thread inside getView, so handleMessage runs there too.
				final Handler handler = new Handler(){
					@Override
		            public void handleMessage(Message msg) {
		                super.handleMessage(msg);
		                // The tag is set to this same Integer at the end of getView. The drawable
		                // is applied only if the cell has not been rebound to another position
		                // meanwhile.
		                if (pos.equals(imageView.getTag()))
		                	imageView.setImageDrawable((Drawable)msg.obj);
		              }  
				};
				if (!mBusy) { // 判断是否下载
					Thread t = new Thread(){
						@Override
						public void run() {
							Long imageID = imageInfos.get(pos).getpId(); 
							int oritation = imageInfos.get(pos).getOritation();
							Bitmap res = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageID, MediaStore.Images.Thumbnails.MICRO_KIND,null);
							if(oritation!=0){
								res = ImageUtil.rotate(res, oritation);
							}
							Drawable drawable = new BitmapDrawable(res); 
							Message message = handler.obtainMessage();
				              message.obj = drawable;
				              handler.sendMessage(message);
						}
					};t.start();
				}
				imageView.setTag(pos);
			}
			return convertView;
			
		}
		
		/**
		 * Starts a loader for each visible cell that still has a tag, then clears the tag. A cell
		 * is reloaded again only after getView rebinds it.
		 */
		public void setImages(AbsListView view) {
			view.getFirstVisiblePosition();
			int count = view.getChildCount();
			for (int i = 0; i < count; i++) {
					final ImageView imageView = (ImageView) view.getChildAt(i);
					if (imageView.getTag() != null) {
						// toString lets this parse both the Integer tag from getView and the
						// String tag set when a cell is created.
						final int pos = Integer.parseInt(imageView.getTag()
								.toString());
							final Handler handler = new Handler(){
								@Override
					            public void handleMessage(Message msg) {
					                super.handleMessage(msg);
					                if (imageView.getTag() == null || imageView.getTag().equals(pos))
					                	imageView.setImageDrawable((Drawable)msg.obj);
					              }  
							};
							
							if (!mBusy) { // 判断是否下载
								Thread t = new Thread(){
									@Override
									public void run() {
										Long imageID = imageInfos.get(pos).getpId();
										int oritation = imageInfos.get(pos).getOritation();
										Bitmap res = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageID, MediaStore.Images.Thumbnails.MICRO_KIND,null);
										if(oritation!=0){
											res = ImageUtil.rotate(res, oritation);
										}
										Drawable drawable = new BitmapDrawable(res); 
										Message message = handler.obtainMessage();
							              message.obj = drawable;
							              handler.sendMessage(message);
									}
								};t.start();
								
							}
							imageView.setTag(null);
					}
			}
		}
	}

	/**
	 * For each previously picked path, reads the EXIF orientation and decodes a bitmap at a
	 * 100x100 target size. The bitmap is rotated upright and then published so the row is added on
	 * the UI thread.
	 */
	class LoadExistedPickList extends AsyncTask<Object, LoadedImage, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			BaseImageService imageService = new BaseImageService(
					SysPhotoImportActivity.this);
			TPSize size = new TPSize(100, 100);
			for (String path : pickedPhotoPath) {
				try{ 
					ExifInterface exif = new ExifInterface(path);
					int tagOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		                    ExifInterface.ORIENTATION_NORMAL);
					int orientation = 0;
					// Only the three plain rotation tags map to degrees, e.g.
					// ORIENTATION_ROTATE_90 gives 90. Any other tag leaves 0, so no rotation is
					// applied.
					if(tagOrientation == ExifInterface.ORIENTATION_ROTATE_90)
						orientation = 90;
					else if(tagOrientation == ExifInterface.ORIENTATION_ROTATE_180)
						orientation = 180;
					else if(tagOrientation == ExifInterface.ORIENTATION_ROTATE_270)
						orientation = 270;
					bitmap = imageService.decodeImageFile(path,
							size);
					if(orientation!=0)
						bitmap = ImageUtil.rotate(bitmap, orientation);
				}catch(FileNotFoundException e){
					e.printStackTrace();					
				}catch(IOException e){
					
				}
				// Each bitmap is published as soon as it is ready, so rows appear one by one
				// rather than after the whole list.
				if (bitmap != null) {
					publishProgress(new LoadedImage(bitmap,path));
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(LoadedImage... values) {
			addExistedPhotos(values);
		}
	}

	/**
	 * Runs on the UI thread. Each image gets an inflated row with its bitmap, a remove button
	 * tagged with its path, and an updated counter.
	 */
	private void addExistedPhotos(LoadedImage... images) {
		for (LoadedImage image : images) {
			View view = RelativeLayout.inflate(SysPhotoImportActivity.this,
					R.layout.photoshake_photo_select_item, null);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A bitmap recycled in the meantime is skipped so the row shows no picture.
				if (!image.getBitmap().isRecycled())
					iv.setImageBitmap(image.getBitmap());
				final Button removeButton = (Button) view
						.findViewById(R.id.button1);
				removeButton.setTag(image.getPath());
				removeButton.setOnClickListener(removeButtonClick);
				selectedListLayout.addView(view);
				updateTextView();
			}
		}
	}
	
	/**
	 * Drops the drawable's callback to the view and clears the background. The view with this id
	 * must exist in the current layout.
	 */
	private void releaseWidgetResourceById(int id)
	{
		if(findViewById(id).getBackground()!=null){
			findViewById(id).getBackground().setCallback(null);
			findViewById(id).setBackgroundDrawable(null);
		}
	}
}
