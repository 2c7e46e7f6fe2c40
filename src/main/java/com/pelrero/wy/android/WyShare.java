/*
 * Shares to a microblog through TBlog using an OAuth request-token flow. login fetches a request
 * token and opens SHWyOauthActivity with the authorization URL; authorizeCallback then exchanges
 * the stored requestToken for an access token, persists it with the user's id and name through
 * WySessionStore, and reports login. Photo and status uploads run on background threads that write
 * a success flag into a field and post a message to a Handler, which reports the result through
 * callback. oauth holds the access token every upload reads, and uploadImage, uploadMessage or
 * statusMessage must be set before the matching thread starts.
 */
package com.pelrero.wy.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.wy.android.activity.SHWyOauthActivity;
import com.raldefen.android.common.app.FAppUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import t4j.TBlog;
import t4j.TBlogException;
import t4j.data.User;
import t4j.http.AccessToken;
import t4j.http.RequestToken;

public class WyShare extends AbstractPelreRoImpl{

	/**
	 * Its access token is restored from storage in the constructor and replaced in
	 * authorizeCallback; uploads read it on each call.
	 */
	private OAuth oauth;
	private TBlog tblog ;
	/**
	 * Set by login and verifytheNetWork and consumed by authorizeCallback, so the token from the
	 * most recent of those calls is the one exchanged.
	 */
	private RequestToken requestToken;
	/**
	 * authorizeCallback accepts only returned URIs that start with this value.
	 */
	private String callbackUrl ;

	private final String CONSUMERKEY;
	private final String CONSUMERSECRET;
	
	private Context mContext;
	
	private String oauthVerifier;


	/**
	 * Message codes that let each Handler act only on its own message type.
	 */
	private final int PHOTO_UPLOAD = 10001;
	private final int STATUS_UPLOAD = 10002;
	/**
	 * Handlers are built in the constructor, so they bind to the constructing thread's Looper and
	 * callback results are delivered on that thread.
	 */
	private PhotoUploadHandler uploadHandler;
	private PhotoUploadThread uploadThread;
	private StatusUploadHandler statusUploadHandler;
	private StatusUploadThread statusUploadThread;
	
	private String uploadImage;
	private String uploadMessage;
	private String statusMessage;
	
	/**
	 * Written on a worker thread before its message is posted, then read by the handler.
	 */
	private boolean isUploadSuccess;
	private boolean isStatusUploadSuccess;
	private boolean isSendConfiged;
	public WyShare(Context context, PelreRoCallback callback) {
		super(context, callback);
		oauth = OAuth.getInstance();
		tblog = new TBlog();
		
		CONSUMERKEY = FAppUtil.getMetaData(context, "NETEASE_WEIBO_CONSUMER_KEY");
		CONSUMERSECRET = FAppUtil.getMetaData(context, "NETEASE_WEIBO_CONSUMER_SECRET");
		callbackUrl = FAppUtil.getMetaData(context, "NETEASE_WEIBO_CALLBACK_URL");
		
		tblog.setOAuthConsumer(CONSUMERKEY, CONSUMERSECRET);
		mContext = context;
		
		// restore yields the stored verifier or null; didConfiguration treats non-null as logged
		// in.
		oauthVerifier = WySessionStore.restore(oauth, mContext);
		isSendConfiged = WySessionStore.getSend(mContext);
		// A saved send preference is cleared when no session can be restored, so it cannot outlive
		// the stored login.
		if(!didConfiguration()) {
			isSendConfiged = false;
			WySessionStore.setSend(mContext, false);
		}
		isUploadSuccess = false;
		uploadHandler = new PhotoUploadHandler();
		uploadThread = new PhotoUploadThread();
		statusUploadHandler = new StatusUploadHandler();
		statusUploadThread = new StatusUploadThread();
	}
	
	@Override
	public boolean login(Context context) {
		try {
			// A fresh TBlog carrying only consumer credentials is used to request the token.
			tblog = new TBlog();
			tblog.setOAuthConsumer(CONSUMERKEY, CONSUMERSECRET);
			requestToken = tblog.getOAuthRequestToken();
			
		} catch (TBlogException e) {
			e.printStackTrace();
			return false;
		}			

		Uri uri = Uri.parse(requestToken.getAuthenticationURL());			
		// Appends the mobile client type and the configured callback to the authentication URL's
		// query.
		String requestAuthUrl = uri.toString() + "&client_type=mobile"+"&oauth_callback="+callbackUrl;
				
		Bundle b = new Bundle();
		b.putString("url", requestAuthUrl);
		Intent intent = new Intent(mContext, SHWyOauthActivity.class);
		intent.putExtras(b);
		
		
		((Activity)mContext).startActivityForResult(intent, 363738);
		
		// True only means the authorization page was launched; the outcome comes through
		// authorizeCallback.
		return true;
	}

	@Override
	public boolean logout(Context context) {

		// Only local session storage is cleared, and success is always reported.
		WySessionStore.clear(mContext);
		callback.onLogoutComplete(0, "WY");
		
		return true;
	}

	@Override
	public boolean didConfiguration() {

		
		// Re-reads storage on every call, refreshing oauth and oauthVerifier as a side effect.
		oauthVerifier = WySessionStore.restore(oauth, mContext);
		return  oauthVerifier!=null;	
	}

	@Override
	public boolean didSendConfiguration() {
		return isSendConfiged;
	}

	@Override
	public void setSendConfiguration(boolean isSend) {
		// Only the field changes; unlike authorizeCallback, this is not persisted.
		isSendConfiged = isSend;
	}

	@Override
	public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		// Expects the OAuth activity to return a "URI" extra; null data or a missing extra throws
		// NullPointerException here.
		Uri uri = Uri.parse( data.getExtras().get("URI").toString() );
		// A URI outside the callback URL returns true without reporting login.
		if(uri == null || !uri.toString().startsWith(callbackUrl) ) return true;

		Bundle params = new Bundle();
		try {
			// Uses the request token saved by login, so login or verifytheNetWork must have run on
			// this instance first.
			AccessToken accessToken = tblog.getOAuthAccessToken( requestToken );	
			
			//设置存取token
			oauth.setAccessToken(accessToken);
			//获取verifier
			String verifier = uri.getQueryParameter("oauth_token");
			// The oauth_token query parameter is stored as the verifier, together with the access
			// token and secret.
			WySessionStore.save(verifier, accessToken.getToken(), accessToken.getTokenSecret(), mContext);
			
			// The account is fetched so its numeric id and name can be stored and returned under
			// "account" and "name".
			User tUser = tblog.verifyCredentials();
			String unameString =tUser.getName();
			String uidString = String.valueOf(tUser.getId());
			WySessionStore.saveUid(uidString, mContext);
			WySessionStore.saveUName(unameString, mContext);

			params.putString("account", uidString);
			params.putString("name", unameString);
			
		} catch (TBlogException e) {
			e.printStackTrace();
			//登录错误回调
			callback.onLoginComplete(1, "WY", params);
			return false;
		}
		params.putString("communityID", "SHKwy");
		//保存发消息配置
		WySessionStore.setSend(mContext, true);
		// Sending is enabled persistently before status 0 is reported.
		callback.onLoginComplete(0, "WY", params);
		
		return true;
	}

	@Override
	public String getShareType() {
		return mContext.getString(R.string.wangyi);
	}

	@Override
	public boolean verifytheNetWork() {
		// True when a request token can be fetched, which takes a network round trip and replaces
		// tblog and requestToken.
		boolean needtheOauth = false;
		try {
			tblog = new TBlog();
			tblog.setOAuthConsumer(CONSUMERKEY, CONSUMERSECRET);
			requestToken = tblog.getOAuthRequestToken();
			needtheOauth = true;
		} catch (TBlogException e) {
			e.printStackTrace();
			needtheOauth = false;
		
		}
		return needtheOauth;
	}
	
	@Override
	public List<String> findFriends() {
		List<String> weiboFriendsList = new ArrayList<String>();
		final AccessToken accessToken = oauth.getAccessToken();
		tblog.setOAuthAccessToken(accessToken);
		
		try {
			// On TBlogException the empty list created above is returned, not null.
			weiboFriendsList = tblog.friendsNames();
		} catch (TBlogException e) {
			e.printStackTrace();
		}
		return weiboFriendsList;
		
	}
	

	/**
	 * Reads params[1] as the image path and params[2] as the message; an empty path skips the
	 * upload yet returns true, and any exception returns false.
	 */
	public boolean upload(TBlog tblog , String[] params){
		boolean success = false;
		
		if(params[1].length() > 0) {
			try {
				
					AccessToken accessToken = oauth.getAccessToken();
					tblog.setOAuthAccessToken(accessToken);
					File file = new File(params[1]);
					tblog.updateImage( params[2] , file );
				
			} catch (TBlogException e) {
				e.printStackTrace();
				return success;
			}catch (Exception e) {
				e.printStackTrace();
				return success;
			}
		}
		return true;
	}
	
	class PhotoUploadThread implements Runnable{

		@Override
		public void run() {
			// Slots 0 and 3 stay empty; only indices 1 and 2 are read by upload.
			isUploadSuccess = upload(tblog, new String[]{"" ,uploadImage ,uploadMessage, ""});
			Message msg = new Message();
			msg.what = PHOTO_UPLOAD;
			uploadHandler.sendMessage(msg);
		}
	}
	
	class PhotoUploadHandler extends Handler{

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if(msg.what == PHOTO_UPLOAD){
				if(isUploadSuccess){
					callback.onUploadComplete("", "WY", 0);
				}else{
					callback.onUploadComplete("", "WY", 1);
				}
			}
		}
		
	}

	/**
	 * isStatusUploadSuccess is preset true by uploadStatus and cleared only on TBlogException; the
	 * message is posted in both cases.
	 */
	class StatusUploadThread implements Runnable{

		@Override
		public void run() {
			try {
				final AccessToken accessToken = oauth.getAccessToken();
				tblog.setOAuthAccessToken(accessToken);
				tblog.updateStatus(statusMessage);
			} catch (TBlogException e) {
				e.printStackTrace();
				isStatusUploadSuccess = false;
			}
			Message msg = new Message();
			msg.what = STATUS_UPLOAD;
			statusUploadHandler.sendMessage(msg);
			
		}
		
	}
	
	class StatusUploadHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == STATUS_UPLOAD){
				if(isStatusUploadSuccess){
					callback.onUploadStatus("", "WY", 0);
				}else{
					callback.onUploadStatus("", "WY", 1);
				}
			}
		}
		
	}
	

	@Override
	public boolean uploadStatus(Context mContext, String message) {
		statusMessage = message;
			isStatusUploadSuccess = true;
			// Each call starts a new thread on the same Runnable, which reads statusMessage when
			// it runs, so a second call before then replaces the message.
			new Thread(statusUploadThread).start();
			
		// The result arrives later through onUploadStatus.
		return true;
	}
	
	@Override
	public boolean sendPhoto(String image, String message) {
		uploadImage = image;
		uploadMessage = message;
		// The thread reads uploadImage and uploadMessage when it runs, and the result arrives
		// through onUploadComplete.
		new Thread(uploadThread).start();
		return true;
	}

	@Override
	public void getUserId() throws MalformedURLException, IOException,
			JSONException {
		
	}
	
	

	
	
}
