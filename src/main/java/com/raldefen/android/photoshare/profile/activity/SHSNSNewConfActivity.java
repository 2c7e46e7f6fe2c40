/*
 * Lets the user log in to a chosen sharing service and post the image passed as EXTRA_STREAM with
 * a text caption. onCreate builds a PelreRo from the type string extra through PelreRoFactory. If
 * that PelreRo is already configured, the posting controls are shown; otherwise login starts, and
 * for some types a background network check runs first. PelreRo reports back through the
 * PelreRoCallback methods, which switch the login/logout button tag, record a logged-in flag per
 * type in two SharedPreferences files, and show or hide the share controls. onResume loads the
 * preview thumbnail on a worker thread and hands it to the main thread through mHandler.
 */
package com.raldefen.android.photoshare.profile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalix.lib.sharekit.util.SKInterfaceUtility;
import com.solvalix.lib.sharekitui.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.SessionScreen;
import com.pelrero.diguo.PelreRo;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.DisplaySupport;

import java.util.Timer;
import java.util.TimerTask;

public class SHSNSNewConfActivity  extends FActivity  implements PelreRoCallback{
	private Context mContext ;
	private String mtype;
	private CheckBox attentionCheck;
	private boolean isAttention;
	private EditText blogcontent;
	/**
	 * Message codes posted by NetworkVerifyThread to NetworkVerifyHandler; only MSG_VERIFYOK leads
	 * on to login.
	 */
	private static final int MSG_VERIFYOK=9501,MSG_VERIFYNO=9502;
	private Button loginBtn;
	ImageView imageToPost;
	Bitmap iconBitmap;
	/**
	 * Created on the main thread, so handleMessage runs there; the empty message from the loader
	 * thread only signals that iconBitmap is ready. The null check covers the view being cleared
	 * in onStop before the load finishes.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (iconBitmap != null && imageToPost != null) {
				imageToPost.setImageBitmap(iconBitmap);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// imageToPost is null on the first resume and again after onStop clears it, so the view
		// lookup and thumbnail load repeat each time the activity returns from being stopped.
		if (imageToPost == null) {
			imageToPost = (ImageView) findViewById(R.id.image_to_post);
			imageToPost.setEnabled(false);

			final Uri uri = (Uri) getIntent().getParcelableExtra(
					Intent.EXTRA_STREAM);
			// load the preview thumbnail off the UI thread
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Decodes the file at the stream Uri's path, sized to 80 dp converted to
						// pixels; any exception, including one from a missing extra, is caught and
						// printed, leaving the preview empty.
						iconBitmap = BitmapSupport.loadBigImage(
								uri.getPath(),
								DisplaySupport.dipToPx(mContext, 80));
						mHandler.sendMessage(new Message());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sh_sharenewconf_layout);
		
		
		SKInterfaceUtility.setUIDrawable(this);
		
		contentLength = (TextView) findViewById(R.id.text_contentlength);
		blogcontent = (EditText) findViewById(R.id.edittext_blogcontent);
		// Shows the characters left out of 140; for example, 25 typed characters give 115. The
		// watcher below recomputes this after every edit, so the appended tag text also lowers the
		// count.
		contentLength.setText(
				String.format(getString(R.string.msg_count), 140-blogcontent.length()));
		blogcontent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				contentLength.setText(
						String.format(
								getString(R.string.msg_count)
								, 140-s.length()
								));
				
			}
		});
		
		
		attentionCheck = (CheckBox) findViewById(R.id.CheckBox_share_attention);
		isAttention = SessionScreen.restore(this);
		isAttention = true;
		// This runs before the change listener is attached, so the tag text is applied to the
		// caption at start without saving the choice.
		setIsAttentionText();
		attentionCheck.setChecked(isAttention);
		// Each toggle saves the choice through SessionScreen and then adds or removes the tag text
		// in the caption.
		attentionCheck.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isAttention = isChecked;
				SessionScreen.save(mContext, isAttention);
				setIsAttentionText();
			}
		});
		// The type string both titles the screen and selects the PelreRo implementation;
		// getExtras() must be non-null, so the activity has to be started with this extra.
		mtype=getIntent().getExtras().getString("BUNDLE_KEY_FINDFRIENDS_STYLE");
		
		TextView titleView = (TextView) findViewById(R.id.title_textview);
		titleView.setText(mtype);
		
		Button leftButton = (Button) findViewById(R.id.button_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		findViewById(R.id.button_submit).setOnClickListener(sendlistener);
		PelreRoFactory factory=new PelreRoFactory(mContext,mtype,this);
		mPelreRo=factory.getInstance();
		// The same Runnable and Handler instances are reused for every network check this screen
		// starts.
		verifyThread=new NetworkVerifyThread();
		verifyHandler=new NetworkVerifyHandler();
		loginBtn=(Button) SHSNSNewConfActivity.this.findViewById(R.id.SHSNSConf_Button_login);
		// When there is no configuration, the button is tagged "tag_login" and login begins at
		// once. For the type matching R.string.twitter, a progress dialog is shown and
		// NetworkVerifyThread checks the network first; login then happens only from
		// NetworkVerifyHandler when the check passes.
		if(mPelreRo.didConfiguration()==false){
			loginBtn.setText(R.string.login);
			loginBtn.setTag("tag_login");
			if(mPelreRo.getShareType().equals(mContext.getString(R.string.facebook))){
				mPelreRo.login(mContext);
			}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.tumblr))){
				mPelreRo.login(mContext);
			}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.qq_space))){
				mPelreRo.login(mContext);
			}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.twitter))){
				prDialog=null;
				prDialog = new ProgressDialog(mContext);
				prDialog.setTitle(getString(R.string.warning));
				prDialog.setIndeterminate(true);
				prDialog.setProgressStyle(0);
				prDialog.setMessage(getString(R.string.network_work));
				prDialog.show();
				new Thread(verifyThread).start();
			}else{
				mPelreRo.login(mContext);
			}
			
		}else{
			// Already configured: the button becomes logout and the three share controls are made
			// visible.
			loginBtn.setText(R.string.logout);
			loginBtn.setTag("tag_logout");
			findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
			findViewById(R.id.button_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.uplayout3_share).setVisibility(View.VISIBLE);
		}
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set in onCreate and in the login and logout callbacks picks the action.
				// "tag_login" starts login, where every type other than the three compared first
				// goes through the network check. Any other tag logs out and closes the screen.
				if(v.getTag().equals("tag_login")){
					if(mPelreRo.getShareType().equals(mContext.getString(R.string.facebook))){
						mPelreRo.login(mContext);
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.tumblr))){
						mPelreRo.login(mContext);
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.qq_space))){
						mPelreRo.login(mContext);
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.twitter))){
						prDialog=null;
						prDialog = new ProgressDialog(mContext);
						prDialog.setTitle(getString(R.string.warning));
						prDialog.setIndeterminate(true);
						prDialog.setProgressStyle(0);
						prDialog.setMessage(getString(R.string.network_work));
						prDialog.show();
						new Thread(verifyThread).start();
					}else{
						prDialog=null;
						prDialog = new ProgressDialog(mContext);
						prDialog.setTitle(getString(R.string.warning));
						prDialog.setIndeterminate(true);
						prDialog.setProgressStyle(0);
						prDialog.setMessage(getString(R.string.network_work));
						prDialog.show();
						new Thread(verifyThread).start();
					}
					
				}else{
					mPelreRo.logout(mContext);
					finish();
				}
			}
		});
		
		// After a 300 ms delay on a Timer thread, toggles the soft keyboard so it opens for the
		// caption field.
		if (blogcontent.getVisibility() == View.VISIBLE) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					InputMethodManager inputMgr = (InputMethodManager) blogcontent
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputMgr.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}, 300);
		}
		
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the reference makes the next onResume look the view up again and reload the
		// thumbnail.
		if (imageToPost != null) {
			imageToPost = null;
		}
	}
	@Override
	protected void onDestroy() {
		((AbstractPelreRoImpl)mPelreRo).doSomethingLast();
		// Frees the thumbnail's pixels as the activity ends.
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
			iconBitmap = null;
			System.gc();
		}
		((AbstractPelreRoImpl)mPelreRo).doSomethingLast();
		super.onDestroy();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are forwarded. Request 32665 passes its own codes through, while
		// the other two pass zeros along with the data.
		if(resultCode==RESULT_OK){
			if(requestCode==32665){
				mPelreRo.authorizeCallback(requestCode, resultCode, data);
			}else if(requestCode==363738){	
				mPelreRo.authorizeCallback(0, 0, data);
			}else if(requestCode==383736){	
				mPelreRo.authorizeCallback(0, 0, data);
			}
		}
		
	}
	
	Button buttonSubmit;
	TextView contentLength;
	private ProgressDialog progressDialog, prDialog;
	
	/**
	 * Posts the stream file with the trimmed caption, or a stock message when the caption is
	 * empty. It then shows a cancelable uploading dialog, created once and reused, which
	 * onUploadComplete dismisses.
	 */
	View.OnClickListener sendlistener = new View.OnClickListener() {
		@Override
	    public void onClick(View v) {
			Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		 	String textContent = blogcontent.getText().toString().trim();
			if (textContent.length() == 0) {
				textContent=getString(R.string.Have_shared_a_picture_from_Solvalix);
			}
			mPelreRo.sendPhoto(uri.getPath(), textContent);
			
			if(progressDialog==null)
				progressDialog=new ProgressDialog(mContext);
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setMessage(String.format(getString(R.string.uploading),mtype));
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
	    }
	};
	
	private PelreRo mPelreRo;
	@Override
	public void onLoginComplete(int errorno,String type,Bundle result) {
		// errorno 0 means success, 1 means a service error shown in a dialog, and any other value
		// closes the screen with nothing changed.
		String Rserver="";
		if(errorno == 0){
			if (prDialog != null && prDialog.isShowing()) {
				prDialog.dismiss();
			}
		}else if(errorno == 1){
			Rserver="error";
		}else{
			finish();
			return;
		}
		if ( Rserver.contains("error")) {
			SKInterfaceUtility.simpleDialog(this, getString(R.string.warning), getString(R.string.st_service_err));
		} else {
			loginBtn.setText(R.string.logout);
			loginBtn.setTag("tag_logout");
			loginBtn.setVisibility(View.VISIBLE);
			// The logged-in flag is stored under the type string in both preference files;
			// onLogoutComplete writes false to the same keys.
			SharedPreferences sessionpre= mContext.getSharedPreferences("sns-select-session",Activity.MODE_PRIVATE);
			SharedPreferences.Editor mEditor=sessionpre.edit();
			mEditor.putBoolean(mtype, true);
			mEditor.commit();
			sessionpre= mContext.getSharedPreferences("snsconf-session",Activity.MODE_PRIVATE);
			mEditor=sessionpre.edit();
			mEditor.putBoolean(mtype, true);
			mEditor.commit();
			
			findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
			findViewById(R.id.button_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.uplayout3_share).setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void onLogoutComplete(int errorno,String type) {
		if (prDialog != null && !prDialog.isShowing()) {
			prDialog.dismiss();
		}
		// On a successful logout, the button returns to login and the share controls are hidden;
		// on failure, the current state is kept and a warning is shown.
		if(errorno!=0){
			SKInterfaceUtility.simpleDialog(this, getString(R.string.warning), getString(R.string.st_service_err));
		}else{
			loginBtn.setText(R.string.login);
			loginBtn.setTag("tag_login");
			
			SharedPreferences sessionpre= mContext.getSharedPreferences("sns-select-session",Activity.MODE_PRIVATE);
			SharedPreferences.Editor mEditor=sessionpre.edit();
			mEditor.putBoolean(mtype, false);
			mEditor.commit();
			sessionpre= mContext.getSharedPreferences("snsconf-session",Activity.MODE_PRIVATE);
			mEditor=sessionpre.edit();
			mEditor.putBoolean(mtype, false);
			mEditor.commit();
			findViewById(R.id.layout_share).setVisibility(View.GONE);
			findViewById(R.id.button_submit).setVisibility(View.GONE);
			findViewById(R.id.uplayout3_share).setVisibility(View.GONE);
		}
	}
	@Override
	public void onUploadComplete(String Src, String type, int status) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// runOnUiThread makes the toast run on the main thread, whichever thread delivers this
		// callback.
		if(status==0){
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
		    		Toast.makeText(mContext,String.format(mContext.getString(R.string.share_success),mtype), Toast.LENGTH_LONG).show();
				}
			});
		}else{
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
		    		Toast.makeText(mContext,String.format(mContext.getString(R.string.share_fail),mtype), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Upload progress is ignored; onUploadComplete is the only upload callback acted on.
	 */
	@Override
	public void onUploadStatus(String Src, String type,
			int status) {
		
	}
	private NetworkVerifyThread verifyThread;
	private NetworkVerifyHandler verifyHandler;
	private boolean mNetworkVerify;
	/**
	 * Runs on a plain thread because verifytheNetWork blocks; the result is passed to
	 * verifyHandler so that login runs on the main thread.
	 */
	private class NetworkVerifyThread implements Runnable{
		public void run() {
			mNetworkVerify=mPelreRo.verifytheNetWork();
			prDialog.dismiss();
			Message msg=new Message();
			if(mNetworkVerify){
				msg.what=MSG_VERIFYOK;
				verifyHandler.sendMessage(msg);
			}else{
				msg.what=MSG_VERIFYNO;
				verifyHandler.sendMessage(msg);
			}
		}		
	}
	private class NetworkVerifyHandler extends Handler{
		/**
		 * A failed check only closes the dialog; the user can press the login button again.
		 */
		public void handleMessage(Message msg) {
			prDialog.dismiss();
			super.handleMessage(msg);
			if(msg.what==MSG_VERIFYOK){	
				mPelreRo.login(mContext);
			}
		}
	}
	/**
	 * With attention on, the tag string is appended once and skipped if already present; with it
	 * off, every occurrence is removed. Editing the text fires the TextWatcher, so the count
	 * updates, and the cursor always moves to the start.
	 */
	private void setIsAttentionText() {
		String atSolvalix = getString(R.string.at_solvalix);
		if (isAttention) {
			if (!blogcontent.getText().toString().contains(atSolvalix)) {
				blogcontent.getText().append(atSolvalix);
			}
		} else {
			String newContent = 
				blogcontent.getText().toString();
			 blogcontent.setText(newContent.replace(atSolvalix, ""));
		}
		blogcontent.setSelection(0);
	}
	/**
	 * Friend list results are not used on this screen.
	 */
	@Override
	public void onFriendFriendsListSuccess(String ids, String type) {
		
	}
	@Override
	public void onFriendFriendsListFail(String message, String type) {
		
	}
}
