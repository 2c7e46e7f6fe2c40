/*
 * Lets the user browse camera types in a gallery, shows the selected one's name, description and
 * preview image, downloads and unzips its resources when needed, and makes it the active camera. A
 * gallery selection fades the main layout out, and the fade's end starts a background task that
 * decodes the preview and then refills and slides the layout back in. Downloading runs through
 * SiteFileFetch, which reports back through the delegate methods, and on success the type is
 * marked downloaded in preferences. The selected camera is held in currentCamera, which the
 * selection, download, task and use handlers all read.
 */
package com.raldefen.android.fotolrcscommon.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.animation.AnimationSupport;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.http.SiteFileFetch;
import com.raldefen.android.common.http.SiteFileFetchDelegate;
import com.raldefen.android.common.http.SiteInfoBean;
import com.raldefen.android.common.support.ZipSupport;
import com.raldefen.android.fotolrcscommon.R;
import com.raldefen.android.fotolrcscommon.adapter.ACCameraChooseIconListAdapter;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraInfoBean;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraListLoader;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.fotolrcscommon.image.ImageLoader;
import com.raldefen.android.fotolrcscommon.view.TopBarTitleView;

import java.io.File;
import java.io.IOException;
import java.util.List;


public class ACCameraChooseActivity extends FActivity  implements AdapterView.OnItemSelectedListener, Animation.AnimationListener,SiteFileFetchDelegate{
	private static final String host = "http://camera-assets.example/CameraAll/";
	private List<ACCameraInfoBean> cameraList = null;
	private ACCameraChooseIconListAdapter iconAdapter = null;
	
	private TopBarTitleView topbar = null;
	private LinearLayout mainLayout = null;
	private TextView titleTextView = null;
	private ImageView cameraImageView = null;
	private TextView descriptionTextView = null;
	private Button downloadButton = null;
	private Gallery iconGallery = null;
	
	/**
	 * Camera last chosen in the gallery; it stays null until the first selection callback.
	 */
	private ACCameraInfoBean currentCamera = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accamera_choose_activity);
		setupview();
	}
	private void setupview(){
		topbar = (TopBarTitleView)findViewById(R.id.camera_choose_topBarTitleView);
		topbar.setTitle(getString(R.string.camera_list));
		topbar.setRightButtonTittle(getString(R.string.use));
		topbar.setRightButtonOnClick(useButtonClick);
		mainLayout = (LinearLayout)findViewById(R.id.camera_choose_main_layout);
		
		titleTextView = (TextView)findViewById(R.id.camera_choose_textView_title);
		cameraImageView = (ImageView)findViewById(R.id.camera_choose_imageView_camera);
		descriptionTextView = (TextView)findViewById(R.id.camera_choose_textView_description);
		downloadButton = (Button)findViewById(R.id.camera_choose_button_download);
		downloadButton.setOnClickListener(downloadButtonClick);
		
		iconGallery = (Gallery)findViewById(R.id.camera_choose_gallery_camera_icon);
		cameraList = ACCameraListLoader.getCameraList(this);
		iconAdapter = new ACCameraChooseIconListAdapter(this,cameraList);
		
		
		iconGallery.setAdapter(iconAdapter);
		iconGallery.setOnItemSelectedListener(this);
		// With this off, only the item where a fling stops fires onItemSelected, so items passed
		// over do not each start a fade and an image decode.
		iconGallery.setCallbackDuringFling(false);
		
		// Runs after the adapter is attached, so the selection index refers to a populated
		// gallery.
		setDefaultCamera();
	}
	private  void setDefaultCamera(){
		SharedPreferences preference = getSharedPreferences("ACCameraType_Default_Camera_Type_Key", MODE_PRIVATE);
		// The preferences file and the key use the same string, and the normal camera type is the
		// fallback when nothing was saved by the use button.
		int cameraTypeId = preference.getInt("ACCameraType_Default_Camera_Type_Key", ACCameraType.ACCameraTypeNormal.getCameraTypeId());
		int index = 0;
		// If no camera matches, the loop leaves index equal to size, and the check below then
		// leaves the gallery on its own initial item.
		for(index = 0;index<cameraList.size();index++){
			ACCameraInfoBean c = cameraList.get(index);
			if(cameraTypeId == c.getType()){
				break;
			}
		}
		if(index<cameraList.size()){
			iconGallery.setSelection(index,false);
			
		}
	}
	/**
	 * The download button shows only for cameras not yet downloaded, and the top bar's use button
	 * is enabled only for downloaded ones, so a camera cannot be used before its resources exist.
	 */
	private void setCameraInfo(ACCameraInfoBean camera){
		titleTextView.setText(camera.getName());
		descriptionTextView.setText(camera.getDesc());
		if(camera.isDownloaded()){
			downloadButton.setVisibility(View.INVISIBLE);
		}else{
			downloadButton.setVisibility(View.VISIBLE);
		}
		topbar.setRightButtonEnabled(camera.isDownloaded());
	}
	public void onItemSelected(AdapterView<?> arg0, View arg1, int index,
			long arg3) {
		// Selecting the camera that is already current does nothing, which avoids replaying the
		// fade and reload.
		if (!cameraList.get(index).equals(currentCamera)) {
			iconAdapter.selectedPosition = index;
			iconAdapter.notifyDataSetChanged();
			currentCamera = cameraList.get(index);

			// fade out, then load the new camera in onAnimationEnd
			Animation outAnim = AnimationSupport.newAlphaOutAnimation();
			outAnim.setDuration(200);
			// Keeps the layout invisible after the fade until the slide-in animation in the task
			// replaces it.
			outAnim.setFillAfter(true);
			outAnim.setAnimationListener(this);
			mainLayout.startAnimation(outAnim);
		}
	}
	private void download(){
		dialog = DialogSupport.newProgressDialog(this, getString(R.string.download), "");
		dialog.setProgress(0);
		dialog.setCancelable(false);
	    // Cancelling stops and interrupts the fetch and drops the reference; the dialog cannot be
	    // dismissed any other way because it is not cancelable.
	    dialog.setButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				_fileFetch.siteStop();
				_fileFetch.interrupt();
				_fileFetch = null;
			}
		});
	    dialog.show();
		
		// The file is stored under the UI folder root with the camera's resource path as its name,
		// which is where fileFetchingdidComplete looks for it to unzip.
		_siteInfo = new SiteInfoBean(host+currentCamera.getDownloadPath(), ImageLoader.UIFolderRoot().getAbsolutePath(), currentCamera.getResourcePath(), 1);
        try {
			_fileFetch = new SiteFileFetch(_siteInfo, this);
			_fileFetch.start();
		} catch (IOException e) {
			e.printStackTrace();
			_fileFetch = null;
			fileFetchingError();
		}
        
	}
	public void fileFetchingWillStart(long filesize) {
		dialog.setMax((int)filesize);
	}
	public void fileFetchingProgress(long filesize, long currentsize) {
		// The maximum is reset on every update, so the bar follows the size reported with each
		// callback.
		dialog.setMax((int)filesize);
		dialog.setProgress((int)currentsize);
	}
	public void fileFetchingdidComplete() {
		// Decompresses the downloaded archive in place; on failure it takes the error path and
		// returns before the camera is recorded as downloaded.
		try {
			ZipSupport.decompress(new File(ImageLoader.UIFolderRoot(),currentCamera.getResourcePath()));
		} catch (Exception e) {
			e.printStackTrace();
			_fileFetch = null;
			fileFetchingError();
			return;
		}
		dialog.dismiss();
		_fileFetch = null;
		_siteInfo = null;
		dialog = null;
		System.gc();
		// Records the download in a separate preferences file keyed by the type id as a string;
		// the downloaded flag takes the result of commit, so a failed write leaves the camera
		// marked as not downloaded, and setCameraInfo then updates the buttons.
		SharedPreferences sp = getSharedPreferences("FOTOLRCS_CAMERA_LIST_DEFAULTS_KEY", MODE_PRIVATE);
		SharedPreferences.Editor ed  = sp.edit();
		ed.putBoolean(String.valueOf(currentCamera.getType()), true);
		currentCamera.setDownloaded(ed.commit());
		setCameraInfo(currentCamera);

	}
	public void fileFetchingError() {
		dialog.dismiss();
		Toast.makeText(this, getString(R.string.download_error), Toast.LENGTH_LONG).show();
	}
	public void onNothingSelected(AdapterView<?> arg0) {

		
	}
	public void onAnimationEnd(Animation animation) {
		// Only the fade-out registers this listener, so the slide-in started by the task does not
		// trigger another load.
		new MyAsyncTask().execute(new Object[1]);
	}
	public void onAnimationRepeat(Animation animation) {
	}
	public void onAnimationStart(Animation animation) {
	}
	/**
	 * Maps the current type id to a camera type, installs a matching adapter on the application,
	 * saves the type as the default that setDefaultCamera restores next time, and opens the
	 * camera.
	 */
	private View.OnClickListener useButtonClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			ACCameraType cameraType = ACCameraType.cameraTypeFromId(currentCamera.getType());
			ACCameraAdapter adapter = ACCameraAdapter.createAdapterByType(ACCameraChooseActivity.this,cameraType);
			SolvalixCSApp app = (SolvalixCSApp)getApplication();
			app.setCurrentAdapter(adapter);
			SharedPreferences preference = getSharedPreferences("ACCameraType_Default_Camera_Type_Key", MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("ACCameraType_Default_Camera_Type_Key", currentCamera.getType());
			editor.commit();
			adapter.showCamera(true);
		}
	};
	private View.OnClickListener downloadButtonClick = new View.OnClickListener(){

		public void onClick(View v) {
			download();
		}
	};
	private ProgressDialog dialog = null;
    private SiteInfoBean _siteInfo = null;
    private SiteFileFetch _fileFetch = null;
	/**
	 * Decodes the preview image from the app assets off the main thread and hands it over through
	 * publishProgress, so the views are updated on the UI thread; if decoding throws, nothing is
	 * published and the layout stays faded out.
	 */
	private class MyAsyncTask extends  AsyncTask<Object, Bitmap, Object>{

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				Bitmap image = BitmapFactory.decodeStream(getAssets().open(currentCamera.getImagePath()));
				publishProgress(new Bitmap[]{image});
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			setCameraInfo(currentCamera);
			cameraImageView.setImageBitmap(values[0]);
			// Starting this animation replaces the fill-after fade, so the layout becomes visible
			// again as it slides into place.
			Animation a = AnimationSupport.newTranslateAnimationToSelf(-0.2f, 0.0f, 0.0f, 0.0f);
			a.setDuration(100);
			mainLayout.startAnimation(a);
		}
	}
	
}
