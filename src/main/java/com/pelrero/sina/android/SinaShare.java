/*
 * Sina Weibo sharing built on the weibo4andriod OAuth client. login() fetches a request token on a
 * worker thread, and a Handler then opens SHSinaOauthActivity with the authentication URL.
 * authorizeCallback() takes the URI returned from that activity, exchanges its verifier for an
 * access token on another worker thread, and stores it through SinaSessionStore before reporting
 * to callback.onLoginComplete. Photo and status uploads run as Runnables on new threads; they
 * leave their results in fields and post a Message to Handlers that call the callback.
 * requestToken must come from login() or verifytheNetWork() before authorizeCallback() runs, and
 * the access token is shared through the OAuthConstant singleton.
 */
package com.pelrero.sina.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.sina.android.activity.SHSinaOauthActivity;
import com.raldefen.android.common.app.FAppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import weibo4andriod.IDs;
import weibo4andriod.Weibo;
import weibo4andriod.WeiboException;
import weibo4andriod.http.AccessToken;
import weibo4andriod.http.ImageItem;
import weibo4andriod.http.RequestToken;

public class SinaShare extends AbstractPelreRoImpl{
	/**
	 * Overwritten in the constructor with the SINA_WEIBO_CALLBACK_URL manifest meta-data;
	 * authorizeCallback() checks the returned URI against this value.
	 */
	private String CALLBACKURL = "shsina:///";
	private Weibo mSina; // 新浪微博API对象
	private OAuthConstant oauth;
	private Context mContext;
	
	private RequestToken requestToken;
	private String oauthVerifier;
	
	private boolean isSendConfiged;
	
	private PhotoUploadHandler uploadHandler;
	private PhotoUploadThread uploadThread;
	
	private StatusUploadHandler statusUploadHandler;
	private StatusUploadThread statusUploadThread;
	private String statusMessage;
	/**
	 * Reset to true by uploadStatus() before each run; only StatusUploadThread sets it to false,
	 * when updateStatus throws.
	 */
	private boolean isStatusUploadSuccess;
	private String uploadImage, uploadMessage;
	private boolean isUploadSuccess;
	
	/**
	 * Message.what codes that let each Handler ignore messages it did not expect.
	 */
	private final int PHOTO_UPLOAD = 10001;
	
	private final int STATUS_UPLOAD = 10002;
	 
	 /**
	  * Reads the consumer key and secret from manifest meta-data and restores any saved token into
	  * oauth. When no verifier is stored, the send flag is forced to false and persisted, so
	  * sharing cannot remain on without a login. The upload Handlers are created here and bind to
	  * the calling thread's Looper, so the upload callbacks run on that thread.
	  */
	 public SinaShare(Context context, PelreRoCallback callback){
		 super(context, callback);
		 oauth = OAuthConstant.getInstance();
		 mSina = new Weibo();
		 String CONSUMERKEY = FAppUtil.getMetaData(context, "SINA_WEIBO_CONSUMER_KEY");
		 String CONSUMERSECRET = FAppUtil.getMetaData(context, "SINA_WEIBO_CONSUMER_SECRET");
		 CALLBACKURL = FAppUtil.getMetaData(context, "SINA_WEIBO_CALLBACK_URL");
		 mSina.setOAuthConsumer(CONSUMERKEY,CONSUMERSECRET);
		 mContext = context;
		 oauthVerifier = SinaSessionStore.restore(oauth,mContext);
		 
		 isSendConfiged = SinaSessionStore.getSend(mContext);
		 if (!didConfiguration()){
			 isSendConfiged = false;
			 SinaSessionStore.setSend(mContext,isSendConfiged);
		 }
		 isUploadSuccess = false;
		 
		 uploadHandler = new PhotoUploadHandler();
		 uploadThread = new PhotoUploadThread();
		 
		 statusUploadHandler = new StatusUploadHandler();
		 statusUploadThread = new StatusUploadThread();
	 }

	/**
	 * Returns true at once; the outcome arrives asynchronously. If fetching the request token
	 * fails (arg1 = 1), the Handler does nothing and no callback is made.
	 */
	@Override
	public boolean login(Context context) {
		
		 //for sina
       final Handler mHandler = new Handler(){
           @Override
           public void handleMessage(Message msg) {
               super.handleMessage(msg);
               if (msg != null && msg.arg1 == 0 && msg.obj != null) {
                   String url = msg.obj.toString();
                   Bundle bundle = new Bundle();
                   bundle.putString("url", url);
                   // mContext is cast to Activity, so the context given to the constructor must be
                   // an Activity or this throws ClassCastException.
                   Intent intent = new Intent(mContext, SHSinaOauthActivity.class);
                   intent.putExtras(bundle);
                   ((Activity)mContext).startActivityForResult(intent, 363738);
               }
           }
       };

       final Context fContext = context;
       new Thread(new Runnable() {
           public void run() {
               Message msg = new Message();
               msg.arg1 = 0;
               try {
                   // Replaces the shared mSina client, which the upload threads also use, with a
                   // fresh one holding the consumer credentials.
                   mSina = new Weibo();
					String CONSUMERKEY = FAppUtil.getMetaData(fContext, "SINA_WEIBO_CONSUMER_KEY");
					String CONSUMERSECRET = FAppUtil.getMetaData(fContext, "SINA_WEIBO_CONSUMER_SECRET");
                   mSina.setOAuthConsumer(CONSUMERKEY,CONSUMERSECRET);
                   // Kept in a field because authorizeCallback() needs this same request token to
                   // exchange the verifier.
                   requestToken = mSina.getOAuthRequestToken(CALLBACKURL);
                   Uri uri = Uri.parse(requestToken.getAuthenticationURL());
                   // Appends a display=mobile query parameter to the authentication URL before it
                   // is handed to the OAuth activity.
                   String url = uri.toString() + "&display=mobile";
                   msg.obj = url;
               } catch (WeiboException e) {
                   e.printStackTrace();
                   msg.arg1 = 1;
               }

               mHandler.sendMessage(msg);
           }
       }).start();
       return true;
	}

	/**
	 * Clears the stored session, but not the send flag, and removes WebView session cookies; it
	 * then reports code 0 synchronously.
	 */
	@Override
	public boolean logout(Context context) {
		SinaSessionStore.clear(mContext);
		// CookieSyncManager.getInstance() throws unless createInstance() has been called first.
		CookieSyncManager.createInstance(mContext);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		callback.onLogoutComplete(0, "SINA");
		return true;
	}

	/**
	 * Re-reads the store on every call, which also reinstalls the saved token into oauth as a side
	 * effect.
	 */
	@Override
	public boolean didConfiguration() {
		oauthVerifier = SinaSessionStore.restore(oauth,mContext);
		return oauthVerifier != null;
	}

	@Override
	public boolean sendPhoto(String image, String message) {
		uploadImage = image;
		uploadMessage = message;
		new Thread(uploadThread).start();
		return true;
	}

	@Override
	public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		Uri uri = Uri.parse(data.getExtras().get("URI").toString());
		Log.d("sharekit-test", "sina callback received");
		if(null != uri && uri.toString().contains(CALLBACKURL)){
           final Bundle params = new Bundle();
           final Uri getUri = uri;
           final Handler handler = new Handler(){
               @Override
               public void handleMessage(Message msg) {
                   super.handleMessage(msg);
                   if(msg != null && msg.obj != null){
                       if (!msg.obj.equals("success")) {
							callback.onLoginComplete(1, "SINA", params);
                       } else {
                       	callback.onLoginComplete(0, "SINA", params);
                       }
                   }
               }
           };

           new Thread(new Runnable() {
               public void run() {
                   Message msg = new Message();
                   try {
                       // This local variable shadows the field; the oauthVerifier field is
                       // refreshed only by didConfiguration() or the setter.
                       String oauthVerifier = getUri.getQueryParameter("oauth_verifier");
                       AccessToken accessToken = requestToken.getAccessToken(oauthVerifier);
                       // Saved before showUser runs, so if the name lookup throws, the token and
                       // verifier are already stored even though login is reported as failed (code
                       // 1).
                       SinaSessionStore.save(oauthVerifier, accessToken.getToken(),accessToken.getTokenSecret(),mContext);
                       oauth.setAccessToken(accessToken);
                       String uId = String.valueOf(accessToken.getUserId());
                       String uName = mSina.showUser(uId).getName();
                       SinaSessionStore.saveUid(uId,mContext);
                       SinaSessionStore.saveUName(uName,mContext);
                       params.putString("account", uId);
                       params.putString("name", uName);
                   } catch (WeiboException e) {
                       e.printStackTrace();
                       msg.obj = "fail";
                   }
                   
					// Added on both paths, so the callback bundle always carries communityID.
					params.putString("communityID", "SHKSinaWeibo");
                   
                   // msg.obj is still null only if no exception occurred; in that case sending is
                   // switched on and persisted.
                   if (msg.obj == null) {
                       SinaSessionStore.setSend(mContext,true);
                       msg.obj = "success";
                   }
                   
                   handler.sendMessage(msg);
               }
           }).start();
	    } else {
	    	 final Bundle params = new Bundle();
	    	 callback.onLoginComplete(2, "SINA", params);
	    }
	    return true;
	}
	
	@Override
	public boolean uploadStatus(Context context, String message) {
		statusMessage = message;
		isStatusUploadSuccess = true;
		new Thread(statusUploadThread).start();
		return true;
	}
	
	public String getOauthVerifier() {
		return oauthVerifier;
	}

	public void setOauthVerifier(String oauthVerifier) {
		this.oauthVerifier = oauthVerifier;
	}
	
	/**
	 * Returns the lowercase text after the last dot, or "" when there is none. For "photo.PNG", i
	 * = 5 and the length is 9, so the result is "png". For ".hidden", i = 0 gives "". For "file.",
	 * i = 4 fails the i < 4 test and gives "".
	 */
	public String getExtension(File f) {
	    String ext = null;
	    String s = f.getName();
	    int i = s.lastIndexOf('.');

	    if (i > 0 && i < s.length() - 1) {
	        ext = s.substring(i + 1).toLowerCase();
	    }

	    if (ext == null){
	        ext = "";
	    }
	    
	    return ext;
	}
	
	/**
	 * args[1] is the image path and args[2] the status text. An empty path returns true without
	 * posting anything. Any exception, including a NullPointerException when decodeFile returns
	 * null, yields false.
	 */
	private boolean upload(Weibo mSina, String[] args) {
        String uploadImg = args[1] ;
		Log.d("sharekit-test", "sina upload");
	   if(uploadImg.length()>0){
	       try {
	      	 AccessToken accessToken = oauth.getAccessToken();
	         mSina.setOAuthAccessToken(accessToken);
	         
	         BitmapFactory.Options opts = new BitmapFactory.Options();
	         opts.inSampleSize = 1;
	         Bitmap bi = null;   
	           
	         // retry decoding with a larger sample size when memory runs out
	         for(int i = 0; i < 3; i ++){  
	             try {  
	            	 bi = BitmapFactory.decodeFile(uploadImg, opts);
	             }
	             catch (OutOfMemoryError e){   
	                 opts.inSampleSize++;
             	 	 System.gc();
	 			    if(i == 2)
	 			    	return false;

	 			    continue;
	             }
	             
	             break;  
	         }  
	        
	         ByteArrayOutputStream baos = new ByteArrayOutputStream();
	         
			 File file = new File( uploadImg );
			 
			 Log.d("sharekit-test", getExtension(file).toLowerCase());
			 
			 // PNG files are re-encoded as PNG, where the quality value is ignored because the
			 // format is lossless; every other extension is re-encoded as JPEG at quality 80.
			 if ("png".equals(getExtension(file).toLowerCase())) {
				 bi.compress(Bitmap.CompressFormat.PNG, 100, baos);
			 }
			 else{
				 bi.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			 }
	         
	         byte[] imgData = baos.toByteArray();
	         // Safe to free once the compressed bytes have been copied out by toByteArray().
	         bi.recycle();
	         
	         ImageItem pic = new ImageItem("pic",imgData);
	         // The text is URL-encoded as UTF-8 before the call, unlike StatusUploadThread, which
	         // passes its message as is.
	         mSina.uploadStatus(URLEncoder.encode(args[2], "UTF-8"), pic);
	       } catch (WeiboException e) {
	           e.printStackTrace();
	           return false;
	       } catch (FileNotFoundException e) {
	           e.printStackTrace();
	           return false;
	       } catch (Exception e) {
	           e.printStackTrace();
	           return false;
	       }
	   }
	   return true;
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
	public String getShareType(){
		return mContext.getString(R.string.sina_weibo);
	}

	@Override
	public boolean verifytheNetWork() {
		boolean isWorking = false;
		try {
			mSina = new Weibo();
			 String CONSUMERKEY = FAppUtil.getMetaData(mContext, "SINA_WEIBO_CONSUMER_KEY");
			 String CONSUMERSECRET = FAppUtil.getMetaData(mContext, "SINA_WEIBO_CONSUMER_SECRET");
			mSina.setOAuthConsumer(CONSUMERKEY,CONSUMERSECRET);
			requestToken = mSina.getOAuthRequestToken(CALLBACKURL);
			isWorking = true;
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return isWorking;
	}
	
	@Override
	public List<String> findFriends(){
		List<String> idList = new ArrayList<String>();
		AccessToken accessToken = oauth.getAccessToken();
        mSina.setOAuthAccessToken(accessToken);
        long cursor = -1;
		try {
			while(true){
				IDs ids = mSina.getFriendsIDs(cursor);
				long[] friendsIds = ids.getIDs();
				for (int i = 0; i < friendsIds.length; i++) {
					idList.add(String.valueOf(friendsIds[i]));
				}
				cursor = ids.getNextCursor();
				if (cursor == 0) {
					break;
				}
			}
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return idList;
	}
	
	 /**
	  * Runs on the constructor's thread and reads isUploadSuccess, which the worker wrote; it
	  * reports 0 for success and 1 for failure.
	  */
	 private class PhotoUploadHandler extends Handler {
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        if (msg.what == PHOTO_UPLOAD) {
		            if (isUploadSuccess)
		            	callback.onUploadComplete("","SINA",0);
		            else
		            	callback.onUploadComplete("","SINA",1);
		         }
		    }
	  }
	 
	 class PhotoUploadThread implements Runnable{
		@Override
		public void run() {
			// Packs the fields into the array positions that upload() reads: index 1 for the path
			// and index 2 for the message.
			isUploadSuccess = upload(mSina,new String[] { "", uploadImage, uploadMessage, "" });
			Message msg = new Message();
	        msg.what = PHOTO_UPLOAD;
	        uploadHandler.sendMessage(msg);
		}
	}
	 /**
	  * Reports the status result on the constructor's thread, with 0 for success and 1 when the
	  * worker cleared isStatusUploadSuccess.
	  */
	 private class StatusUploadHandler extends Handler {

	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if (msg.what == STATUS_UPLOAD) {
	        	if (isStatusUploadSuccess)
	        		callback.onUploadStatus("", "SINA", 0);
	        	else
	        		callback.onUploadStatus("", "SINA", 1);
	        }
	    }
	 }
	 
	 class StatusUploadThread implements Runnable {
	
	     @Override
	     public void run() {
	         // Sets the stored access token on the shared client before each post, because login()
	         // or verifytheNetWork() may have replaced mSina with a client that has no token.
	         try {
	        	 AccessToken accessToken = oauth.getAccessToken();
	             mSina.setOAuthAccessToken(accessToken);
	        	 mSina.updateStatus(statusMessage);
	         } catch (WeiboException e) {
	             e.printStackTrace();
	             isStatusUploadSuccess = false;
	         }
	         Message msg = new Message();
	         msg.what = STATUS_UPLOAD;
	         statusUploadHandler.sendMessage(msg);
	     }
	 }

	@Override
	public void getUserId() {
	}
}
