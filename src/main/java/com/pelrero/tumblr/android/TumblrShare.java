/*
 * Connects a generic share framework to Tumblr. An email and password pair is kept in
 * TumblrSessionStore and loaded into credentials and a TumblrJService. Photos go out as a
 * multipart HTTP post and text statuses through the service. Each upload runs on a background
 * thread that stores its result in a shared flag field and then posts a message to a Handler,
 * whose handleMessage reads that flag and reports to the PelreRoCallback. Uploads depend on
 * didConfiguration having found a stored pair first. Login starts an activity, and
 * authorizeCallback saves the returned extras and configures again.
 */
package com.pelrero.tumblr.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.tumblr.android.activity.SHTumblrActivity;
import com.pelrero.tumblr.android.util.HttpUtils;
import com.raldefen.android.common.app.FAppUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.json.JSONException;

import tumblrj.TumblrJService;
import tumblrj.http.TumblrConnectionOptions;
import tumblrj.http.TumblrHttpReader;
import tumblrj.model.ConversationPost;
import tumblrj.util.Credentials;
import tumblrj.util.TumblrJProperties;

public class TumblrShare extends AbstractPelreRoImpl {

	private Credentials credentials;
	private TumblrJService service;
	private Context mContext;
	String consumerKey; 
	private String oauthVerifier;
	private String email;
	private String password;
	private boolean isUploadSuccess;
	private boolean isStatusUploadSuccess;
	private boolean isSendConfiged;

	private static final int PHOTO_UPLOAD = 10001;
	private static final int STATUS_UPLOAD = 10002;

	private PhotoUploadHandler uploadHandler;
	private PhotoUploadThread uploadThread;
	private StatusUploadHandler statusUploadHandler;
	private StatusUploadThread statusUploadThread;

	private String uploadImage;
	private String uploadMessage;
	private String statusMessage;

		public TumblrShare(Context context, PelreRoCallback callback) {
			super(context, callback);
			
			mContext = context;
			// The stored send flag is overridden to false, and saved, when didConfiguration finds
			// no stored pair.
			isSendConfiged = TumblrSessionStore.getSend(mContext);
			FAppUtil.getMetaData(context, "TUMBLR_CONSUMER_KEY");
			FAppUtil.getMetaData(context, "TUMBLR_CONSUMER_SECRET");
			
			// Besides answering, this call loads credentials and builds the service as a side
			// effect.
			if (!didConfiguration()) {
				isSendConfiged = false;
				TumblrSessionStore.setSend(mContext,isSendConfiged);
			}
			
			isUploadSuccess = false;
			// The no-argument Handler binds to the Looper of the thread running the constructor,
			// so callbacks are delivered on that thread.
			uploadHandler = new PhotoUploadHandler();
			// One Runnable of each kind is reused. Every send wraps it in a new Thread that reads
			// the shared message fields at run time.
			uploadThread = new PhotoUploadThread();
			statusUploadHandler = new StatusUploadHandler();
			statusUploadThread = new StatusUploadThread();
		}
	
		/**
		 * Checks a login on a worker thread by posting verifier as email and consumerSecret as
		 * password. It sends "success" or "fail" as msg.obj to loginHandler, and an IOException
		 * also gives "fail".
		 */
		public void veryfication(final Handler loginHandler, final String verifier, final String consumerSecret) {
			new Thread(new Runnable() {
				public void run() {
					Map<String, String> texts = new HashMap<String, String>();
					texts.put("email", verifier);
					texts.put("password", consumerSecret);
					Message msg = new Message();
					try {
						msg.obj = HttpUtils.post("http://www.tumblr.com/api/authenticate", texts, new HashMap<String, File>()) ? "success" : "fail";
					} catch (IOException e) {
						msg.obj = "fail";
					}
					loginHandler.sendMessage(msg);
				}
			}).start();
		}
		
	@Override
	public boolean login(Context context) {
		
		Intent intent = new Intent(mContext, SHTumblrActivity.class);
		((Activity) mContext).startActivityForResult(intent, 363738);
		return true;
	}

	@Override
	public boolean logout(Context context) {
		TumblrSessionStore.clear(mContext);
		callback.onLogoutComplete(0, "TUMBLR");
		return true;
	}

	@Override
	public boolean didConfiguration() {
		
		// The restored string holds email and password joined by a comma. The literal "null,null"
		// means nothing is stored, so the method returns false.
		oauthVerifier = TumblrSessionStore.restore(mContext);

		if (!oauthVerifier.equals("null,null")) {
			String[] str = oauthVerifier.split(",");
			email = str[0];
			password = str[1];
			credentials = new Credentials(email, password);
			TumblrSessionStore.save(email, password, mContext);
			TumblrConnectionOptions connectionOptions = new TumblrConnectionOptions();
			connectionOptions.setName("tumblrshare");
			TumblrHttpReader reader = new TumblrHttpReader();
			// If properties fail to load, the reader is used without them and configuration still
			// returns true.
			try {
				TumblrJProperties properties = new TumblrJProperties();
				reader.setProperties(properties);
			} catch (ConfigurationException e) {
				e.printStackTrace();
			}
			reader.setTumblrConnectionOptions(connectionOptions);
			
			service = new TumblrJService();
			service.setReader(reader);
			
			return true;
		}
		return false;
	}

	@Override
	public boolean didSendConfiguration() {
		return isSendConfiged;
	}

	@Override
	public void setSendConfiguration(boolean isSendEnable) {
		isSendConfiged = isSendEnable;
	}

	@Override
	public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		Bundle bundle = new Bundle();
		// data must be non-null and carry "email" and "password" extras.
		bundle = data.getExtras();
		TumblrSessionStore.save(bundle.getString("email"), bundle.getString("password"), mContext);
		TumblrSessionStore.setSend(mContext, true);
		// Rebuilds credentials and service from the pair just saved.
		didConfiguration();
		Bundle params = new Bundle();
		params.putString("account", bundle.getString("email"));
		callback.onLoginComplete(0, "TUMBLR", params);
		return true;
	}

	@Override
	public String getShareType() {
		
		return mContext.getString(R.string.tumblr);
	}

	@Override
	public boolean verifytheNetWork() {
		
		return true;
	}

	@Override
	public List<String> findFriends() throws MalformedURLException, IOException, JSONException {
		
		return null;
	}

	@Override
	public void getUserId() throws MalformedURLException, IOException, JSONException {
	}

	@Override
	public boolean sendPhoto(String path, String comment) {
		
		uploadImage = path;
		uploadMessage = comment;
		// Returns at once. The real outcome arrives later through onUploadComplete.
		new Thread(uploadThread).start();

		return true;
	}
	
	/**
	 * Returns false on any exception, including a null credentials when the object was never
	 * configured.
	 */
	public boolean upload(String path, String comment) {
		boolean result = false;
			
		try {
			Log.d("hoculice-test", "thumblr upload?");
			
			String semail = credentials.getEmail();
			Log.d("semail",semail);
			String spassword = credentials.getPassword();
			// The kept slash stays in the part name: "/sdcard/pic.jpg" gives "/pic.jpg". With no
			// slash, substring(-1) throws and the catch returns false.
			String file_name = path.substring(path.lastIndexOf('/')); 
			
			Map<String, String> texts = new HashMap<String, String>();
			texts.put("type", "photo");
			texts.put("email", semail);
			texts.put("password", spassword);
			texts.put("caption", comment);
			
			Map<String, File> files = new HashMap<String, File>();
			files.put(file_name, new File(path));			
			result = HttpUtils.post("http://www.tumblr.com/api/write", texts, files);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean uploadStatus(Context context, String status) {
		
		statusMessage =status;
		// Starts optimistic, and StatusUploadThread clears the flag only when the write throws.
		isStatusUploadSuccess = true;
		new Thread(statusUploadThread).start();
		
		return true;
	}
	
	private class PhotoUploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Result code 0 reports success and 1 reports failure.
			if (msg.what == PHOTO_UPLOAD) {
				if (isUploadSuccess)
					callback.onUploadComplete("", "TUMBLR",
							0);
				else
					callback.onUploadComplete("", "TUMBLR",
							1);
			}
		}
	}

	class PhotoUploadThread implements Runnable {
		@Override
		public void run() {
			// The result is written to the shared field before the message is sent, so the handler
			// reads the finished value.
			isUploadSuccess = upload(uploadImage, uploadMessage);

			Message msg = new Message();
			msg.what = PHOTO_UPLOAD;
			uploadHandler.sendMessage(msg);
		}
	}
	
	private class StatusUploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == STATUS_UPLOAD) {
				if (isStatusUploadSuccess)
					callback.onUploadStatus("", "TUMBLR",
							0);
				else
					callback.onUploadStatus("", "TUMBLR",
							1);
			}
		}
	}

	class StatusUploadThread implements Runnable {
		@Override
		public void run() {
			ConversationPost cpost;
			cpost = new ConversationPost();
			cpost.setText(statusMessage);
			cpost.setTitle("");
			try{
				// service and credentials are set only after a successful didConfiguration.
				// Otherwise this throws, and the catch marks failure.
				service.write(cpost, credentials);
			} catch (Exception e) {
				isStatusUploadSuccess = false;
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = STATUS_UPLOAD;
			statusUploadHandler.sendMessage(msg);
		}
	}
}
