/*
 * Adapts a container from the jp.mixi SDK to the sharing interface inherited from
 * AbstractPelreRoImpl. The constructor reads the client id from app metadata and binds the
 * container to the hosting Activity. login and logout start container flows whose listeners report
 * through callback, and authorizeCallback passes the Activity result back to the container.
 * Configuration checks defer to the container's authorization state, and doSomethingLast closes
 * the container before the base cleanup. The context passed in is cast to Activity, so it must be
 * one.
 */
package com.pelrero.mixi.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aetrion.flickr.FlickrException;
import com.facebook.android.FacebookError;
import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.raldefen.android.common.app.FAppUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;

import jp.mixi.android.sdk.CallbackListener;
import jp.mixi.android.sdk.Config;
import jp.mixi.android.sdk.ErrorInfo;
import jp.mixi.android.sdk.MixiContainer;
import jp.mixi.android.sdk.MixiContainerFactory;

import org.json.JSONException;
import org.xml.sax.SAXException;

import twitter4j.TwitterException;

public class MixiSharer extends AbstractPelreRoImpl {

	/**
	 * Created once in the constructor and used by every other method without a null check.
	 */
	MixiContainer	mContainer;
	
	/**
	 * Passed to both authorize and logout, so the container can match the result that arrives
	 * through authorizeCallback.
	 */
	public static final int MIXI_AUTHORIZE_REQUEST_CODE = 32665;
    
    public MixiSharer(Context context, PelreRoCallback callback) {
		super(context, callback);
		
		// Read from the application's manifest metadata under this key.
		String CONSUMERKEY = FAppUtil.getMetaData(context, "MIXI_CONSUMER_KEY");

		
		Config config = new Config();
        config.clientId = CONSUMERKEY;
        config.selector = 2;
		
		mContainer = MixiContainerFactory.getContainer(config);
		
		// The cast throws ClassCastException if the context is not an Activity.
		mContainer.init((Activity)context);
	}

	@Override
	public boolean login(Context mContext) {
		
		// Authorization for the three listed scopes runs asynchronously and its outcome arrives
		// only through the listener, so the false returned below says nothing about success.
		mContainer.authorize((Activity)mContext, new String[]{"r_profile", "r_photo", "w_photo"}, MIXI_AUTHORIZE_REQUEST_CODE, new CallbackListener() {
            // Sent empty in every outcome; nothing from onComplete's values is copied into it.
            Bundle params = new Bundle();
            @Override
            public void onFatal(final ErrorInfo error) {
                // Fatal, error and cancel all map to status 1; only onComplete reports 0.
                callback.onLoginComplete(1, "MIXI", params);
            }

            @Override
            public void onError(final ErrorInfo error) {
                callback.onLoginComplete(1, "MIXI", params);
            }

            @Override
            public void onCancel() {
                callback.onLoginComplete( 1, "MIXI", params);
            }

            @Override
            public void onComplete(final Bundle values) {
                callback.onLoginComplete(0, "MIXI", params);
            }
        });
		return false;
	}

	@Override
	public boolean logout(Context context) {
		boolean isLogout = false;
		// As with login, the result arrives through the listener; isLogout is never changed, so
		// this returns false.
		mContainer.logout((Activity)mContext, MIXI_AUTHORIZE_REQUEST_CODE, new CallbackListener() {
            @Override
            public void onFatal(final ErrorInfo error) {
                callback.onLogoutComplete(1, "MIXI");
            }

            @Override
            public void onError(final ErrorInfo error) {
                callback.onLogoutComplete(1, "MIXI");
            }

            @Override
            public void onCancel() {
                callback.onLogoutComplete(1, "MIXI");
            }

            @Override
            public void onComplete(final Bundle values) {
                callback.onLogoutComplete(0, "MIXI");
            }
        });
		return isLogout;
	}

	@Override
	public boolean didConfiguration() {
		// Both configuration checks return the container's authorization flag, and
		// setSendConfiguration has no effect on them.
		return mContainer.isAuthorized();
	}

	@Override
	public boolean didSendConfiguration() {
		return mContainer.isAuthorized();
	}

	@Override
	public String getShareType() {
		return mContext.getString(R.string.mixi);
	}

	@Override
	public void setSendConfiguration(boolean isSend) {
	}

	@Override
	public boolean authorizeCallback(int requestCode, int resultCode,
			Intent data) {
		// Must be fed from the Activity's onActivityResult so the container can finish the flow
		// login started; authorization is read only afterwards.
		mContainer.authorizeCallback(requestCode, resultCode, data);
		return mContainer.isAuthorized();
	}

	@Override
	public boolean sendPhoto(final String image, String message) {
		// A null or empty path returns false without any callback.
		if(image==null||image.length()==0) {
			return false;
		}
		// Reset before each send; only the listener's onComplete sets it true, so the returned
		// value is true only if that ran before send returned.
		sendPhotoSuccess = false;
		try{
			InputStream is = new FileInputStream(image);
			if(message!=null&&message.length()==0) {
			}
			// The message is URL-encoded into the title query parameter, the content type is fixed
			// as JPEG, and available() supplies the length.
			mContainer.send("/photo/mediaItems/@me/@self/@default?title=" + Uri.encode(message), "image/jpeg",
						is, is.available(), new CallbackListener() {

		                    @Override
		                    public void onFatal(ErrorInfo error) {
		                    	callback.onUploadComplete("", "MIXI",1);
		                    }

		                    @Override
		                    public void onError(ErrorInfo error) {
		                    	callback.onUploadComplete("", "MIXI",1);
		                    }

		                    @Override
		                    public void onCancel() {
		                    	callback.onUploadComplete("", "MIXI",1);
		                    }

		                    @Override
		                    public void onComplete(Bundle values) {
		                    	sendPhotoSuccess = true;
		                    	callback.onUploadComplete("", "MIXI",0);
		                    }
		                });
		}catch(FileNotFoundException e){
			// Failing to open or size the file reports status 1 through the same callback as a
			// listener error.
			e.printStackTrace();
			callback.onUploadComplete("", "MIXI",1);
		}catch(IOException e){
			e.printStackTrace();
			callback.onUploadComplete("", "MIXI",1);
		}
		return sendPhotoSuccess;
	}
	
	
	/**
	 * Shared between sendPhoto and the listener it registers.
	 */
	boolean sendPhotoSuccess;

	@Override
	public boolean verifytheNetWork() {
		// Reports the network as usable without any check.
		return true;
	}

	@Override
	public List<String> findFriends() throws MalformedURLException, IOException,
			JSONException, FacebookError, TwitterException, SAXException,
			FlickrException {
		// Returns null, so callers must handle a null list.
		return null;
	}

	@Override
	public void getUserId() throws MalformedURLException, IOException,
			JSONException, FacebookError {
		
	}

	@Override
	public boolean uploadStatus(Context mContext, String message) {
		// Returns false without invoking any callback.
		return false;
	}
	
	@Override
	public void doSomethingLast() {
		// The container is closed before the base cleanup; the cast needs mContext to be a
		// ContextWrapper, which any Activity is.
		mContainer.close((ContextWrapper)mContext);
		super.doSomethingLast();
	}
}
