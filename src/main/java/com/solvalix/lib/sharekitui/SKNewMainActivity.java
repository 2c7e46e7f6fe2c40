/*
 * Screen that offers a picture for sharing: the image path and MIME type come from Intent extras,
 * and buttons save it to the gallery, send it to the Instagram app, attach it to an email, or
 * queue it for the selected networks. The network cells come from SHSNSSharesAdapter and are added
 * as children of a LinearLayout, and the code later reads them back from that layout by position.
 * Slow file and bitmap work runs on plain threads and reports back through Handlers made on the UI
 * thread, so the views are only touched in handleMessage. Login and activity results are sent to
 * the PelreRo of the cell at selectedPos.
 */
package com.solvalix.lib.sharekitui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.solvalix.lib.sharekit.activity.SKSharer;
import com.solvalix.lib.sharekit.util.SKInterfaceUtility;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRo;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.IntentSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshare.profile.activity.SHSNSConfActivity;
import com.raldefen.android.photoshare.profile.activity.SHSNSNewConfActivity;
import com.raldefen.android.photoshare.profile.adapter.SHSNSSharesAdapter;
import com.raldefen.android.photoshare.profile.view.SHSNSNewConfCellView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SKNewMainActivity extends FActivity implements PelreRoCallback {
	/**
	 * Shared by every square-padding pass so the canvas draws the source bitmap with anti-aliasing
	 * and bitmap filtering.
	 */
	PaintFlagsDrawFilter pfd  = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

	private LinearLayout linearLayout;
	private SHSNSSharesAdapter adapter;
	private Context mContext;
	private EditText blogcontent;
	private String originPath;
	private String gallarySavePath;
	private String picType;
	private String instagramePicPath;
	private String appName;

	ProgressDialog proDialog = null;
	
	/**
	 * Index of the child of linearLayout whose PelreRo gets login and activity results; it starts
	 * at -1, so it has to be set before either callback runs.
	 */
	public int selectedPos =  -1;
	/**
	 * Position in selectedSNSTypeList of the next network that upPhoto sends to.
	 */
	int postIndex = 0;
	List<String> selectedSNSTypeList;
	Button buttonSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SKInterfaceUtility.setToFullScreen(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int screenWidth  = dm.widthPixels;  
		int densityDpi = dm.densityDpi;  
		// Width converted to dp with integer maths, for example 1080 px at 480 dpi gives 360 dp
		// and the phone layout, while 1600 px at 320 dpi gives 800 dp and the pad layout.
		int screenDp = screenWidth * 160 / densityDpi;  
		
		if(screenDp <= 400) {
		    setContentView(R.layout.share_newmain_activity);
		} else {
		    setContentView(R.layout.share_newmain_activity_pad);
		}
		
		SKInterfaceUtility.setUIDrawable(this);
		
        // Pan mode keeps the caption field visible above the soft keyboard without resizing the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		buttonSubmit =  (Button)findViewById(R.id.button_submit);
		blogcontent = (EditText) findViewById(R.id.edittext_blogcontent);
		
		buttonSubmit.setOnClickListener(btnlistener);
		
		// Sets mContext, which getSNSConf, the dialogs and the listeners below all read, so it has
		// to run before them.
		PHOTO_SHARE_onCreate( savedInstanceState);
        
		Button backButton = (Button)findViewById(R.id.button_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setupViews();

		// These extras are read after the listeners are attached, but the listeners only read the
		// fields when clicked, so they see the loaded values.
		originPath = getIntent().getStringExtra("origin_path");
		gallarySavePath = getIntent().getStringExtra("gallary_save_path");
		picType = getIntent().getStringExtra("pic_type");
		instagramePicPath = getIntent().getStringExtra("insta_pic_tmp_path");
		appName = getIntent().getStringExtra("app_name");

		findViewById(R.id.layout_savetoalbum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.progressbar_savetoalbum).setVisibility(View.VISIBLE);
				findViewById(R.id.imageview_album_icon).setVisibility(View.GONE);
				// Made inside onClick on the UI thread, so handleMessage runs there and may change
				// views that the worker thread must not touch.
				final Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						findViewById(R.id.progressbar_savetoalbum).setVisibility(View.GONE);
						findViewById(R.id.imageview_album_icon).setVisibility(View.VISIBLE);
						
						if(msg != null) {
							if(msg.obj != null) {
								// Only the exact string "success" counts as success; any other
								// object, or a null obj, shows the error toast.
								if(msg.obj.equals("success")) {
									SKNewMainActivity.simpleToast(SKNewMainActivity.this, getString(R.string.sharekit_save_to_sd_success_msg));
									SKNewMainActivity.simpleToast(SKNewMainActivity.this, getString(R.string.sharekit_save_to_sd_success_msg));
									findViewById(R.id.layout_savetoalbum).setBackgroundResource(R.drawable.jm_btn_bgh);
									// After one successful save the button is disabled, so the
									// same file is not added to the gallery twice.
									findViewById(R.id.layout_savetoalbum).setEnabled(false);
									findViewById(R.id.imageview_album_icon).setBackgroundResource(R.drawable.jm_xc_ic2);
								} else {
									SKNewMainActivity.simpleToast(SKNewMainActivity.this, getString(R.string.sharekit_save_to_sd_err_msg));
								}
							} else {
								SKNewMainActivity.simpleToast(SKNewMainActivity.this, getString(R.string.sharekit_save_to_sd_err_msg));
							}
						}
					}
				};
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File file1 = new File(gallarySavePath);
							if( ! file1.getParentFile().exists()){
								file1.getParentFile().mkdirs();
							}
							// Any existing file at the target is deleted before copying, so the
							// copy always starts from an empty file.
							if(file1.exists()) {
								file1.delete();
							}
							SKNewMainActivity.copyFileToPath(originPath, gallarySavePath);
							// Registers the copied file with the media provider so the gallery
							// lists it; the null and zero arguments make saveMediaEntry use its
							// defaults.
							SKNewMainActivity.saveMediaEntry(SKNewMainActivity.this, gallarySavePath, null, null, 0, 0, null, picType);
							Message msg1 = new Message();
							msg1.obj = "success";
							handler.sendMessage(msg1);
						} catch (IOException e) {
							e.printStackTrace();
							Message msg1 = new Message();
							msg1.obj = "fail";
							handler.sendMessage(msg1);
						}
					}
				}).start();
			}
		});
		
		findViewById(R.id.layout_saveto_instagram).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final List<Intent> targetedShareIntents = new ArrayList<Intent>();
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType(picType);
				// Lists every activity that accepts ACTION_SEND for picType; only those in the
				// Instagram package are kept, and each becomes its own targeted intent.
				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
				boolean bInstagramDownloaded = false;
				if (!resInfo.isEmpty()){
					for (ResolveInfo resolveInfo : resInfo) {
						String packageName = resolveInfo.activityInfo.packageName;
						Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
						targetedShareIntent.setType(picType);
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject to be shared");
						// The check comes after the intent is built, so intents for other packages
						// are simply dropped.
						if (!packageName.toString().equals("com.instagram.android")) continue;
						targetedShareIntent.setPackage(packageName);
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(instagramePicPath)));
											targetedShareIntents.add(targetedShareIntent);
						bInstagramDownloaded = true;
					}
				}
				
				// If no matching activity is installed, the user gets the download dialog instead
				// of a share.
				if(!bInstagramDownloaded) {
					showDialog(mContext);
				} else {
					findViewById(R.id.progressbar_saveto_instagram).setVisibility(View.VISIBLE);
					findViewById(R.id.imageview_insta_icon).setVisibility(View.GONE);
					
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if(msg != null) {
								if(msg.obj != null) {
									// When the worker could not build the square image, the first
									// intent is pointed back at the original file, so sharing
									// still goes ahead.
									if(msg.obj.equals("error")) {
										targetedShareIntents.get(0).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(originPath)));
									}
								}
							}
							findViewById(R.id.imageview_insta_icon).setVisibility(View.VISIBLE);
							findViewById(R.id.progressbar_saveto_instagram).setVisibility(View.GONE);
							
							// The first kept intent becomes the chooser's main target and is taken
							// off the list, and any remaining ones go in as initial intents. The
							// list holds at least one entry on this path, because
							// bInstagramDownloaded is only true after an add.
							Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
							startActivity(chooserIntent);
						}
					};
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Starts as success; only an OutOfMemoryError, including a null
							// decode, changes it to "error". An IOException while writing leaves
							// it as success.
							Message msg1 = new Message();
							msg1.obj = "success";
							File file1 = new File(instagramePicPath);
							if( ! file1.getParentFile().exists()){
								file1.getParentFile().mkdirs();
							}
							if(file1.exists()) {
								file1.delete();
							}
							Bitmap bitmap = null, targetBitmap = null;
							try{
								bitmap = SKNewMainActivity.bitmapFromFile(new File(originPath), 1);
								// bitmapFromFile returns null both for a missing file and for a
								// failed decode, and both go to the same error path.
								if(bitmap == null) {
									throw new OutOfMemoryError();
								}

								int w=bitmap.getWidth();
								int h=bitmap.getHeight();

								// pad the picture to a square on a white background
								int sBfb = w;
								if(w<h) {
									sBfb=h;
								}
								targetBitmap = Bitmap.createBitmap(sBfb, sBfb, Bitmap.Config.ARGB_8888);
								float sx = 0,sy = 0;
								if(w<h) {
									sx=(sBfb-w)/2.0f;
								} else {
									sy=(sBfb-h)/2.0f;
								}
								
								Canvas canvas = new Canvas(targetBitmap);
								canvas.drawColor(Color.WHITE);
								
								
								canvas.setDrawFilter(pfd);
								canvas.drawBitmap(bitmap, sx, sy, null);
								
								SKNewMainActivity.bitmapToFile(targetBitmap, instagramePicPath, CompressFormat.JPEG, 100);
								
								if(bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
							} catch (IOException e) {
								e.printStackTrace();
							} catch(OutOfMemoryError e) {
								msg1.obj = "error";
							}

							// The target bitmap is recycled on every path, including after an
							// error, before the result message is sent.
							if(targetBitmap != null && !targetBitmap.isRecycled()) {
								 targetBitmap.recycle();
								 targetBitmap = null;
							}
							System.gc();
							handler.sendMessage(msg1);
						}
					}).start();
				}
			}
		});
		
		findViewById(R.id.layout_saveto_mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendByEmail();
			}
		});
		
		getSNSConf();
	}

	/**
	 * Decodes with the given inSampleSize, where 1 keeps full size and 2 halves each side. It
	 * returns null when src is null or missing, or when the decode runs out of memory, because
	 * that error is caught here.
	 */
	public static Bitmap bitmapFromFile(File src, int sampleSize)throws FileNotFoundException {
		
		Bitmap bmp = null;
		
		if (src != null && src.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize;
		
			try {
				bmp = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
		}
        return bmp;
    }

	/**
	 * Opens the source file and hands the stream to copyInputStreamToPath, which closes it on
	 * success. Open and copy failures are logged and then thrown again.
	 */
	public static boolean copyFileToPath(String fromFilePath, String toFilePath)throws IOException {
    	boolean result = false ;
    	
		try {
			FileInputStream inputStream = new FileInputStream(fromFilePath);
			result = copyInputStreamToPath(inputStream, toFilePath);
		} catch (IOException e) {
			Log.d("BaseFileService", "copyFileToPath error!");
			throw e;
		}
		
		return result;
    }
	
	/**
	 * Copies in 1024-byte chunks until read returns 0 or less, creating the parent directory first
	 * if needed. It returns false without writing when the stream is null or the path is null or
	 * empty, and true after a full copy.
	 */
	public static boolean copyInputStreamToPath(InputStream inputStream, String toFilePath)throws IOException {
    	boolean result = false ;
    	
		if( inputStream != null && toFilePath != null && toFilePath.length() > 0) {
			File toFile = new File (toFilePath);
			try {
				if(!isItemExisted(toFile.getParent())) {
					SKNewMainActivity.createDirectory(toFile.getParent());
				}
				OutputStream outputStream = new FileOutputStream(toFile);
				byte[] bufer = new byte [1024];  
				int length; 
				while( (length = inputStream.read(bufer)) > 0) {
					outputStream.write(bufer, 0, length);  
					outputStream.flush();
				}
				outputStream.close();
				inputStream.close();
				result = true;
			} catch (IOException e) {
				Log.d("BaseFileService", "copy inputstream error!");
				throw e;
			}
		}
		
		return result;
    }
	
	/**
	 * Writes img in the given format and quality, and the finally block closes the stream even if
	 * compress fails. The result is false on every path, so callers cannot use it to detect
	 * success.
	 */
	public static boolean bitmapToFile(Bitmap img, String toImagePath, CompressFormat format, int compressQuality)throws IOException {
		
		boolean returnValue = false ;
		
		if( img != null && toImagePath != null) {
			FileOutputStream fileStream = null;
			try {
				fileStream = new FileOutputStream(toImagePath);
				img.compress(format, compressQuality, fileStream);
			} catch (FileNotFoundException e) {
				Log.d("BaseImageService", "bitmapToFile error!");
				throw e;
			} finally{
				if(fileStream != null) {
					fileStream.close();
				}
			}
		}
		
		return returnValue;
	}
	
	public static boolean isItemExisted(String path) {
		boolean isExisted = false ;
		
		if( path != null) {
			File item = new File(path);
			if(item != null) {
				isExisted = item.exists();
			}
		}
		
		return isExisted;
	}
	
	/**
	 * mkdirs creates missing parents too, and it returns false if the directory already exists or
	 * cannot be made.
	 */
	public static boolean createDirectory(String path)throws SecurityException {
		
		boolean directoryCreated = false ;
		
		if( path != null) {
			File dir = new File (path);
			if(dir != null) {
				try {
					directoryCreated = dir.mkdirs();
				} catch (SecurityException e) {
					Log.d("BaseFileService", "create directory error!");
					throw e;
				}
			}
		}
		
		return directoryCreated;
	}

	/**
	 * Inserts a MediaStore row for an existing file and returns its Uri, or null if the file is
	 * missing. A null title or description falls back to the file name, a dateTaken of 0 falls
	 * back to the current time, and a null type falls back to image/jpeg.
	 */
	public static Uri saveMediaEntry(Context context, String imagePath,String title,String description,long dateTaken,int orientation,Location loc,String imageType) {
        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        } else {
            ContentValues values = new ContentValues();

            if(title == null) {
            	title = file.getName();
            }
            
            if(description == null) {
            	description = file.getName();
            }
            
            if(dateTaken == 0) {
            	dateTaken = System.currentTimeMillis();
            }
            
            if(imageType == null) {
            	imageType = "image/jpeg";
            }
            
            values.put(Media.TITLE, title);
            values.put(Media.DISPLAY_NAME, title);
            values.put(Media.DESCRIPTION, description);
            values.put(Media.DATE_ADDED, dateTaken);
            values.put(Media.DATE_TAKEN, dateTaken);
            values.put(Media.DATE_MODIFIED, dateTaken);
            values.put(Media.MIME_TYPE, imageType);
            values.put(Media.ORIENTATION, orientation);
            File parent = file.getParentFile();
            // The bucket id is the hashCode of the lowercased parent path, so every file in one
            // folder lands in the same gallery bucket.
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            values.put(Media.BUCKET_ID, path.hashCode());
            values.put(Media.BUCKET_DISPLAY_NAME, name);
            values.put(Media.SIZE, file.length());
            if (loc != null) {
                values.put(Media.LATITUDE, loc.getLatitude());
                values.put(Media.LONGITUDE, loc.getLongitude());
            }
            // Stores the absolute file path in the "_data" column, so the provider row points at
            // the copied file.
            values.put("_data", imagePath);

            ContentResolver resolver = context.getContentResolver();
            return resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        }
    }
	
	public static void simpleToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

	protected void setupViews() {
	}

	@Override
    public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The cells are read back from linearLayout at the same indices the adapter used, and each
		// cell's PelreRo gets doSomethingLast before the activity is torn down.
		if( adapter != null) {
			if(adapter.getCount() != 0) {
				for (int i = 0; i < adapter .getCount(); i++) {
					SHSNSNewConfCellView cell = (SHSNSNewConfCellView) linearLayout.getChildAt(i);
					if (cell != null) {
						if( cell.mPelreRo != null) {
							((AbstractPelreRoImpl) cell.mPelreRo).doSomethingLast();
						}
					}
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Left empty so the default back handling is skipped; onKeyDown below calls finish for the
	 * back key instead.
	 */
	@Override
	public void onBackPressed() {
	}
	public void PHOTO_SHARE_onCreate(Bundle savedInstanceState) {
		mContext = this;
	}
	
	/**
	 * Rebuilds the cell list: it removes any old children, then adds each adapter item at its own
	 * index. Every cell after the first gets a top margin of -1dp, so neighbouring cells overlap
	 * by that amount.
	 */
	public void getSNSConf() {
		if( adapter== null) {
			adapter = new SHSNSSharesAdapter(mContext);
		}
				
		linearLayout = (LinearLayout)findViewById(R.id.midlayout_share);
		
		if (linearLayout.getChildCount() > 0) {
			linearLayout.removeAllViews();
		}
		
		for (int i = 0; i < adapter .getCount(); i++) {
			SHSNSNewConfCellView cell = (SHSNSNewConfCellView) adapter .getItem(i);
			LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if( i != 0) {
				layoutParam.setMargins(0, -DisplaySupport.dipToPx(mContext,1), 0, 0);
			}
			layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
			linearLayout.addView(cell, i, layoutParam);
		}
	}

	/**
	 * A network type is selected when its boolean in the "sns-select-session" preferences is true,
	 * and it is false by default. The result follows the order of R.array.sharer_type_list.
	 */
	protected List<String> getSelectedSNSType() {
		List<String> selectedSNSTypeList = new ArrayList<String>();
		TypedArray typeList =   getResources().obtainTypedArray(R.array.sharer_type_list);
		SharedPreferences sPrefs = mContext.getSharedPreferences("sns-select-session", 0);
		
		for( int i=0; i< typeList.length(); ++i){
			String type = typeList.getString(i);
			boolean bSeleted = sPrefs.getBoolean(type, false);
			if( bSeleted )
				selectedSNSTypeList.add(type);
		}
		
		return selectedSNSTypeList;
	}

	/**
	 * Sends to one network per call and advances postIndex; onUploadComplete calls this again, so
	 * the networks are sent one after another until the index reaches the list size and
	 * uploadFinish runs. proDialog and selectedSNSTypeList have to be set before the first call.
	 */
	protected void upPhoto() {
		proDialog.setProgress(postIndex);
		if (postIndex >= selectedSNSTypeList.size()) {
			uploadFinish();
		} else {
			final String type = selectedSNSTypeList.get(postIndex);
			proDialog.setMessage(String.format(getString(R.string.uploading), type));
			PelreRoFactory factory = new PelreRoFactory(mContext, type,this);
			PelreRo shareTacker = factory.getInstance();
			Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			String title = blogcontent.getText().toString().trim();
			// An empty or whitespace-only caption is replaced with the default share text.
			if (title.length() == 0) {
				title = getString(R.string.Have_shared_a_picture_from_Solvalix);
			}
			shareTacker.sendPhoto(imageUri.getPath(), title);
			postIndex++;
		}
	}
	
	@Override
	public void onLoginComplete(int resultType, String type, Bundle bundle) {
		// Only resultType 0 goes on, and the configuration screen opens only if that cell's
		// PelreRo reports didConfiguration.
		if( resultType == 0) {
			
			SHSNSNewConfCellView cell = (SHSNSNewConfCellView) linearLayout.getChildAt(selectedPos);
			PelreRo m_pelreRo = cell.mPelreRo;
			if (m_pelreRo.didConfiguration()) {
				Intent intent = new Intent();
				intent.setClass(this, SHSNSConfActivity.class);
				// The second setClass replaces the first, so SHSNSNewConfActivity is the screen
				// that is started.
				intent.setClass(this, SHSNSNewConfActivity.class);
				Bundle bl = new Bundle();
				bl.putString("BUNDLE_KEY_FINDFRIENDS_STYLE",m_pelreRo.getShareType());
				intent.putExtras(bl);
				Uri imageUri = ((Activity)mContext).getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onLogoutComplete(int status, String type) {
	}

	@Override
	public void onFriendFriendsListSuccess(String response, String type) {
	}

	@Override
	public void onFriendFriendsListFail(String response, String type) {
	}

	@Override
	public void onUploadStatus(String src, String type,int status) {
	}

	/**
	 * Each finished upload moves the sequence in upPhoto on to the next network.
	 */
	@Override
	public void onUploadComplete(String src, String type,int status) {
		upPhoto();
	}

	protected void uploadFinish() {
		proDialog.dismiss();
		Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if  (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	View.OnClickListener btnlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The selection is read fresh from preferences on every tap, and nothing is queued
			// when none is selected.
			selectedSNSTypeList = getSelectedSNSType();
			if (selectedSNSTypeList.size() == 0) {
				Toast.makeText(mContext, R.string.config_the_sns_first, Toast.LENGTH_SHORT).show();
				return;
			}

			// The work is handed to SKSharer with the photo path, caption and selected types, and
			// a dialog then tells the user it continues in the background; confirming the dialog
			// closes this screen.
			postIndex = 0;
			
			// start use share sdk
			SKSharer ss = SKSharer.getInstance(SKNewMainActivity.this);
			SKSharer.SKShareInfo si = new SKSharer.SKShareInfo();
			Uri imageUri = SKNewMainActivity.this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			si.setPhotoPath(imageUri.getPath());
			String title = blogcontent.getText().toString().trim();
			if (title.length() == 0) {
				title = getString(R.string.Have_shared_a_picture_from_Solvalix);
			}
			si.setTitle(title);
			si.setShareTypes(selectedSNSTypeList);
			ss.addSharer(si);
			
			// tell the user the upload goes on in the background
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.upload_background);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SKNewMainActivity.this.finish();
				}
			});
			builder.show();
			
			return;
		}
	};
	
	 double lat=0,lng=0;
	    
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		Log.d("sharedev-test", "onActivityResult");
		
		// Results other than RESULT_OK are ignored before selectedPos is used to pick the cell.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		SHSNSNewConfCellView cell = (SHSNSNewConfCellView) linearLayout.getChildAt(selectedPos);
		PelreRo pelreRo = cell.mPelreRo;
		
		switch (requestCode) {
		// The first request code forwards the real request and result codes to authorizeCallback,
		// the next two pass zeros with the data, and any other code is ignored.
		case 32665:
			pelreRo.authorizeCallback(requestCode, resultCode, data);
			break;
		case 363738:
			pelreRo.authorizeCallback(0, 0, data);
			break;
			
		case 383736:
			pelreRo.authorizeCallback(0, 0, data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Attaches the original file and builds an HTML body from the package name, appName and the
	 * export content string.
	 */
	private void sendByEmail(){
		String path = originPath;
		IntentSupport.startMailWithAttachmentIntent(this, String.format(getString(R.string.export_mail_subject), appName), String.format("<html><div><div><div><a href=\"https://market.android.com/details?id=%s\">&nbsp;%s</a> %s</div></div></div><div></div></html>", getPackageName(), appName, getString(R.string.export_mail_content)), path);
	}

	private void showDialog(Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.sharekit_download_instagram_first);
		// The positive button, labelled cancel, only closes the dialog, and the negative button,
		// labelled download, opens the store page for the Instagram package.
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent mIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id=com.instagram.android"));
				startActivity(mIntent);
			}
		});
		builder.show();
	}
}
