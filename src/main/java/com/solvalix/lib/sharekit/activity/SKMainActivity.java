/*
 * Shares a picture, received as a Uri in the launching Intent's EXTRA_STREAM, to the social
 * networks whose switches are saved in the "sns-select-session" preferences. On submit, the button
 * listener collects the selected types and builds an SKShareInfo from the photo path, the text (or
 * a default text) and those types. It hands this to SKSharer, then shows a dialog whose confirm
 * button closes the activity. The attention checkbox is stored through SessionScreen and adds or
 * removes a fixed tag in the text. upPhoto and onUploadComplete form a second, one-at-a-time
 * upload chain driven by postIndex.
 */
package com.solvalix.lib.sharekit.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalix.lib.sharekit.R;
import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;
import com.solvalix.lib.sharekit.util.SKInterfaceUtility;
import com.pelrero.diguo.SessionScreen;
import com.pelrero.diguo.PelreRo;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshare.profile.adapter.SHSNSSharesAdapter;
import com.raldefen.android.photoshare.profile.view.SHSNSConfCellView;
import com.raldefen.android.placeshare.GoogPlacesActivity;

import java.util.ArrayList;
import java.util.List;

public class SKMainActivity extends FActivity implements PelreRoCallback {

	private CheckBox attentionCheck;
	private EditText blogcontent;
	/**
	 * Mirrors the attention checkbox; it is restored from and saved through SessionScreen so the
	 * choice survives restarts.
	 */
	private boolean isAttention;
	TextView contentLength;
	ImageView imageToPost;
	Button buttonSubmit;
	private LinearLayout linearLayout ;
	private SHSNSSharesAdapter adapter ;
	private Context mContext ;
	    	private String locality ;		
	/**
	 * Position in selectedSNSTypeList of the next type upPhoto will send; reset to 0 on each
	 * submit.
	 */
	int postIndex = 0;
	List<String> selectedSNSTypeList;
	ProgressDialog proDialog = null;
	View.OnClickListener btnlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectedSNSTypeList = getSelectedSNSType();
			// With no network switched on, only a toast is shown and nothing is queued.
			if(selectedSNSTypeList.size() == 0){
				Toast.makeText(mContext, R.string.config_the_sns_first, Toast.LENGTH_SHORT).show();
			}else{				
				postIndex = 0;
				SKSharer sharer = SKSharer .getInstance(SKMainActivity.this);
				SKSharer.SKShareInfo info = new SKSharer.SKShareInfo();
				// The launching Intent must carry a Uri in EXTRA_STREAM; its path is used as the
				// photo's file path.
				Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				info.setPhotoPath(uri.getPath());
				String content = blogcontent.getText().toString().trim();
				// Blank or whitespace-only text is replaced by the default sharing message, so a
				// post never goes out empty.
				if(content.length() == 0){
					content = getString(R.string.Have_shared_a_picture_from_Solvalix);
				}
				info.setTitle(content);
				info.setShareTypes(selectedSNSTypeList);
				// The share is handed to SKSharer here; the activity does not wait for it and only
				// asks the user to confirm before finishing.
				sharer.addSharer(info);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.upload_background);
				builder.setPositiveButton( R.string.confirm,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				});
				builder.show();
			}
		}
	};
	/**
	 * Keeps lat and lng current; a disabled provider passes null, which leaves the last known
	 * coordinates unchanged.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		 	updateWithNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SKInterfaceUtility.setToFullScreen(this);
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_main_activity);
        SKInterfaceUtility.setUIDrawable(this);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);        
    	contentLength = (TextView) findViewById(R.id.text_contentlength);
        blogcontent = (EditText) findViewById(R.id.edittext_blogcontent);
        // Shows how many of 140 characters are left, e.g. 20 typed characters give 120;
        // afterTextChanged recomputes it on every edit.
        contentLength.setText(String.format(getString(R.string.msg_count), 140 - blogcontent.length()));
        blogcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contentLength.setText(String.format(getString(R.string.msg_count), 
                		140 - s.length()));
            }
        });
        buttonSubmit = (Button) findViewById(R.id.button_submit);
        buttonSubmit.setOnClickListener(btnlistener);
        
        // Sets mContext, which getSNSConf's adapter and the click listeners use, and applies the
        // saved attention state; blogcontent must already be bound because setIsAttentionText
        // edits it.
        PHOTO_SHARE_onCreate(savedInstanceState);

        Button btnlocation = (Button)findViewById(R.id.SHShareCamera_Button_Location);
        btnlocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        		Intent intent = new Intent();
        		intent.setClass(mContext, GoogPlacesActivity.class);
        		startActivity(intent);
			}
		});
        
        LinearLayout locationLayout = (LinearLayout)findViewById(R.id.SHShareCamera_RelativeLayout_Location);
        // Same view as btnlocation; it and its layout are hidden when the application delegate
        // reports location as unavailable.
        Button locationButton = (Button)findViewById(R.id.SHShareCamera_Button_Location);
        SKApplicationDelegate app = (SKApplicationDelegate)getApplication();
        if(!app.isLocationable()){
        	locationLayout.setVisibility(View.GONE);
        	locationButton.setVisibility(View.GONE);
        }
        
        // The back button stays hidden unless the application delegate supplies a drawable for it.
        if(app.getTopbarLeftButtonDrawable() != null){
        	Button backButton = (Button)findViewById(R.id.button_back);
        	backButton.setVisibility(View.VISIBLE);
        	backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
        }
        
        setupViews();
    }
    /**
     * Empty hook for subclasses, called as the last step of onCreate after every view is bound.
     */
    protected void setupViews(){
    	
    }
    @Override
    public void onResume(){
    	super.onResume();
        // imageToPost is null on the first resume and again after onStop clears it, so the preview
        // is reloaded only then. It is scaled for 100dp, and a failed load is printed and leaves
        // the preview blank.
        if(imageToPost == null){
	        imageToPost = (ImageView) findViewById(R.id.image_to_post);
	        imageToPost.setEnabled(false);
			Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			try {
				Bitmap bmp = BitmapSupport.loadBigImage(uri.getPath(), DisplaySupport.dipToPx(this, 100));
				imageToPost.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // Rebuilds the network list on each resume so switches changed elsewhere are shown.
        getSNSConf();
    }
    //////////////////////////图片分享
    public void PHOTO_SHARE_onCreate(Bundle savedInstanceState) {
    mContext = SKMainActivity.this ;
    attentionCheck = (CheckBox)findViewById(R.id.CheckBox_share_attention);
    getSNSConf();
	isAttention = SessionScreen.restore(this);
	setIsAttentionText();
	
    attentionCheck.setChecked(isAttention);
    attentionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	isAttention = isChecked ;
			SessionScreen.save(mContext, isAttention);
			setIsAttentionText();
        }
    });
    locality = SKInterfaceUtility.getLocality(lat, lng, mContext);
    }
    /**
     * When checked, the tag is appended only if the text lacks it; when unchecked, every
     * occurrence is removed, so toggling never duplicates it.
     */
    private  void setIsAttentionText(){
    	String atSolvalix = getString(R.string.at_solvalix);
        if(isAttention){

        	if(!blogcontent.getText().toString().contains(atSolvalix)){
        		blogcontent.getText().append(atSolvalix);
         	}
        }else{ 
        	String newContent = blogcontent.getText().toString();
     		blogcontent.setText(newContent.replace(atSolvalix, ""));

        }
    }
 	/**
 	 * Reuses the adapter if present, or creates a new one after onStop has dropped it. It empties
 	 * the layout first, then adds each cell with a separator only between cells, e.g. 3 cells get
 	 * 2 separators.
 	 */
 	public void getSNSConf(){
 		if(adapter == null)
 		 adapter = new SHSNSSharesAdapter(mContext);
 		 linearLayout = (LinearLayout)this.findViewById(R.id.midlayout_share);
       	
         if(linearLayout.getChildCount() > 0){
       	  linearLayout.removeAllViews();
         }
         for (int index = 0; index < adapter.getCount(); index++) {
            SHSNSConfCellView cellItem = (SHSNSConfCellView) adapter.getItem(index);
            linearLayout.addView(cellItem);
            if (index < adapter.getCount() -1 ) {
          	  LayoutInflater inf = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
          		View vLine = inf.inflate(R.layout.sh_separator, null);
          		linearLayout.addView(vLine);
   			}
         
         }
 	}
    /**
     * Walks sharer_type_list in order and keeps each type whose boolean key in the
     * "sns-select-session" preferences is true; missing keys count as false.
     */
    protected List<String> getSelectedSNSType() {
    	List<String> selectedTypeList = new ArrayList<String>();
    	TypedArray typeList = getResources().obtainTypedArray(R.array.sharer_type_list);
		SharedPreferences savedSession = mContext.getSharedPreferences("sns-select-session", MODE_PRIVATE);
		for(int i = 0;i < typeList.length();i++){
			String type = typeList.getString(i);
			if(savedSession.getBoolean(type, false)){
				selectedTypeList.add(type);
			}
		}
		return selectedTypeList;
    }
	/**
	 * Sends one photo per call. onUploadComplete calls it again, so with two types the calls send
	 * type 0 (postIndex 1), then type 1 (postIndex 2), then see 2 >= 2 and finish. It uses
	 * proDialog for progress and the per-type message.
	 */
	protected void upPhoto() {
		proDialog.setProgress(postIndex);
		if(postIndex>=selectedSNSTypeList.size()){
			uploadFinish();
		}else{
			String type = selectedSNSTypeList.get(postIndex);
			String uploading = getString(R.string.uploading);
			proDialog.setMessage(String.format(uploading, type));
			PelreRoFactory factory = new PelreRoFactory(mContext,type,this);
			PelreRo pelreRo = factory.getInstance();
			Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			String content = blogcontent.getText().toString().trim();
			if(content.length() == 0){
				content = getString(R.string.Have_shared_a_picture_from_Solvalix);
			}
			pelreRo.sendPhoto(uri.getPath(), content);
			postIndex++;
		}

	}
	@Override
	public void onLoginComplete(int resultCode, String src, Bundle request) {
		
	}
	@Override
	public void onLogoutComplete(int resultCode, String src) {
		
	}
	@Override
	public void onFriendFriendsListSuccess(String src, String friendsArray) {
		
	}
	@Override
	public void onFriendFriendsListFail(String src, String errorMsg) {
		
	}
	@Override
	public void onUploadStatus(String src, String status, int checkCode) {
	}
	/**
	 * The result code is not checked; any completion advances to the next type.
	 */
	@Override
	public void onUploadComplete(String src, String params,
			int resultCode) {
		upPhoto();
	}
	/**
	 * Ends the upload chain: closes the progress dialog, shows a success toast and closes the
	 * activity.
	 */
	protected void uploadFinish() {
		proDialog.dismiss();
		String successText = getString(R.string.upload_success);
		Toast.makeText(mContext, successText, Toast.LENGTH_LONG)
				.show();
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Drops the preview, adapter and list views so onResume and getSNSConf rebuild them when the
	 * screen returns.
	 */
	@Override
	protected void onStop(){
		super.onStop();
		if(imageToPost != null)
			imageToPost = null;
		if(adapter != null)
			adapter = null;
		if(linearLayout != null){
			linearLayout.removeAllViews();
			linearLayout = null;
		}
		System.gc();
	}
	private void updateWithNewLocation(Location location) {
		if (location != null) {
			 lat = location.getLatitude();
			 lng  = location.getLongitude();
	 	}
	}
	/**
	 * Both start at 0 until updateWithNewLocation receives a non-null Location.
	 */
	double lat = 0, lng = 0;
}
