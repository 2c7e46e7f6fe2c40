/*
 * Connects the app's sharing framework to QQ Space through the Tencent Open API. Login opens the
 * TAuthView activity with the app key, permission scope and callback URL. The result comes back as
 * a broadcast to AuthReceiver, which keeps the token, looks up the open id, saves both to
 * QQSpaceSessionStore and reports through the callback. The constructor reloads the saved session
 * and registers that receiver, and doSomethingLast unregisters it. sendPhoto uploads with the
 * stored token and open id, so login has to complete first.
 */
package com.pelrero.qqspace.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.facebook.android.FacebookError;
import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.raldefen.android.common.app.FAppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONException;

public class QQSpaceShare extends AbstractPelreRoImpl {
	private AuthReceiver receiver;
	private String key;
	/**
	 * Comma-separated permission list passed to the auth view as "scope".
	 */
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";
	private String mAccessToken;
	private String mOpenId;
	/**
	 * Set once the receiver has been unregistered, so unregisterReceiver runs at most once.
	 */
	private boolean didUnRegister = false;
	private boolean isSendConfiged;
	private static String CALLBACKURL = "tencentauth://auth.qq.com";
	public static final int  PROGRESS= 0;

	public QQSpaceShare(Context context, PelreRoCallback callback) {
		super(context, callback);
		// App key read from the manifest meta-data; it is sent as client_id at login and again
		// with each photo upload.
		this.key = FAppUtil.getMetaData(context, "QQ_SPACE_APP_KEY");
		mContext = context;
		isSendConfiged = QQSpaceSessionStore.getSend(context);
		mAccessToken = QQSpaceSessionStore.getToken(context);
		mOpenId = QQSpaceSessionStore.getOpenId(context);
		// The receiver stays registered on mContext until doSomethingLast runs.
		registerIntentReceivers();
	}

	@Override
	public boolean login(Context context) {
		// Only starts the auth activity; returning true means it was launched, and the login
		// result arrives later through AuthReceiver.
		Intent intent = new Intent(context, TAuthView.class);
		intent.putExtra("client_id", key);
		intent.putExtra("scope", scope);
		intent.putExtra("target", "_self");
		intent.putExtra("callback", CALLBACKURL);
			
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean logout(Context context) {
		QQSpaceSessionStore.clear(mContext);

		// Deleting the WebView databases and session cookies keeps the next auth page from reusing
		// the previous login.
		mContext.deleteDatabase("webview.db");
	    mContext.deleteDatabase("webviewCache.db");
	    CookieSyncManager.createInstance(mContext);
	    CookieSyncManager.getInstance().startSync();
	    CookieManager.getInstance().removeSessionCookie();
	    Log.d("qqspace-test", "logout?");
	    // didConfiguration reloads the token from the store instead of relying on this field.
	    mAccessToken = null;
	    callback.onLogoutComplete(0, "QQSpace");
		return true;
	}

	@Override
	public boolean didConfiguration() {
		// The token is reloaded on every call, but the open id comes from the field set in the
		// constructor or by AuthReceiver. Either value being null or "" gives false.
		mAccessToken = QQSpaceSessionStore.getToken(mContext);
		return !(mAccessToken == null || mOpenId == null || mAccessToken.equals("") || mOpenId.equals(""));
	}

	@Override
	public boolean didSendConfiguration() {
		return isSendConfiged;
	}

	@Override
	public void setSendConfiguration(boolean isSend) {
		isSendConfiged = isSend;
	}

	@Override
	public boolean verifytheNetWork() {
		// Always reports the network as available without checking it.
		return true;
	}

	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		// AuthReceiver only gets broadcasts with this action.
		filter.addAction("com.tencent.auth.BROWSER");
		mContext.registerReceiver(receiver, filter);
	}

	private void unregisterIntentReceivers() {
		mContext.unregisterReceiver(receiver);
	}

	@Override
	public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		return true;
	}
	
	@Override
    public String getShareType() {
    	return mContext.getString(R.string.qq_space);
    }
	
	@Override
	public List<String> findFriends() {
		return null;
	}

	@Override
	public void getUserId() throws MalformedURLException, IOException,
			JSONException, FacebookError {

	}


	
	public class AuthReceiver extends BroadcastReceiver {
		private static final String	TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The token and error extras are checked independently, so one broadcast can run both
			// branches below.
			Bundle exts = intent.getExtras();
			String raw = exts.getString("raw");
			String access_token = exts.getString("access_token");
			String expires_in = exts.getString("expires_in");
			String error_ret = exts.getString("error");
			String error_des = exts.getString("error_description");

			Log.i(TAG,
					String.format(
							"expires_in:%s",
							expires_in));

			if (access_token != null) {
				// success: resolve the open id before saving the session
				mAccessToken = access_token;
				// The open id is looked up asynchronously, and the session is saved only once it
				// arrives. Both outcomes run on the UI thread, which requires mContext to be an
				// Activity because of the cast.
				TencentOpenAPI.openid(access_token, new Callback() {
					@Override
					public void onSuccess(final Object obj) {
						((Activity)mContext).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								mOpenId = ((OpenId)obj).getOpenId();
								QQSpaceSessionStore.save(mAccessToken, mOpenId, mContext);
								// Status 0 means success and 1 means failure, the same codes used
								// for uploads.
								callback.onLoginComplete(0, "QQSPACE", null);
							}
						});
					}
					@Override
					public void onFail(int ret, String msg) {
						((Activity)mContext).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								callback.onLoginComplete(1, "QQSPACE", null);
							}
						});
					}
				});
			}
			// Shows the error code and description in a long toast, then reports failure.
			if (error_ret != null) {
				Toast.makeText(context, "获取access token失败\n"
					+ "错误码: " + error_ret 
					+ "\n错误信息: " + error_des,
										Toast.LENGTH_LONG).show();
				callback.onLoginComplete(1, "QQSPACE", null);
			}
		}
	}

	@Override
	public boolean sendPhoto(String imagePath, String status) {
		Bundle bundle = new Bundle();
		byte[] buff = null;
		InputStream is;
		try {
			is = new FileInputStream(new File(imagePath));
			ByteArrayOutputStream outSteam   = new ByteArrayOutputStream();  
		      byte[] buffer    = new byte[1024];  
		      int len;  
		      // Copies the file in 1024-byte chunks until read returns -1.
		      while( (len=is.read(buffer)) != -1){  
		          outSteam.write(buffer, 0, len);  
		      }  
		      outSteam.close();  
		      is.close();  
		      buff  = outSteam.toByteArray();  
		    	
		} catch (IOException e) {
			e.printStackTrace();
		}  
		bundle.putByteArray("picture", buff);
		bundle.putString("photodesc", status);
		// The title is the current time in milliseconds plus ".png", for example
		// 1234567890123.png.
		bundle.putString("title", System.currentTimeMillis()+".png");
		// The returned true means only that the upload was started; the outcome reaches
		// onUploadComplete with 0 for success or 1 for failure.
		TencentOpenAPI.uploadPic(mAccessToken, key, mOpenId, bundle, new Callback() {
		 
           @Override
           public void onSuccess(Object obj) {
               callback.onUploadComplete("", "QQSPACE", 0);
           }
		 
           @Override
           public void onFail(int ret, String msg) {
        	   callback.onUploadComplete("", "QQSPACE", 1);
		 
           }
         
		});        
		return true;
	}

	@Override
	public boolean uploadStatus(Context context, String status) {
		// Plain status posts are not supported here and always return false.
		return false;
	}

	@Override
	public void doSomethingLast() {
		super.doSomethingLast();
		// The flag makes repeated calls skip unregistering.
		if (!didUnRegister){
			unregisterIntentReceivers();
			didUnRegister = true;
		}
	}

}
