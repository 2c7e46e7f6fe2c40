/*
 * Lists the device's image folders from the MediaStore as a grid of album tiles, each showing a
 * folder name, a photo count and a first thumbnail, and opens a per-folder picker when a tile is
 * tapped. loadImages groups query rows by parent directory into SysFolder entries in sysFolders,
 * and the inner adapter reads that list for every cell. Thumbnails are decoded on background
 * threads and handed back through a Handler, and loading pauses while the grid scrolls. On pause
 * the folder list and bitmaps are dropped and bFirst is cleared, so the next resume rebuilds the
 * list. On back or the return button, picked photos are copied to a temp folder and their paths
 * are saved as one comma-joined cache string.
 */
package com.solvalix.photoshake.activity.importer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.solvalix.common.manager.KeyCursorManager;
import com.solvalix.common.service.BaseFileService;
import com.solvalix.common.util.CommonUtility;
import com.solvalix.common.util.ImageUtil;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.constant.CollageConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.photoshakelib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysPhotoFolderActivity extends Activity implements
				AdapterView.OnItemClickListener {
	
	/**
	 * One album tile's data: display name, the photos gathered for it in query order, its parent
	 * directory, and a preview bitmap that onPause recycles if set.
	 */
	private static class SysFolder {
		String folderName;
		List<PhotoInfo> photos;
		String fplderPath;
		Bitmap previewImage;
		
		public String getFolderName() {
			return folderName;
		}
		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}
		public List<PhotoInfo> getPhotos() {
			return photos;
		}
		/**
		 * The list is created on the first add, so getPhotos returns null for a folder that never
		 * received a photo; the adapter checks for that.
		 */
		public void addPhotos(PhotoInfo info) {
			if(this.photos == null)
				this.photos = new ArrayList<PhotoInfo>();
			photos.add(info);
		}
		public String getFplderPath() {
			return fplderPath;
		}
		public void setFplderPath(String fplderPath) {
			this.fplderPath = fplderPath;
		}
		public Bitmap getPreviewImage() {
			return previewImage;
		}
		public void setPreviewImage(Bitmap previewImage) {
			this.previewImage = previewImage;
		}
		
	}

	/**
	 * Extra keys: the folder name and its PhotoInfo list go out to the picker, and the chosen
	 * image ids are read back from its result under the import key.
	 */
	public static final String PHOTO_SELECT_FOLDER_NAME_KEY = "PHOTO_SELECT_FOLDER_NAME_KEY";
	public static final String PHOTO_SELECT_FOLDER_IMAGE_ID_LIST_KEY = "PHOTO_SELECT_FOLDER_IMAGE_ID_LIST_KEY";
	public static final String PHOTO_SELECT_IMPORT_IMAGE_ID_LIST_KEY = "PHOTO_SELECT_IMPORT_IMAGE_ID_LIST_KEY";

	private GridView photoFolders;
	private ImageAdapter imageAdapter;
	private List<SysFolder> sysFolders;
	/**
	 * Compared with SAMSUNG in loadImages as an exact, case-sensitive string match.
	 */
	private String manufacture;

	public static final String SAMSUNG = "samsung";
	
	
	private CacheInfo cacheInfo;
	private String cache_pathlist;
	/**
	 * Read from the "direct-photo-edit" extra; when set, cached paths are restored on create and
	 * the flag is forwarded to the picker.
	 */
	private boolean bDirect;
	/**
	 * From the "add-button" extra; when false, saveAndExit sets the exit flag and clears the pick
	 * manager.
	 */
	private boolean bAddPic;
	
	/**
	 * Owns the MediaStore cursor queried under the key "Categories"; cleared in onPause and
	 * onDestroy.
	 */
	KeyCursorManager fCursorManager = null;

	/**
	 * True only from onCreate until the first onPause or onStop, so the first onResume does not
	 * reload what onCreate just loaded.
	 */
	private boolean bFirst;
	private ProgressBar loadingPregressBar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SHInterfaceUtility.setToFullScreen(this);
		setContentView(R.layout.photoshake_sys_photo_folder_activity);
		
		fCursorManager = new KeyCursorManager(this); 

		manufacture = android.os.Build.MANUFACTURER;

		cacheInfo = new CacheInfo(this);
		
		bDirect = getIntent().getBooleanExtra("direct-photo-edit", false);
		bAddPic = getIntent().getBooleanExtra("add-button", false);
		Button retButton = (Button)this.findViewById(R.id.button_ret);
		retButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				saveAndExit();
			}
		});
		
		// Rebuilds the pick manager from the saved comma-separated path list, so "a.jpg,b.jpg"
		// yields two picked photos; a missing or empty cache leaves the manager untouched.
		if(bDirect){
	    	// Restore the cached photo paths into the pick manager
	    	cache_pathlist = cacheInfo.getString(CollageConstant.CAMERA_PHOTO_CACHE_NAME);
	    	if (cache_pathlist != null && cache_pathlist.length() > 0) {
	    		String patharr[] = cache_pathlist.split(",");
	    			    		
	    		PhotoPickManager manager = PhotoPickManager.getInstance();
	    		manager.clearPhotos();
	    		for(String path:patharr) {
	    			manager.addPickedPhoto(path, this);
	    		}
	    	}
		}

		sysFolders = new ArrayList<SysFolder>();

		bFirst = true;
		// Runs before setupViews, so the adapter created there already sees the filled sysFolders.
		loadImages();

		setupViews();
	}
	
	  @Override
	    protected void onResume()
	    {
	    	super.onResume();
	    	
	    	// onPause sets sysFolders to null, so it must exist again before loadImages adds to
	    	// it.
	    	if (sysFolders == null)
	    	{
	    		sysFolders = new ArrayList<SysFolder>();
	    	}
	    	
	    	// After a pause the list was emptied, so it is reloaded and the grid is told to
	    	// redraw.
	    	if (!bFirst)
	    	{
	    		loadImages();
	    		if (imageAdapter != null)
	    		{
	    			imageAdapter.notifyDataSetChanged();
	    		}
	    	}
	    	
	    	 // Backgrounds are set here because onStop removes them through
	    	 // releaseWidgetResourceById.
	    	 findViewById(R.id.layout_sysfolder_topbar).setBackgroundResource(R.drawable.phoshake_zjm_st_bg);
		     findViewById(R.id.button_ret).setBackgroundResource(R.drawable.phoshake_pro_button_return_selector);
		     findViewById(R.id.root_layout).setBackgroundResource(R.drawable.common_jm_bg2);    	
	        
	        System.gc(); 
	        Runtime.getRuntime().gc();
			
			String appversion = SolvalixSupport.getAppVersionValue(this);
			LinearLayout adsLayout = (LinearLayout) findViewById(R.id.sys_photo_folder_ad_layout);
			// In the "normal" version an ad is added only when the screen is wider than 240
			// pixels; any other version hides the ad area.
			if (appversion != null && appversion.contentEquals("normal")) {
				// add ads
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (dm.widthPixels > 240 && adsLayout != null) {
					AdMobMediationSupport.addAdMobOnView(this, adsLayout);
				}
			}
			else {
				adsLayout.setVisibility(View.GONE);
			}
	    }
	  
	  @Override
	  protected void onPause() {
		  super.onPause();
			//释放图片资源
			 int count = photoFolders.getChildCount();  
			 for(int i=0;i<count;i++)  
			 {  
				 View v = photoFolders.getChildAt(i);  
				 ImageView img =(ImageView)v.findViewById(R.id.imageView1);  
				 if (img == null)
				 {
					 continue;
				 }
				 if(img.getDrawable()!=null)
				 {
					 ((BitmapDrawable)img.getDrawable()).setCallback(null);
					 if(((BitmapDrawable)img.getDrawable()).getBitmap()!=null)
					 {
						 ((BitmapDrawable)img.getDrawable()).getBitmap().recycle();
					 }
				 }
				 img.setImageBitmap(null); 
			 }
			
			// Folder previews are recycled and names dropped, then the list is emptied and set to
			// null, which onResume and getCount both handle.
			for(SysFolder sfolder : sysFolders)
			{
				sfolder.setFolderName(null);
				sfolder.setFplderPath(null);
				Bitmap bmp = sfolder.getPreviewImage();
				if (bmp != null && !bmp.isRecycled())
				{
					bmp.recycle();
					sfolder.setPreviewImage(null);
				}
			}
			sysFolders.clear();
			
			if(sysFolders!=null)
			{
				if (fCursorManager != null) {
					fCursorManager.Clear();
				}
				sysFolders.clear();
				sysFolders = null;
			}

			// Makes the next onResume reload the folders.
			bFirst = false;

		     System.gc(); 
		     Runtime.getRuntime().gc();
	 }
	  
	  @Override
	  protected void onStop() {
		  super.onStop();  
		  // Drops the backgrounds of the top bar, return button and root layout; onResume sets
		  // them again.
		  releaseWidgetResourceById(R.id.layout_sysfolder_topbar);
		  releaseWidgetResourceById(R.id.button_ret);
		  releaseWidgetResourceById(R.id.root_layout);
		  
		 
		  System.gc(); 
		  Runtime.getRuntime().gc();
		  bFirst = false;
	  }
	  
	  /**
	   * Detaches the background's callback before removing it from the view found by id.
	   */
	  public void releaseWidgetResourceById(int nId) {
		  View v = findViewById(nId);
		  if (v.getBackground() != null) {
			  v.getBackground().setCallback(null);
			  v.setBackgroundDrawable(null);
		  }
	  }
	  
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  //释放图片资源
		  int count = photoFolders.getChildCount();  
		  for(int i=0;i<count;i++)  
		  {  
			  View v = photoFolders.getChildAt(i);  
			  ImageView img =(ImageView)v.findViewById(R.id.imageView1);  
			  if(img!=null)
			  {		
				  if(img.getDrawable()!=null)
				  {
					  ((BitmapDrawable)img.getDrawable()).setCallback(null);
					  if(((BitmapDrawable)img.getDrawable()).getBitmap()!=null)
					  {
						  ((BitmapDrawable)img.getDrawable()).getBitmap().recycle();
					  }
				  }
			  }
		  }
		  
		  if (fCursorManager != null) {
			  fCursorManager.Clear();
		  }
		  
		  System.gc();
		  Runtime.getRuntime().gc();
	  }

	/**
	 * Wires the grid: the scroll listener sets mBusy so no thumbnail threads start during a drag
	 * or fling, and when scrolling stops setImages loads the visible cells still tagged as
	 * waiting.
	 */
	private void setupViews() {
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);

		loadingPregressBar = (ProgressBar) findViewById(R.id.loadingPregressBar);
		photoFolders = (GridView) findViewById(R.id.sys_photo_folder_gridview);
		
		photoFolders.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			  @Override
			  public void onScrollStateChanged(AbsListView view,
					  int scrollState)
			  {
				  switch (scrollState)
				  {
				  // 停止滚动
				  case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					  imageAdapter.mBusy = false;
					  imageAdapter.setImages(view);
					  break;
					  // 正在滚动
				  case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					  imageAdapter.mBusy = true;
					  break;
					  // 惯性滚动
				  case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					  imageAdapter.mBusy = true;
					  break;					  
				  }
			  }

			  @Override
			  public void onScroll(AbsListView view, int firstVisibleItem,
					  int visibleItemCount, int totalItemCount)
			  {
				  
			  }
		});
		
		// Four columns when the requested orientation is landscape, otherwise two.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			photoFolders.setNumColumns(4);
		else
			photoFolders.setNumColumns(2);
		photoFolders.setClipToPadding(false);
		photoFolders.setOnItemClickListener(this);

		imageAdapter = new ImageAdapter(getApplicationContext());
		photoFolders.setAdapter(imageAdapter);
	}

	/**
	 * Queries all external images newest first by DATE_TAKEN and groups them by parent directory,
	 * with folderHash mapping each path to its index in tSysFolders. For example rows /a/x.jpg,
	 * /b/y.jpg, /a/z.jpg give folder /a with two photos at index 0 and /b with one at index 1. A
	 * folder's name is the bucket name of its first row, and its first photo, used for the
	 * thumbnail, is its newest. Nothing is loaded when a retained non-configuration instance
	 * exists, and any exception is printed and swallowed.
	 */
	private void loadImages() {
		final Object data = getLastNonConfigurationInstance();
		try {
			if (data == null)
			{

				final String[] columns = { "_id", MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
				final Cursor cursor = fCursorManager.GetManagedQuery("Categories", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
						MediaStore.Images.Media.DATE_TAKEN + " DESC");
				final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

				final int oritationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
				final int foldNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME); 
				final int size = cursor.getCount();
				List<SysFolder> tSysFolders = new ArrayList<SysFolder>();
				Map<String, Integer> folderHash = new HashMap<String, Integer>();

				int hashIndex = 0;
				for (int i=0; i<size; i++) {
					cursor.moveToPosition(i);
					
					long imageID = cursor.getLong(columnIndex);
					int orientation = cursor.getInt(oritationIndex);
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
					// On Samsung devices the orientation is read from the image file instead of
					// the MediaStore column.
					if (manufacture.equals(SAMSUNG)) {
						orientation = ImageUtil.getOriginPicOrientation(path);
					}
					File currentFile = new File(path);
					String parentPath = currentFile.getParent();
					if (folderHash.containsKey(parentPath)) {
						final int index = folderHash.get(parentPath);
						
						SysFolder currentFolder = tSysFolders.get(index);
						PhotoInfo info = new PhotoInfo();
						info.setOritation(orientation);
						info.setpId(imageID);
						
						currentFolder.addPhotos(info);

					} else {
						SysFolder currentFolder = new SysFolder();
						
						currentFolder.setFplderPath(currentFile.getParent());
						currentFolder.setFolderName(cursor.getString(foldNameIndex));
						
						PhotoInfo info = new PhotoInfo();
						info.setOritation(orientation);
						info.setpId(imageID);
						
						currentFolder.addPhotos(info);
						tSysFolders.add(currentFolder);
						
						folderHash.put(parentPath, hashIndex);
						hashIndex++;
					}
				}
				
				//put camera photo folder first 
				int cameraFolderIndex = -1;
				// The DCIM/Camera folder under external storage, if present, is renamed to the
				// camera album string and placed first while the rest keep query order, so [A,
				// Camera, B] becomes [Camera, A, B].
				final String cameraFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera";
				if (folderHash.get(cameraFolderPath) != null ) {
					cameraFolderIndex = folderHash.get(cameraFolderPath);
				}			
				if (cameraFolderIndex != -1) {
					SysFolder currentFolder = tSysFolders.get(cameraFolderIndex);
					currentFolder.setFolderName(getString(R.string.camera_album));
					sysFolders.add(currentFolder);
				}
				for (int i=0; i<tSysFolders.size(); i++) {
					if (i != cameraFolderIndex) 
						sysFolders.add(tSysFolders.get(i));
				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Position indexes sysFolders directly, matching getItemId, which returns the position.
		SysFolder folder = sysFolders.get(position);

		Intent intent = new Intent(SysPhotoFolderActivity.this,
				SysPhotoImportActivity.class);
		// The picker is not kept in the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		intent.putExtra(PHOTO_SELECT_FOLDER_NAME_KEY, folder.getFolderName());
		if(bDirect)
			intent.putExtra("direct-photo-edit", bDirect);
		// Sent as an ArrayList, the type addPhotos creates, so the cast holds.
		intent.putExtra(
				PHOTO_SELECT_FOLDER_IMAGE_ID_LIST_KEY,
				(ArrayList<PhotoInfo>) folder.getPhotos());

		startActivityForResult(intent, PHOTO_SELECT_FOLDER);
	}

	/**
	 * Request code matched in onActivityResult.
	 */
	private final int PHOTO_SELECT_FOLDER = 999;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the picker matters: the selected ids are added to this activity's
		// own launching intent, returned as its result, and the activity finishes; other results
		// leave this screen open.
		if (requestCode == PHOTO_SELECT_FOLDER && resultCode == RESULT_OK) {
			Intent finishIntent = getIntent();
			finishIntent
					.putIntegerArrayListExtra(
							PHOTO_SELECT_IMPORT_IMAGE_ID_LIST_KEY,
							data.getIntegerArrayListExtra(PHOTO_SELECT_IMPORT_IMAGE_ID_LIST_KEY));

			setResult(RESULT_OK, finishIntent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back goes through saveAndExit instead of the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			saveAndExit();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Copies each picked photo to file1, file2, and so on in the temp folder and joins the
	 * resulting paths with commas, using the original path when a copy fails. For two photos whose
	 * second copy fails the cache is "TEMPfile1,/orig/b.jpg". The list is saved under the camera
	 * cache key, and every branch below ends by finishing the activity.
	 */
	private void saveAndExit() {

    	// Copy the selected pictures to the temp folder and collect their paths;
    	// fall back to the original path when the copy fails.
    	PhotoPickManager manager = PhotoPickManager.getInstance();
    	List<PhotoPickManager.PickedPhoto> photos = manager.getPickedPhotos();
    	int i = 1; 
    	cache_pathlist = new String();
		for (PhotoPickManager.PickedPhoto photo : photos) {
	    	// The counter advances for every photo, so a failed copy still uses up a number.
	    	String newpath = CollageConstant.SDCARD_COLLAGE_LASTOPR_TEMP_FOLDER_NAME + "file" + i++; 
	    	
	    	if (CommonUtility.copyFileTo(photo.getPath(), newpath)) {
				if (cache_pathlist.length() == 0 && cache_pathlist.length() <= 0) {
					cache_pathlist += newpath;
				}
				else {
					cache_pathlist += ","+newpath;
				}
	    	} else {
	    		if (cache_pathlist.length() == 0) {
	    			cache_pathlist += photo.getPath();
	    		} else {
	    			cache_pathlist += ","+photo.getPath();
	    		}
	    	}
		}
		cacheInfo.saveString(CollageConstant.CAMERA_PHOTO_CACHE_NAME, cache_pathlist);
		
		if(bAddPic == false)
		{
			cacheInfo.saveBoolean(CollageConstant.CAMERA_PHOTO_CACHE_EXIT_NOCREATE, true);
			PhotoPickManager.getInstance().clear();
		}
		if (cacheInfo.getBoolean("is-direct")) {
			finish();
		} else {
			if (bDirect)
			{
				finish();
			} else {
				finish();
			}
		}
	}
	
  	/**
  	 * Clears the picks and starts the home activity named by SolvalixSupport with CLEAR_TOP,
  	 * sliding in from the right.
  	 */
  	void gotoHomeActivity() {
		PhotoPickManager.getInstance().clear();

		Intent intent = new Intent();
		intent.setClassName(this, SolvalixSupport.getHomePackage(this));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/**
	 * Looks up one image row by id, reads column 1 of the unprojected result, and returns null
	 * when there is no row or BaseFileService reports the file missing.
	 */
	private String getImagePath(Long imageid) {
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageid);
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		String path = null;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			path = cursor.getString(1);
		}
		if (path == null || !BaseFileService.isItemExisted(path)) {
			path = null;
		}
		cursor.close();
		return path;
	}

	/**
	 * One cell per SysFolder, built from sysFolders as it stands when the grid asks.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		
		public boolean mBusy = false; 
		
		public ImageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {

			// Zero while sysFolders is null between onPause and the next onResume.
			return sysFolders != null ? sysFolders.size() : 0;

		}

		@Override
		public Object getItem(int position) {

			return sysFolders.get(position);

		}

		@Override
		public long getItemId(int position) {

			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				// New cells start with a gray background as the placeholder until a thumbnail
				// arrives.
				convertView = LinearLayout.inflate(mContext,
						R.layout.phoshake_photo_folder_select_item, null);
				ImageView imageview = (ImageView) convertView
						.findViewById(R.id.imageView1);
				imageview.setBackgroundColor(Color.GRAY);
			}

			if (convertView != null) {
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				TextView textview = (TextView) convertView
						.findViewById(R.id.textView1);
				final SysFolder folder = sysFolders.get(position);

				// Label is name and count, e.g. "Camera(12)".
				if (folder != null){
					if(folder.getPhotos() != null)
						textview.setText(folder.getFolderName() + "("
								+ folder.getPhotos().size() + ")");
				}

				// Cleared first so a recycled cell does not show another folder's thumbnail while
				// loading.
				imageView.setImageBitmap(null);
				
				final Integer pos = position;
				final ImageView imageview = imageView;
				

				// Created on the UI thread; the drawable is applied only if the view still sits at
				// the same position, since the cell may have been recycled for another folder
				// while the thread ran.
				Handler handler = new Handler(){
		            public void handleMessage(Message msg){
		                super.handleMessage(msg);
				    	if (photoFolders.getPositionForView(imageview) == pos)
				    		imageview.setImageDrawable((Drawable)(msg.obj));
		            }
		        };
		        
		        
				// While scrolling no thread starts; the tag set below lets setImages load this
				// cell when scrolling stops.
				if (!mBusy) {
					// Load the folder's first thumbnail off the UI thread
					Thread thread = new Thread() {
						@Override
						public void run() {
							
							Drawable dr = null;
							
							// Uses the MINI_KIND thumbnail of the folder's first photo, rotated by
							// its stored orientation when that is nonzero; a folder with no photos
							// posts a null drawable.
							if (folder.getPhotos() != null && folder.getPhotos().size() > 0) {
								final Long photoId = folder.getPhotos().get(0).getpId() ;
								
								Bitmap bpImg = MediaStore.Images.Thumbnails
									.getThumbnail(getContentResolver(), photoId,
											MediaStore.Images.Thumbnails.MINI_KIND, null);
								int orientation = folder.getPhotos().get(0).getOritation() ;
								
								if(orientation != 0){
									bpImg = ImageUtil.rotate(bpImg, orientation);
								}
								
								dr = new BitmapDrawable(bpImg);
							}
							
							
							final Message message = handler.obtainMessage();

				            message.obj=dr;
				            handler.sendMessage(message);
				            
						}
					};
					thread.start();
				} 
				
				// Marks the cell as needing a load, holding its position.
				imageView.setTag(pos);
			}

			return convertView;

		}
		
		/**
		 * For each visible child still tagged, starts the same thumbnail load as getView, then
		 * clears the tag so the cell is not loaded again on the next stop.
		 */
		public void setImages(AbsListView view)
		  {
			  int count = view.getChildCount(); 
			  for(int i=0;i<count;i++) 
			  { 
				  View child = view.getChildAt(i);
				  final ImageView imageView =(ImageView)child.findViewById(R.id.imageView1);  
				  
				  Object obj = imageView.getTag();
				  if (obj != null){
					  // The tag is the Integer set in getView, parsed back through its string
					  // form.
					  final int pos = Integer.parseInt(obj.toString());
					  
					  Handler handler = new Handler(){
				            public void handleMessage(Message msg){
				                super.handleMessage(msg);
						    	if (photoFolders.getPositionForView(imageView) == pos)
						    		imageView.setImageDrawable((Drawable)(msg.obj));
				            }
				        };
				        
				
						if (!mBusy) {
							Thread thread = new Thread() {
								@Override
								public void run() {
									
									Bitmap bitmap = null;
									Drawable dr = null;
									
									// Reads sysFolders by the tagged position from the background
									// thread.
									final SysFolder folder = sysFolders.get(pos);
									if (folder != null && folder.getPhotos() != null && folder.getPhotos().size() > 0) {
										final Long photoId = folder.getPhotos().get(0).getpId() ;
										
										bitmap = MediaStore.Images.Thumbnails
											.getThumbnail(getContentResolver(), photoId,
													MediaStore.Images.Thumbnails.MINI_KIND, null);
										int orientation = folder.getPhotos().get(0).getOritation() ;
										
										if(orientation != 0){
											bitmap = ImageUtil.rotate(bitmap, orientation);
										}
										dr = new BitmapDrawable(bitmap);
									}
									
									
									final Message message = handler.obtainMessage();
						            message.obj=dr;
						            handler.sendMessage(message);
						            
								}
							};
							thread.start();
						}  
						
					  imageView.setTag(null);
				  }
			  } 
		  }
	}
}
