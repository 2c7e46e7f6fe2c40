/*
 * Adapts the Facebook Android SDK to the AbstractPelreRoImpl interface: login, logout, photo and
 * status upload, and profile and friend lookups. The token, user id, name and a "send" flag are
 * kept in SessionStore, and the constructor restores them. Login and upload results arrive later
 * from SDK listeners and are passed to the PelreRoCallback with code 0 for success and 1 for
 * failure. They are moved back to a UI-side thread through a Handler or runOnUiThread, so the
 * context must be an Activity. The boolean return values are true except when sendPhoto cannot
 * decode its image.
 */
package com.pelrero.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.solvalix.lib.sharekit.R;
import com.solvalix.lib.sharekit.util.SKInterfaceUtility;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.raldefen.android.common.app.FAppUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Facebook分享的能力
 * 
 */
public class FacebookShare extends AbstractPelreRoImpl {
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * This listener saves the session when SessionEvents reports a successful authorization.
	 */
	private SessionListener mSessionListener = new SessionListener();
	private Context mContext;
	/**
	 * Created in the constructor, so runnables posted by the logout listener run on the
	 * constructing thread.
	 */
	private Handler mHandler ;
	/**
	 * Written by LogoutRequestListener and read by SessionListener.onLogoutFinish to choose code 0
	 * or 1.
	 */
	private boolean isLogoutSuccess ;
	/**
	 * Loaded once from SessionStore. Afterwards only setSendConfiguration changes it; the store
	 * writes in login and logout leave it unchanged.
	 */
	private boolean isSendConfiged;
	public FacebookShare(final Context context ,
			PelreRoCallback callback ) {
		super(context,callback);
		String APP_ID = FAppUtil.getMetaData(context, "FACEBOOK_APP_KEY");
		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mContext = context ;
		// Restoring the saved token first lets didConfiguration return true right after
		// construction when a session was stored.
		SessionStore.restore(mFacebook, mContext);
		isSendConfiged = SessionStore.getSend(mContext);
		mHandler = new Handler();
		// SessionEvents is called statically, so it is shared across the process. Clearing it
		// first leaves this instance's SessionListener as the only auth listener. No logout
		// listener is added.
		SessionEvents.removeAllAuthListener();
		SessionEvents.removeAllLogoutListener();
		SessionEvents.addAuthListener(mSessionListener);
	}
	/**
	 * 登陆到分享平台
	 * @param context
	 * @return 调用者登陆操作是否成功
	 */
	public boolean login(Context context) {
			// Casts the context stored at construction, not the argument, to Activity. A negative
			// activity code makes the SDK skip single sign-on and use its login dialog.
			mFacebook.authorize((Activity)mContext, new String[] {
			"offline_access", "publish_stream",
			"read_friendlists"}, -1,
			new LoginDialogListener());
		// True only means the flow was started; the real outcome reaches callback.onLoginComplete
		// through LoginDialogListener.
		return true;
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			/**
			 * 首先在登陆时注册好监听者， 如果登陆成功获取用户的uid和用户名并保存到Session中
			 * 保存成功则返回登陆成功的事件 否则返回登陆失败的事件
			 */
			final Bundle params = new Bundle();
			// Built inside onComplete, so it binds to the thread that delivered the dialog result,
			// and the callback runs there rather than on the worker thread below.
			final android.os.Handler handler = new android.os.Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg != null) {
						// arg1 is 0 once getUserId has saved the uid and name. On success the
						// Bundle carries communityID "SHKFacebook" plus account and name read back
						// from SessionStore. On failure the same Bundle is sent still empty.
						if (msg.arg1 == 0) {
							super.handleMessage(msg);
							params.putString("communityID", "SHKFacebook");
							params.putString("account",
									SessionStore.getUid(mContext));
							params.putString("name",
									SessionStore.getUName(mContext));
							callback.onLoginComplete(0,"FACEBOOK", params);
						} else {
							callback.onLoginComplete(1,"FACEBOOK", params);
						}
					}
				}

			};
			// getUserId blocks on network requests, so it runs on its own thread.
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.arg1 = 0;
					try {
						getUserId();
					} catch (MalformedURLException e) {
						// Each of the four caught kinds sets arg1 to 1 and clears the stored
						// session, so no partial login stays persisted.
						msg.arg1 = 1;
						SessionStore.clear(mContext);
						e.printStackTrace();
					} catch (IOException e) {
						msg.arg1 = 1;
						SessionStore.clear(mContext);
						e.printStackTrace();
					} catch (JSONException e) {
						msg.arg1 = 1;
						SessionStore.clear(mContext);
						e.printStackTrace();
					} catch (FacebookError e) {
						msg.arg1 = 1;
						SessionStore.clear(mContext);
						e.printStackTrace();
					}
					// Sent whether or not a caught exception occurred. Any other exception ends
					// the thread before this line, and no login callback follows.
					handler.sendMessage(msg);

				}
			}).start();
		}

		/**
		 * Every failure path, including cancel, reports code 1 with an empty Bundle.
		 */
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			callback.onLoginComplete(1,"FACEBOOK",new Bundle());
			System.out.println(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			callback.onLoginComplete(1,"FACEBOOK",new Bundle());
			System.out.println(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
			callback.onLoginComplete(1,"FACEBOOK",new Bundle());
		}
	}

	/**
	 * 注销当前分享的账号
	 * @param context
	 * @return 调用者注销操作是否成功
	 */
	public boolean logout(Context context) {
		// The flag is reset here because the logout listener sets it later.
		isLogoutSuccess = false;
		SessionEvents.onLogoutBegin();
		// The server logout runs asynchronously. The stored session is cleared and success is
		// reported right away, without waiting for that request.
		mAsyncRunner.logout(context, new LogoutRequestListener());
		SessionStore.clear(mContext);
		SessionStore.setSend(mContext, false);
		if (callback != null) {
			callback.onLogoutComplete(0, "FACEBOOK");
		}
		return true;
	}

	/**
	 * 当前是否已经配置好分享平台，这里调用者是 否有权 进行相关的分享操作
	 * @return 当前是否是配置好的
	 */
	public boolean didConfiguration() {
		// Checks the SDK's in-memory session, which the constructor filled from SessionStore.
		return mFacebook.isSessionValid();
	}

	/**
	 * 分享图片到分享平台
	 * @param image
	 *            需要分享的图片
	 * @param message
	 *            分享时相应的描述
	 * @return 调用者分享操作是否成功
	 */
	public boolean sendPhoto(String image, String message) {
		final Bundle params = new Bundle();
		// Uses the REST method "photos.upload" named in params, so the request below passes a null
		// graph path.
		params.putString("method", "photos.upload");

		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding starts at full size. Each OutOfMemoryError raises the sample size by one: OOM
		// at attempt 0 gives 2 (half width and height), and OOM at attempt 1 gives 3.
		// BitmapFactory rounds 3 down to 2.
		opts.inSampleSize = 1;
		Bitmap bi = null;
		for (int i = 0; i < 3; i++) {
			try {
				bi = BitmapFactory.decodeFile(image, opts);
				if(bi != null){
					break;
				}
			}catch (OutOfMemoryError e) {
				opts.inSampleSize++;
				System.gc();
			}
			 // A successful decode breaks out before this check, so only a third failure returns
			 // false. A failure is either an OutOfMemoryError or a null result, and a null result
			 // retries with unchanged options. Example: OOM, OOM, then success means the upload
			 // goes ahead with sample size 3.
			 if(i == 2)
		         return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes as JPEG at quality 80. The bitmap is recycled once its bytes are copied into
		// the array.
		bi.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] imgData = baos.toByteArray();
		bi.recycle();
		params.putByteArray("picture", imgData);
		params.putCharSequence("caption", message);
		// Returns as soon as the request is queued; SampleUploadListener reports the result.
		mAsyncRunner.request(null, params, "POST", new SampleUploadListener(),
				null);
		return true;
		
	}
	/**
	 * Passes an activity result to the SDK's authorization handling and always returns true.
	 */
	public boolean authorizeCallback(int requestCode, int resultCode,
			Intent data) {
		mFacebook.authorizeCallback(requestCode, resultCode, data);
		return true;
		
	}
	
	/**
	 * 判断分享配置是否成功
	 * @return 是否分享成功
	 */
	public boolean didSendConfiguration() {
		// Returns the cached field, not a fresh read from SessionStore.
		return this.isSendConfiged;
	}
	@Override
	public void setSendConfiguration(boolean isSend){
		this.isSendConfiged = isSend ;
	}
	/**
	 * 获取当前分享的类型
	 * @return 分享的类型
	 */
	public String getShareType() {
		
		// The type comes from a string resource, so its text follows the app's resources.
		return mContext.getString(R.string.facebook);
	}
	/**
	 * Always true, so a caller's network check always passes.
	 */
	public boolean verifytheNetWork() {
		return true;
	}
	private class LogoutRequestListener extends BaseRequestListener {
		/**
		 * Runs on the SDK's request thread. It sets the flag directly, then posts onLogoutFinish
		 * to mHandler's thread.
		 */
		public void onComplete(String response, final Object state) {
			// callback should be run in the original thread,
			// not the background thread
			isLogoutSuccess = true;
			mHandler.post(new Runnable() {
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}
		/**
		 * Each error kind clears the flag and fires onLogoutFinish on mHandler's thread, so a
		 * logout listener sees a failure.
		 */
		public void onFileNotFoundException(FileNotFoundException error, Object state){ 
			mHandler.post(new Runnable() {
				public void run() {
					isLogoutSuccess = false;
					SessionEvents.onLogoutFinish();
				}
			});
		}
		public void onIOException(IOException error, Object state){ 
			mHandler.post(new Runnable() {
				public void run() {
					isLogoutSuccess = false;
					SessionEvents.onLogoutFinish();
				}
			});
		}
		public void onMalformedURLException(MalformedURLException error, Object state){ 
			mHandler.post(new Runnable() {
				public void run() {
					isLogoutSuccess = false;
					SessionEvents.onLogoutFinish();
				}
			});
		}
		public void onFacebookError(FacebookError error, Object state)  {
			mHandler.post(new Runnable() {
				public void run() {
					isLogoutSuccess = false;
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}
	/**
	 * Blocks on a network request, so it must run off the UI thread, and mContext must be an
	 * Activity. Each list entry is the whole friend JSON object as text, not just an id.
	 */
	public List<String> findFriends() throws MalformedURLException,
			IOException, JSONException, FacebookError {
		final String response = mFacebook.request("me/friends");
		final List<String> idList = new ArrayList<String>();
		final JSONArray jArray;
		jArray = Util.parseJson(response).getJSONArray("data");
		int size = 0;
		// getJSONArray throws JSONException when "data" is absent, so an empty list only comes
		// from an empty array.
		if (jArray != null) {
			size = jArray.length();
		}
		for (int i = 0; i < size; i++) {
			JSONObject o = jArray.getJSONObject(i);
			idList.add(o.toString());
		}
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SKInterfaceUtility.simpleDialog(mContext, "", jArray.toString());
			}
		});
		return idList;
	}

	/**
	 * Blocks on the "/me" request. A missing "id" or "name" throws JSONException before anything
	 * is saved. Util.parseJson raises FacebookError when the response carries an error.
	 */
	public void getUserId() throws MalformedURLException, IOException,
			JSONException, FacebookError {
		final String response = mFacebook.request("/me");
		final JSONObject json = Util.parseJson(response);
		final String uId = json.getString("id");
		final String uName = json.getString("name");
		SessionStore.saveUid(uId, mContext);
		SessionStore.saveUName(uName, mContext);
	}

	private class SessionListener implements SessionEvents.AuthListener,
			SessionEvents.LogoutListener {

		/**
		 * Persists the now-valid token and sets the stored send flag to true.
		 */
		public void onAuthSucceed() {
			SessionStore.save(mFacebook, mContext);
			SessionStore.setSend(mContext, true);
		}

		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		/**
		 * A successful logout request gives code 0 and clears the stored session and send flag.
		 * Otherwise it gives code 1 and the store is left as it is.
		 */
		public void onLogoutFinish() {
			if (isLogoutSuccess) {
				callback.onLogoutComplete(0,  "FACEBOOK");
				SessionStore.clear(mContext);
				SessionStore.setSend(mContext, false);
			} else {
				callback.onLogoutComplete(1, "FACEBOOK");
			}
		}
	}
	public boolean uploadStatus(Context context, String message) {
		final Bundle params = new Bundle();
		// Uses the REST method "status.set". The result reaches UploadStatusListener, and this
		// method returns true as soon as the request is queued.
		params.putString("method", "status.set");
		params.putString("status", message);
		mAsyncRunner.request(params, new UploadStatusListener());
		return true;
	}
	public class UploadStatusListener extends BaseRequestListener {  
	    public void onComplete(String response, Object state) {     
	        JSONObject json;     
	        try {         
	            json = Util.parseJson(response);         
	            // Success requires a "src" field in the response. Without one, getString throws,
	            // and the caller gets an empty src with code 1.
	            final String src = json.getString("src");        
	            ((Activity) mContext).runOnUiThread(new Runnable() {         
	                public void run() {         
	                	callback.onUploadStatus(src,  "FACEBOOK", 0);  
	                }         
	            });     
	        } catch (JSONException e) {         
	            Log.w("Facebook-Example", "JSON Error in response");      
	            ((Activity) mContext).runOnUiThread(new Runnable() {         
	                public void run() {
	                	callback.onUploadStatus("",  "FACEBOOK", 1);
	                }         
	            });     
	        } catch (FacebookError e) {         
	            Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());         
	            ((Activity) mContext).runOnUiThread(new Runnable() {         
	                public void run() {
	                	callback.onUploadStatus("",  "FACEBOOK", 1);
	                }         
	            });     
	        }             
	    }         
	    /**
	     * Each transport error reports an empty src with code 1 on the UI thread.
	     */
	    public void onFileNotFoundException(FileNotFoundException e, Object state) {        
	        ((Activity) mContext).runOnUiThread(new Runnable() {         
	            public void run() {
	            	callback.onUploadStatus("",  "FACEBOOK", 1);
	        }         
	     }); 
	    } 
	    public void onIOException(IOException e, Object state) {
	    	((Activity) mContext).runOnUiThread(new Runnable() {         
	            public void run() {
	            	callback.onUploadStatus("",  "FACEBOOK", 1);
	        }         
	     }); 
	    } 
	    public void onMalformedURLException(MalformedURLException e, Object state) {  
	    	((Activity) mContext).runOnUiThread(new Runnable() {         
	            public void run() {
	            	callback.onUploadStatus("",  "FACEBOOK", 1);
	        }         
	     }); 
	    }    
	    } 
	/**
	 * callback: 成功上传照片，获取照片的src
	 */
	public class SampleUploadListener extends BaseRequestListener {

		public void onComplete(String response, Object state) {
			JSONObject json;
			try {
				json = Util.parseJson(response);
				// The uploaded photo's "src" is passed with code 0. A parse or SDK error passes ""
				// with code 1, and every result is delivered on the UI thread through the Activity
				// cast.
				final String src = json.getString("src");
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						callback.onUploadComplete(src, "FACEBOOK",0);
					}
				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						callback.onUploadComplete("", "FACEBOOK",1);
					}
				});
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						callback.onUploadComplete("", "FACEBOOK",1);
					}
				});
			}
		}
		 /**
		  * File, IO and URL errors each report "" with code 1 on the UI thread.
		  */
		 public void onFileNotFoundException(FileNotFoundException e, Object state) {        
				((Activity) mContext).runOnUiThread(new Runnable() {         
		            public void run() { 
		            	callback.onUploadComplete("", "FACEBOOK",1);
		            }         
		        });  
			 }
		public void onIOException(IOException e, Object state) {
			((Activity) mContext).runOnUiThread(new Runnable() {
	            public void run() { 
	            	callback.onUploadComplete("", "FACEBOOK",1);
	            }         
	        });
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			((Activity) mContext).runOnUiThread(new Runnable() {         
	            public void run() { 
	            	callback.onUploadComplete("", "FACEBOOK",1);
	            }         
	        }); 
		}
	}
}
