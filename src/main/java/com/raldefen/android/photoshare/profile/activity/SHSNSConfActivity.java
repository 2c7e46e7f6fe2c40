/*
 * A screen that connects or disconnects one sharing service, whose type string comes from the
 * launching intent. onCreate gets a PelreRo from PelreRoFactory with this activity as its
 * callback, and labels one button login or logout from didConfiguration, keeping the mode in the
 * button's tag. A press shows a spinner dialog and then logs in directly, runs a network check on
 * a worker thread whose result reaches NetworkVerifyHandler before login, or logs out. The
 * completion callbacks dismiss the dialog, flip the button and save the state under the type key
 * in two SharedPreferences files.
 */
package com.raldefen.android.photoshare.profile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvalix.lib.sharekit.util.SKInterfaceUtility;
import com.solvalix.lib.sharekitui.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRo;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.raldefen.android.common.activity.FActivity;

public class SHSNSConfActivity extends FActivity implements PelreRoCallback{

    private PelreRo mPelreRo = null; 
    private Context mContext = null;  
    private Button loginBtn;
    private ProgressDialog prDialog;
    
    /**
     * One Runnable is shared by every login press; each press starts a new Thread around it.
     */
    private NetworkVerifyThread verifyThread = null;
    private NetworkVerifyHandler verifyHandler = null;
    private String mtype;
    /**
     * Written by the worker thread and read only there, right after the check.
     */
    private boolean mNetworkVerify;
   
    /**
     * Message codes from the worker to the handler; only MSG_VERIFYOK leads to a login.
     */
    private static final int MSG_VERIFYOK =9501;
    private static final int MSG_VERIFYNO =9502;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sh_shareconf_layout);
        SKInterfaceUtility.setUIDrawable(this);
       

        // getExtras() must not be null; this one string is the title, the factory type and the
        // preference key.
        mtype =  this.getIntent().getExtras().getString("BUNDLE_KEY_FINDFRIENDS_STYLE");
        
        TextView titleView = (TextView)this.findViewById(R.id.title_textview);
        titleView.setText(mtype);

        Button leftButton = (Button)findViewById(R.id.button_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // Passing this as the callback routes the results of login and logout to onLoginComplete
        // and onLogoutComplete.
        PelreRoFactory pelreRoFactory = new PelreRoFactory(mContext, mtype, this);
        mPelreRo = pelreRoFactory.getInstance();
        
        loginBtn = (Button)findViewById(R.id.SHSNSConf_Button_login);
        // The tag, not the text, decides what a click does, so both must always be changed
        // together.
        if(mPelreRo.didConfiguration()) {
        	loginBtn.setText(R.string.logout);
        	loginBtn.setTag("tag_logout");
        }
        else {
        	loginBtn.setText(R.string.login);
        	loginBtn.setTag("tag_login");
        }
        loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//show dialog
				prDialog = null;
				// A new dialog is made on each press; the field holds the current one so that the
				// handler and the callbacks can dismiss it.
				prDialog = new ProgressDialog(mContext);
				prDialog.setTitle(getString(R.string.warning));
				prDialog.setIndeterminate(true);
				prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				prDialog.setMessage(getString(R.string.network_work));
				prDialog.show();
				if(v.getTag().equals("tag_login")){
					
					// Three service types, matched against string resources, log in at once; any
					// other type runs the network check on a worker thread first.
					if(mPelreRo.getShareType().equals(mContext.getString(R.string.facebook)))
					{
						mPelreRo.login(mContext);
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.tumblr))){
						mPelreRo.login(mContext);
					}else if(mPelreRo.getShareType().equals(mContext.getString(R.string.qq_space))){
						mPelreRo.login(mContext);
					}
					else {
						//网络验证在新开的线程中执行。
						new Thread(verifyThread).start();
					}
				}else{
					// The outcome arrives in onLogoutComplete, which also closes the dialog.
					mPelreRo.logout(mContext);
				}
			}
		});
        // Both are created after the listener is set but before any click can reach it, since
        // onCreate runs on the main thread.
        verifyThread = new NetworkVerifyThread();
        verifyHandler = new NetworkVerifyHandler();
        
    }
	
	private class NetworkVerifyThread implements Runnable{
		@Override
		public void run() {//验证网络
			// Runs on the worker thread started by the login click.
			mNetworkVerify = mPelreRo.verifytheNetWork();
			prDialog.dismiss();
			// The result goes to the handler, which was built in onCreate and so runs its messages
			// on the main thread.
			Message msg = new Message();
			if(mNetworkVerify) { 
				msg.what=MSG_VERIFYOK;
				verifyHandler.sendMessage(msg);
			}
			else {
				msg.what=MSG_VERIFYNO; 
				verifyHandler.sendMessage(msg);
			}
		}
	}
	
	private class NetworkVerifyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// On MSG_VERIFYNO this dismiss is the only effect: no login and no error message.
			prDialog.dismiss();
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_VERIFYOK:
				mPelreRo.login(mContext);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The factory's instance must extend AbstractPelreRoImpl for this cast; its cleanup runs
	 * before the activity's own teardown.
	 */
	@Override
	protected void onDestroy() {
		((AbstractPelreRoImpl)mPelreRo).doSomethingLast();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are passed on: request code 32665 forwards the real codes, while
		// 363738 and 383736 forward zeros with the data.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 32665) {
				mPelreRo.authorizeCallback(requestCode, resultCode, data);
			}
			else if(requestCode == 363738) {
				mPelreRo.authorizeCallback(0, 0, data);
			}
			else if(requestCode == 383736) {
				mPelreRo.authorizeCallback(0, 0, data);
			}
		}
	}

	/**
	 * Upload and friends-list callbacks are required by PelreRoCallback but have no effect on this
	 * screen.
	 */
	@Override
	public void onUploadComplete(String src, String type, int status) {
	}

	@Override
	public void onLoginComplete(int status, String type, Bundle params) {
		// Only an error flag: status 0 leaves it empty and counts as success, any other status
		// sets "error".
		String response = "";
		if(status==0){
			 prDialog.dismiss();
		}else{
			prDialog.dismiss();
			response = "error";
		}
		
		if(response.contains("error")) {
			SKInterfaceUtility.simpleDialog(mContext, mContext.getString(R.string.warning), 
					mContext.getString(R.string.st_service_err));
		}
		else {
			loginBtn.setText(R.string.logout);
			loginBtn.setTag("tag_logout");
			 //set login status
	        SharedPreferences localSharedPreferences = mContext.getSharedPreferences("sns-select-session",   
	                Context.MODE_PRIVATE);   
	        // The same true value is saved under the type key in both "sns-select-session" and
	        // "snsconf-session"; commit writes at once.
	        SharedPreferences.Editor loginEditor = localSharedPreferences.edit();
	        loginEditor.putBoolean(mtype, true);
	        loginEditor.commit();
	        
	        SharedPreferences confSharedPre = mContext.getSharedPreferences(
	        		 "snsconf-session",   
	               Context.MODE_PRIVATE);   
	        SharedPreferences.Editor confEditor = confSharedPre.edit();
	        confEditor.putBoolean(mtype, true);
	        confEditor.commit();
	        
		}
		
	}

	@Override
	public void onLogoutComplete(int status, String type) {
		// The dialog is dismissed before checking the status; status 0 resets the button to login
		// and stores false in the same two files.
		prDialog.dismiss();
		if(status==0) {
	        loginBtn.setText(R.string.login);
	        loginBtn.setTag("tag_login");
	        
	        SharedPreferences localSharedPreferences = mContext.getSharedPreferences("sns-select-session",   
	                Context.MODE_PRIVATE);   
	        SharedPreferences.Editor loginEditor = localSharedPreferences.edit();
	        loginEditor.putBoolean(mtype, false);
	        loginEditor.commit();
	        
	        SharedPreferences confSharedPre = mContext.getSharedPreferences(
		        		 "snsconf-session",   
		               Context.MODE_PRIVATE);   
		        SharedPreferences.Editor confEditor = confSharedPre.edit();
		        confEditor.putBoolean(mtype, false);
		        confEditor.commit();
	        
		}else{
			SKInterfaceUtility.simpleDialog(mContext, mContext.getString(R.string.warning), 
					mContext.getString(R.string.st_service_err));
		}
	}
	
	@Override
	public void onFriendFriendsListSuccess(String response, String type) {
	}

	@Override
	public void onFriendFriendsListFail(String response, String type) {
	}

	@Override
	public void onUploadStatus(String src, String type, int status) {
	}

}
