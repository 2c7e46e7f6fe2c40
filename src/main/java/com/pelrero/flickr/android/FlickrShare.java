/*
 * Connects the sharing framework to Flickr. It signs the user in through a frob-based browser
 * flow, keeps the session in FlickrSessionStore, and uploads photos and comments on background
 * threads. login fetches an auth URL off the main thread and then opens SHFlickrOauthActivity.
 * authorizeCallback later trades the frob from the returned URI for a token, stores the user id
 * and name, and reports through the callback. sendPhoto and uploadStatus put their arguments in
 * fields and start a reusable Runnable, and the matching Handler turns the success flag into
 * result code 0 or 1.
 */
package com.pelrero.flickr.android;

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

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.RequestContext;
import com.aetrion.flickr.auth.Auth;
import com.aetrion.flickr.auth.Permission;
import com.aetrion.flickr.contacts.Contact;
import com.aetrion.flickr.people.User;
import com.aetrion.flickr.uploader.UploadMetaData;
import com.facebook.android.FacebookError;
import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.flickr.android.activity.SHFlickrOauthActivity;
import com.raldefen.android.common.app.FAppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

import twitter4j.TwitterException;

public class FlickrShare extends AbstractPelreRoImpl {
	
	private Context mContext;
	
	private Flickr mFlickr;
	private Auth auth;
	/**
	 * Holds whatever FlickrSessionStore.restore returns; didConfiguration treats any non-null
	 * value as a stored session.
	 */
	private String oauthVerifier;
	private OAuthConstant oauth;
	/**
	 * The constructor replaces this with the FLICKR_CALLBACK_URL meta-data, and authorizeCallback
	 * only acts on URIs that start with it.
	 */
	String CALLBACKURL = "shflickr:///";
	
	/**
	 * Whether sharing to Flickr is switched on; it is persisted through
	 * FlickrSessionStore.setSend.
	 */
	private boolean isSendConfiged;
	
	private PhotoUploadThread uploadThread;
	private PhotoUploadHandler uploadHandler;
	private StatusUploadThread statusUploadThread;
	private StatusUploadHandler statusUploadHandler;
	
	/**
	 * The worker Runnables read their inputs from these fields, so a second call that comes before
	 * a thread reads them replaces the values.
	 */
	private String uploadImage;
	private String uploadMessage;
	private String statusMessage;
	/**
	 * Written on a worker thread and read by the handler on the thread that created it.
	 */
	private boolean isUploadSuccess;
	private boolean isStatusUploadSuccess;
	/**
	 * Set by upload after a successful Flickr upload; StatusUploadThread comments on this photo,
	 * so it stays null until a photo has been sent.
	 */
	private String photoId;
	
	/**
	 * Message what codes that let each handler recognise its own worker's message.
	 */
	private final int PHOTO_UPLOAD = 10001;
	private final int STATUS_UPLOAD = 10002;
	
	/**
	 * Reads the consumer key, secret and callback URL from app meta-data through FAppUtil, then
	 * restores any saved session.
	 */
	public FlickrShare(Context context, PelreRoCallback callback) {
		super(context, callback);
		oauth = OAuthConstant.getInstance();	
		String CONSUMERKEY = FAppUtil.getMetaData(context, "FLICKR_CONSUMER_KEY");
		String CONSUMERSECRET = FAppUtil.getMetaData(context, "FLICKR_CONSUMER_SECRET");
		CALLBACKURL =FAppUtil.getMetaData(context, "FLICKR_CALLBACK_URL");
		
		try {
			mFlickr = oauth.getFlickr(CONSUMERKEY, CONSUMERSECRET);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		mContext = context;
		oauthVerifier = FlickrSessionStore.restore(mFlickr, mContext);
		isSendConfiged = FlickrSessionStore.getSend(mContext);
		
		// Without a stored session the send switch is forced off and persisted, so it stays off
		// until authorizeCallback turns it on again.
		if (!didConfiguration()) {
			isSendConfiged = false;
			FlickrSessionStore.setSend(mContext, isSendConfiged);
		} 
		
		isUploadSuccess = false;
		// These handlers are built without a Looper argument, so they bind to the constructing
		// thread's looper, which must exist, for example the UI thread.
		uploadHandler = new PhotoUploadHandler();
		uploadThread = new PhotoUploadThread();
		
		statusUploadHandler = new StatusUploadHandler();
		statusUploadThread = new StatusUploadThread();
	}
	
	@Override
	public boolean login(Context context) {
		// Created on the calling thread; it casts mContext to Activity, so this object must have
		// been built with an Activity to launch the sign-in screen.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg != null && msg.obj != null) {
					String url = msg.obj.toString();
					Log.d("flickruri=", url);
					Bundle b = new Bundle();
					b.putString("url", url);
					Intent intent = new Intent(mContext,
							SHFlickrOauthActivity.class);
					intent.putExtras(b);
					((Activity) mContext).startActivityForResult(intent, 363738);
				}
			}
		};

		// Fetching the frob and building the WRITE-permission URL need the network, so they run
		// here; on an exception only a stack trace is printed, and no screen opens and no callback
		// fires.
		new Thread(new Runnable() {
			public void run() {

				try {
					String frob = mFlickr.getAuthInterface().getFrob();
					URL authUrl = mFlickr.getAuthInterface().buildAuthenticationUrl(Permission.WRITE, frob);
					String url = authUrl.toString();
					Message msg = new Message();
					msg.obj = url;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (FlickrException e) {
					e.printStackTrace();
				}
			}
		}).start();

		
		// True only means the flow was started, not that sign-in worked.
		return true;
	}

	@Override
	public boolean logout(Context context) {
		// Clearing the cached Auth makes isAuthenticated check the stored token again on its next
		// call.
		auth = null;
		FlickrSessionStore.clear(mContext);
		callback.onLogoutComplete(0, "FLICKR");
		return true;
	}

	@Override
	public boolean didConfiguration() {
		oauthVerifier = FlickrSessionStore.restore(mFlickr, mContext);
		return (oauthVerifier != null);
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
	public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		
		// The sign-in activity returns the redirect in the extra "URI", so data and that extra
		// must be present.
		Uri uri =Uri.parse((data.getExtras().get("URI").toString()));	
		
		// A URI outside CALLBACKURL is ignored without any callback, yet the method still returns
		// true.
		if (uri != null && uri.toString().startsWith(CALLBACKURL)) {
			Bundle params = new Bundle();

			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if ((msg != null) && (msg.obj != null) && (msg.obj.equals("success"))) {
						callback.onLoginComplete(0, "FLICKR", params);
					} else {
						callback.onLoginComplete(1, "FLICKR", params);
					}
				}
			};
			
			// getToken trades the frob from the redirect query for a token, and checkToken then
			// fetches the full Auth with its user, which is set on mFlickr before anything is
			// saved.
			new Thread(new Runnable(){
				public void run() {
					Message msg = new Message();
					msg.obj = "success";
					String frob = uri.getQueryParameter("frob");
					Auth auth;
					try {
						auth = mFlickr.getAuthInterface().getToken(frob);
						String authToken = auth.getToken();
						oauth.setToken(authToken);
						auth = mFlickr.getAuthInterface().checkToken(authToken);
						mFlickr.setAuth(auth);
					} catch (IOException e) {
						e.printStackTrace();
						callback.onLoginComplete(1, "FLICKR", params);
						msg.obj = "fail";
					} catch (SAXException e) {
						e.printStackTrace();
						callback.onLoginComplete(1, "FLICKR", params);
						msg.obj = "fail";
					} catch (FlickrException e) {
						e.printStackTrace();
						msg.obj = "fail";
					} 
		
					// On failure nothing is saved and the handler reports code 1.
					if ("fail".equals(msg.obj)) {
						handler.sendMessage(msg);
						return;
					}
					// Reached only after the token exchange succeeded; params is the same Bundle
					// the handler passes to onLoginComplete, so it is filled before the message
					// goes out.
					FlickrSessionStore.save(mFlickr, mContext);
					
					User user = mFlickr.getAuth().getUser();
					String uId = user.getId();
					String uName = user.getUsername();
					FlickrSessionStore.saveUid(uId, mContext);
					FlickrSessionStore.saveUName(uName, mContext);
					
					params.putString("account", uId);
					params.putString("name", uName);
					params.putString("communityID", "SHKFlickr");
					
					FlickrSessionStore.setSend(mContext, true);
					
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		return true;
	}

	@Override
	public String getShareType() {
		return mContext.getString(R.string.flickr);	
	}

	@Override
	public boolean verifytheNetWork() {
		return true;
	}

	@Override
	public List<String> findFriends() throws MalformedURLException, IOException, JSONException, FacebookError, TwitterException, SAXException, FlickrException {
		
		List<String> result = new ArrayList<String>();
		// Makes sure the Auth is set on mFlickr and the request context before the contacts call.
		isAuthenticated();
		String tmp = mFlickr.getAuth().getPermission().toString();
		Log.d("FlickrPermission", tmp);
		// Builds the list from each contact's id only.
		List<Contact> contacts = (List) mFlickr.getContactsInterface().getList();
		List<String> idList = new ArrayList<String>();
		for(Contact contact : contacts){
			idList.add(contact.getId());			
		}		
		return idList;
	}

	@Override
	public void getUserId() throws MalformedURLException, IOException, JSONException {
		// configration by authorize callback
	}

	@Override
	public boolean sendPhoto(String image, String message) {

		uploadImage = image;
		uploadMessage = message;
		// Each call wraps the same Runnable in a new Thread.
		new Thread(uploadThread).start();
		
		return true;
	}

	@Override
	public boolean uploadStatus(Context context, String message) {
		statusMessage = message;
		// The flag starts true and only a caught exception clears it, so the result counts as
		// success unless addComment throws.
		isStatusUploadSuccess = true;
		new Thread(statusUploadThread).start();
		
		return true;
	}
	
	class PhotoUploadThread implements Runnable {
		public void run() {
			try {
				isAuthenticated();
				// upload reads index 1 as the image path and index 2 as the description; the other
				// entries are not read there.
				isUploadSuccess = upload(mFlickr, new String[] {"IMG_LY", uploadImage, uploadMessage, ""});
			} catch (IOException e) {
				e.printStackTrace();
				isUploadSuccess = false;
			} catch (SAXException e) {
				e.printStackTrace();
				isUploadSuccess = false;
			} catch (FlickrException e) {
				e.printStackTrace();
				isUploadSuccess = false;
			}
			Message msg = new Message();
			msg.what = PHOTO_UPLOAD;
			uploadHandler.sendMessage(msg);
		}
	}
	
	class StatusUploadThread implements Runnable {
		public void run() {
			try {
				isAuthenticated();
				mFlickr.getCommentsInterface().addComment(photoId, statusMessage);
				
			} catch (FlickrException e) {
				e.printStackTrace();
				isStatusUploadSuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				isStatusUploadSuccess = false;
			} catch (SAXException e) {
				e.printStackTrace();
				isStatusUploadSuccess = false;
			}
			Message msg = new Message();
			msg.what = STATUS_UPLOAD;
			statusUploadHandler.sendMessage(msg);		        	        
		}
	}
	
	/**
	 * Runs on the constructing thread and maps isUploadSuccess to code 0 for success or 1 for
	 * failure.
	 */
	private class PhotoUploadHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == PHOTO_UPLOAD) {
				if (isUploadSuccess) {
					callback.onUploadComplete("", "FLICKR", 0);
				} else {
					callback.onUploadComplete("", "FLICKR", 1);
				}
			}
		}
	}
	
	private class StatusUploadHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == STATUS_UPLOAD) {
				if (isStatusUploadSuccess) {
					callback.onUploadStatus("", "FLICKR", 0);
				} else {
					callback.onUploadStatus("", "FLICKR", 1);
				}
			}
		}
	}
	
	/**
	 * The Auth is looked up only while auth is null: the stored token is verified with checkToken
	 * and cached, then reused on later calls. Either way it is set on mFlickr and on the
	 * RequestContext, and the method returns true or throws.
	 */
	public boolean isAuthenticated() throws IOException, SAXException, FlickrException {
		if (auth == null) { 		    	
	        String token = FlickrSessionStore.restore(mFlickr, mContext);     
	        auth = mFlickr.getAuthInterface().checkToken(token);
		}
		mFlickr.setAuth(auth);
	   	RequestContext requestContext = RequestContext.getRequestContext();
	   	requestContext.setAuth(auth);
	   	
		return true;
	}
	
	/**
	 * Decodes the image at strings[1], re-encodes it as JPEG at quality 50 and uploads it with
	 * strings[2] as description, storing the returned photoId. An empty path skips the upload but
	 * still returns true.
	 */
	public boolean upload(Flickr flickr, String[] strings) {
	
		boolean	success;
		success = false;
		int len = strings[1].length();
		try {
			if (len > 0) {
			
				BitmapFactory.Options opts = new BitmapFactory.Options();				
				opts.inSampleSize = 1;
				
				Bitmap bitmap = null;
				// retry decoding with a larger sample size when memory runs out
				for(int i = 0; i < 3; i++) {
				     System.out.println("i:"+ i);
				     try {
				        bitmap = BitmapFactory.decodeFile(strings[1], opts);
				        break;
				     } catch(OutOfMemoryError o) {
				         opts.inSampleSize++;
				         System.gc();
				         if(i == 2)
				       	return success; 
				     }
				 }	
						
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// A null bitmap, for example an unreadable file, ends the upload with false.
				if (bitmap == null)
					return success;
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] imgData = baos.toByteArray();
				// The bitmap is recycled once its bytes are copied, freeing that memory before the
				// network upload.
				bitmap.recycle();
				UploadMetaData metaData = new UploadMetaData();
				metaData.setDescription(strings[2]);
				photoId = flickr.getUploader().upload(imgData,metaData);
			}	
			success = true;
		} catch (FlickrException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return success;
	}
}
