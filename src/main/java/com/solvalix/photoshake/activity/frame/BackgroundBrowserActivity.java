/*
 * A two-column grid picker for frame backgrounds whose mode comes from the "requestCode" extra:
 * 2001 lists free backgrounds, 2002 grid backgrounds, and 2003 stick frames through a separate
 * adapter. Outside the "origin" location, when billing is supported and extra resources are not
 * yet downloaded, it starts the download service if it is not running. A background thread then
 * polls a cache flag and reloads the grid once the flag is set. A tap returns the choice through
 * setResult on the launching intent, or starts a purchase or restore for locked items. onResume
 * rebuilds the list and onPause recycles the grid's bitmaps.
 */
package com.solvalix.photoshake.activity.frame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.blundell.test.BillingHelper;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.common.util.Utility;
import com.solvalix.photoshake.adapter.frame.BackgroundBrowserAdapter;
import com.solvalix.photoshake.adapter.frame.BackgroundBrowserAdapterForStick;
import com.solvalix.photoshake.config.IapDownloadCacheInfo;
import com.solvalix.photoshake.data.FrameManager;
import com.solvalix.photoshake.data.StickFrame;
import com.solvalix.photoshake.download.DownloadService;
import com.solvalix.resmanager.activity.ResBatchActivity;
import com.solvalix.resmanager.constant.Define;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.photoshakelib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundBrowserActivity extends Activity implements
		OnItemClickListener {
	Button closeButton = null;
	GridView frameGridView = null;
	BackgroundBrowserAdapter adapter = null;
	BackgroundBrowserAdapterForStick sadapter = null;
	ProgressBar loadingProgressBar = null;
	/**
	 * The adapter for modes 2001 and 2002 is built with this same list instance, so it is cleared
	 * and refilled in place and never replaced; replacing it would leave the adapter showing the
	 * old list.
	 */
	List<String> frameAssetsPathList = new ArrayList<String>();
	/**
	 * Filled only in mode 2003 by loadImagePaths; onItemClick indexes it directly by grid
	 * position.
	 */
	List<StickFrame> stickList;
	int requestCode = 2001;

	private Context mContext;

	boolean bIapSupported;
	/**
	 * The value "origin" turns off all billing: gated backgrounds are returned without a purchase
	 * check, and locked stick frames do nothing when tapped.
	 */
	String photoShakeLoc;

	/**
	 * Registered with BillingHelper in onCreate, except at the "origin" location, and reacts to
	 * the string held in msg.obj. "need-purchase-again" re-requests the edit item.
	 * "need-update-ui" records both items as purchased and redraws the path grid. Any other value
	 * does nothing.
	 */
	public Handler mTransactionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				if (msg.obj.equals("need-purchase-again")) {
					BillingHelper.requestPurchase(mContext, "solvalix.ipf.photoshake.edit");
				} else if (msg.obj.equals("need-update-ui")) {
					BillingHelper.saveItemPurchased(mContext, "solvalix.ipf.photoshake.edit");
					BillingHelper.saveItemPurchased(mContext, "solvalix.ipf.photoshake.ads");
					
					super.handleMessage(msg);

					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if (msg.obj.equals("account-not-bound")) {

				}
			}
		}
	};
    protected OnClickListener closeButtonClick = new OnClickListener() {
        @Override
        public void onClick( View view) {
            BackgroundBrowserActivity.this.finish();
            overridePendingTransition( 0, R.anim.up_out);
        }
    };
    
	public static final int NEW_BATCH_NUM = 20;

	private IapDownloadCacheInfo iCacheInfo;

	/**
	 * Written on the UI thread in onDestroy and read by the polling thread; volatile makes the
	 * write visible there so the loop can stop.
	 */
	private volatile boolean mDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SHInterfaceUtility.setActivityFullScreen(this);
		SHInterfaceUtility.setActivityNoTittle(this);

		setContentView(R.layout.phoshake_background_browser_activity);

		mContext = this;

		// The intent extra decides the mode for the whole life of the activity; without it the
		// mode is 2001, free backgrounds.
		requestCode = getIntent().getIntExtra("requestCode",
				2001);

		iCacheInfo = new IapDownloadCacheInfo(this);

		photoShakeLoc = SolvalixSupport.getPhotoCollageLocation(this);

		setupViews();

		// setupViews runs first so the adapters exist before any download callback can refresh
		// them.
		if (!photoShakeLoc.equals("origin")) {
			bIapSupported = BillingHelper.isBillingSupported();
		
			if (BillingHelper.isBillingSupported()) {
				if (!iCacheInfo
						.getBoolean("iap-photoshake-background-downloaded")) {
					SHInterfaceUtility.simpleDialog(BackgroundBrowserActivity.this, "",
							getString(R.string.new_resources_downloading));

					ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					// Only the first 30 running services are searched for the download service.
					List<RunningServiceInfo> runningService = myManager
							.getRunningServices(30);

					boolean isServiceStart = false;

					for (RunningServiceInfo info : runningService) {
						if (info.service
								.getClassName()
								.equals("com.solvalix.photoshake.download.DownloadService")) {
							isServiceStart = true;
							break;
						}
					}

					// A download is started only when no instance of the service is found, so
					// reopening this screen during a download does not start a second one.
					if (isServiceStart == false) {
						String url = "http://www.resources.example/backgroundforiap.zip";

						Intent updateservice = new Intent(BackgroundBrowserActivity.this,
								DownloadService.class);
						updateservice.putExtra("downloadUrl", url);
						startService(updateservice);
					}

					// Created on the UI thread, so the reload and the adapter refresh run on the
					// main thread even though the polling thread sends the message.
					final Handler updateIAPResourceHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {

							super.handleMessage(msg);
							frameAssetsPathList.clear();
							loadImagePaths();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								sadapter.notifyDataSetChanged();
							}
						}
					};

					// poll until the download service marks the resources as downloaded
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The flag is checked every 3 seconds; an interrupted sleep is only
							// logged and polling continues until the flag is set or the activity
							// is destroyed.
							while (!mDestroyed && !iCacheInfo
									.getBoolean("iap-photoshake-background-downloaded")) {
								try {
									Thread.sleep(3000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// No message is sent after onDestroy, so the handler never touches the
							// views of a finished activity.
							if (!mDestroyed)
								updateIAPResourceHandler
										.sendMessage(new Message());
						}
					}).start();
				}
			}

			BillingHelper.setCompletedHandler(mTransactionHandler);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// loadImagePaths only appends, so without this clear every resume would duplicate all
		// entries.
		frameAssetsPathList.clear();
		loadImagePaths();

		if (requestCode != 2003) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (sadapter != null)
				sadapter.notifyDataSetChanged();
		}

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each attached grid child is treated as an ImageView with a BitmapDrawable. The
		// drawable's callback is detached and its bitmap recycled and cleared; onResume reloads
		// the list and notifies the adapter, which lets the grid draw again.
		int count = frameGridView.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView v = (ImageView) frameGridView.getChildAt(i);
			if (v != null && v.getDrawable() != null) {
				((BitmapDrawable) v.getDrawable()).setCallback(null);
				Bitmap bmp = ((BitmapDrawable) v.getDrawable()).getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					v.setImageBitmap(null);
				}
			}
		}
		Utility.gc();
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide-out animation, and the key is still passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition( 0, R.anim.up_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void setupViews() {
		closeButton = (Button) this
				.findViewById(R.id.frame_activity_close_button);
		closeButton.setOnClickListener(closeButtonClick);

		frameGridView = (GridView) this
				.findViewById(R.id.frame_activity_gridview);
		frameGridView.setScrollingCacheEnabled(false);
		frameGridView.setCacheColorHint(0000);

		frameGridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Sets the adapter's busy flag while the user touches or flings the grid; when
				// scrolling goes idle, the flag is cleared and setImages is called on the grid.
				if (adapter != null) {
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						adapter.mBusy = false;
						adapter.setImages(view);
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						adapter.mBusy = true;
						break;
					case OnScrollListener.SCROLL_STATE_FLING:
						adapter.mBusy = true;
						break;
					}
				} else {
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						sadapter.mBusy = false;
						sadapter.setImages(view);
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						sadapter.mBusy = true;
						break;
					case OnScrollListener.SCROLL_STATE_FLING:
						sadapter.mBusy = true;
						break;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		frameGridView.setClipToPadding(false);
		frameGridView.setNumColumns(2);
		frameGridView.setOnItemClickListener(this);

		// Mode 2003 uses the stick-frame adapter; every other mode uses the path adapter that
		// shares frameAssetsPathList.
		if (requestCode != 2003) {
			adapter = new BackgroundBrowserAdapter(this, frameAssetsPathList);
			frameGridView.setAdapter(adapter);
		} else {
			sadapter = new BackgroundBrowserAdapterForStick(this);
			frameGridView.setAdapter(sadapter);
		}
		loadingProgressBar = (ProgressBar) this
				.findViewById(R.id.frame_activity_progressbar);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In path modes the grid has one extra leading cell, so position 0 opens the resource
		// batch screen and position n maps to list index n - 1; for example, position 3 reads
		// frameAssetsPathList.get(2).
		if (requestCode != 2003) {
			if (position == 0) {
				Define.ResType resType = null;
				// 2001 maps to JIGFREE and 2002 to JIGTEMP; the type is passed by its string name.
				if (2001 == requestCode) {
					resType = Define.ResType.JIGFREE;
				} else if (2002 == requestCode) {
					resType = Define.ResType.JIGTEMP;
				}
				Intent intent = new Intent(BackgroundBrowserActivity.this,
						ResBatchActivity.class);
				intent.putExtra("RES_TYPE_KEY", resType.toString());
				startActivity(intent);
			} else {
				String assetsPath = frameAssetsPathList.get(position - 1);
				// Paths containing "new", which includes every file from the downloaded
				// newbackground folders, need the edit purchase unless the location is "origin".
				if (assetsPath.contains("new")) {
					if (photoShakeLoc.equals("origin")
							|| BillingHelper.didPurchased(this,
									"solvalix.ipf.photoshake.edit")) {
						// The result data is this activity's own launching intent with the chosen
						// path added as "frame_path".
						getIntent().putExtra("frame_path",
								assetsPath);
						setResult(Activity.RESULT_OK, getIntent());
						finish();
						overridePendingTransition( 0, R.anim.up_out);
					} else {
						// bNoAppRestore decides whether to start a fresh purchase or to restore an
						// earlier one.
						if (BillingHelper.bNoAppRestore()) {
							BillingHelper.requestPurchase(mContext,
									"solvalix.ipf.photoshake.edit");
						} else {
							BillingHelper.requestRestore(mContext,
									"solvalix.ipf.photoshake.edit");
						}
					}
				} else {
					getIntent().putExtra("frame_path", assetsPath);
					setResult(Activity.RESULT_OK, getIntent());
					finish();
                    overridePendingTransition( 0, R.anim.up_out);
				}
			}
		} else {
			// Stick mode has no leading cell, so the position indexes stickList directly.
			StickFrame data = stickList.get(position);
			if (data.isbIap() == false) {
				getIntent().putExtra("stick_frame_color",
						data.getColor());

				// The image id is sent only for image-backed frames; color, border id and index
				// are always sent.
				if (data.isbImgBg())
					getIntent().putExtra("stick_frame_image", data.getImgId());
				getIntent().putExtra("stick_frame_cell", data.getBorderId());
				getIntent().putExtra("stick_frame_index", position);
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				overridePendingTransition( 0, R.anim.up_out);	
			} else {
				if (photoShakeLoc.equals("origin")) {

				} else {
					if (BillingHelper.bNoAppRestore()) {
						BillingHelper.requestPurchase(mContext,
								"solvalix.ipf.photoshake.edit");
					} else {
						BillingHelper.requestRestore(mContext,
								"solvalix.ipf.photoshake.edit");
					}
				}
			}
		}
	}

	/**
	 * Appends to frameAssetsPathList without clearing it, so callers clear it first; mode 2003
	 * instead replaces stickList. An IOException is only logged and leaves the list as filled so
	 * far.
	 */
	public void loadImagePaths() {
		try {
			List<String> list;

			if (2001 == requestCode) {
				list = FrameManager.getInstance().getFreeFrameList(this, true);

				if (iCacheInfo
						.getBoolean("iap-photoshake-background-downloaded")) {
					File backgroundfile = new File(
							Environment.getExternalStorageDirectory()
									+ "/.FotoShakeRes/.res/backgroundforiap/freebackground/newbackground");
					File iconfile = new File(
							Environment.getExternalStorageDirectory()
									+ "/.FotoShakeRes/.res/backgroundforiap/freebackground/newicon");
					// Both folders must exist as directories, but only the background folder is
					// listed.
					if (backgroundfile.exists() && iconfile.exists()
							&& backgroundfile.isDirectory()
							&& iconfile.isDirectory()) {
						List<String> newList = getFileList(backgroundfile);
						// Interleaves new files with the bundled ones. For bundled [A,B,C] and new
						// [x,y,z,w]: x goes to index 1, then y to 3, then z to 5, and w is
						// appended, giving [A,x,B,y,C,z,w]. After k inserts the index is 2k+1 and
						// the list size is n+k, with k < n, so each insert index stays within
						// bounds. Files already present are skipped.
						int jiange = 1;
						int insertSize = list.size();

						// interleave downloaded backgrounds with the bundled ones
						for (int i = 0; i < newList.size(); i++) {
							String fileName = newList.get(i);

							if (!list.contains(fileName)) {
								if (insertSize > 0) {
									list.add(jiange, fileName);
									insertSize--;
									jiange = jiange + 2;
								} else {
									list.add(fileName);
								}
							}
						}
					}
				}

				for (String s : list)
					frameAssetsPathList.add(s);
			} else if (2002 == requestCode) {

				list = FrameManager.getInstance().getModelFrameList(this, true);

				if (iCacheInfo
						.getBoolean("iap-photoshake-background-downloaded")) {
					File backgroundfile = new File(
							Environment.getExternalStorageDirectory()
									+ "/.FotoShakeRes/.res/backgroundforiap/gridbackground/newbackground");
					File iconfile = new File(
							Environment.getExternalStorageDirectory()
									+ "/.FotoShakeRes/.res/backgroundforiap/gridbackground/newicon");
					if (backgroundfile.exists() && iconfile.exists()
							&& backgroundfile.isDirectory()
							&& iconfile.isDirectory()) {
						// Same interleaving as the free-background branch, applied to the grid
						// background folders.
						List<String> newList = getFileList(backgroundfile);
						int jiange = 1;
						int insertSize = list.size();

						for (int i = 0; i < newList.size(); i++) {
							String fileName = newList.get(i);

							if (!list.contains(fileName)) {
								if (insertSize > 0) {
									list.add(jiange, fileName);
									insertSize--;
									jiange = jiange + 2;
								} else {
									list.add(fileName);
								}
							}
						}
					}
				}

				for (String s : list)
					frameAssetsPathList.add(s);
			} else {
				stickList = FrameManager.getInstance().getStickFrameList(this,
						true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns absolute paths in the order listFiles gives them, which is not sorted. The result is
	 * an empty list when the path is not a directory and null when the directory cannot be listed.
	 */
	public static List<String> getFileList(File path) {
		List<String> fileList = new ArrayList<String>();
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			if (files == null) {
				fileList = null;
			} else {
				for (int i = 0; i < files.length; i++) {
					fileList.add(files[i].getAbsolutePath());
				}
			}
		}
		return fileList;
	}

}
