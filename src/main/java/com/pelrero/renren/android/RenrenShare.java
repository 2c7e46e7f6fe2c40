/*
 * Connects the Renren SDK to the AbstractPelreRoImpl sharing interface, reporting every result
 * through the inherited callback. The constructor reads the app key and callback URL through
 * FAppUtil.getMetaData and restores any saved session into mRenren. login starts authorization,
 * and SimpleRenrenAuthListener then fetches the user's id and name on a worker thread before
 * reporting. sendPhoto and uploadStatus post asynchronously, and their listeners report back on
 * the Activity's UI thread. The session in mRenren, the preferences kept by RenrenSessionStore and
 * the isSendConfiged flag form the shared state, so mContext must be an Activity for login and for
 * the upload listeners.
 */
package com.pelrero.renren.android;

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

import com.solvalix.lib.sharekit.R;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.RequestListener;
import com.renren.api.connect.android.Util;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.raldefen.android.common.app.FAppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenrenShare extends AbstractPelreRoImpl {
	
    /**
     * The constructor always overwrites this default; authorizeCallback uses it as the prefix a
     * returned URI must start with.
     */
    private String CALLBACKURL = "shrenren:///";

	private Context mContext;
	private AsyncRenren mAsync;
	private Renren mRenren;
	/**
	 * Loaded from the stored send flag once, at construction; logout and authorizeCallback later
	 * write the stored flag but leave this field unchanged.
	 */
	private boolean isSendConfiged;
	
	public RenrenShare(Context context, PelreRoCallback callback) {
		super(context, callback);
		
		String APP_KEY = FAppUtil.getMetaData(context, "RENREN_APP_KEY");
		CALLBACKURL = FAppUtil.getMetaData(context, "RENREN_CALLBACK_URL");
		
		mRenren = new Renren(APP_KEY);
		mAsync = new AsyncRenren(mRenren);
		mContext = context;
		// Restoring the saved session key here lets didConfiguration report a previous login
		// without authorizing again.
		mRenren.restorSessionKey(mContext);
		
		isSendConfiged = RenrenSessionStore.getSend(mContext);
	}

	@Override
	public boolean login(Context context) {
		// The context argument is ignored and mContext is cast to Activity, so this throws
		// ClassCastException unless the object was built with an Activity. Returning true means
		// only that the flow started; the outcome arrives through SimpleRenrenAuthListener.
		mRenren.authorize((Activity)mContext, 
				new String[] { "status_update","photo_upload" },
				new SimpleRenrenAuthListener(mContext));
		return true;
	}

	@Override
	public boolean logout(Context context) {
		mRenren.logout(mContext);
		// clear only empties the "renren-session" preferences (token, uid, uname), so the send
		// flag, kept in a separate file, needs the setSend call below.
		RenrenSessionStore.clear(mContext);
		RenrenSessionStore.setSend(mContext, false);
		callback.onLogoutComplete(0, "RENREN");
		return true;
	}

	@Override
	public boolean didConfiguration() {
		return mRenren.isSessionKeyValid();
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
		// Throws NullPointerException if data is null or lacks the "RENREN_URI" extra.
		Uri uri = Uri.parse(data.getExtras().get("RENRENURI").toString());
        // A URI without the callback prefix reports nothing and still returns true.
        if (uri != null && uri.toString().startsWith(CALLBACKURL)) {
        	 Bundle params = new Bundle();
        	try {
				// The session key is saved before the user lookup, and the lookup is a blocking
				// request on the caller's thread.
				RenrenSessionStore.save(mRenren, mContext);
				Bundle parameters = new Bundle();
	            parameters.putString("method", "users.getLoggedInUser");
	            String result = mRenren.requestJSON(parameters);
				JSONObject user = new JSONObject(result);
	            String uid = user.getString("uid");
	            
	            Util.parseRenrenError(uid, "json");
		        RenrenSessionStore.saveUid(uid, mContext);
		        
				params.putString("account", uid);
			} catch (RenrenError e) {
				e.printStackTrace();
				callback.onLoginComplete(1, "RENREN", params);
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onLoginComplete(1, "RENREN", params);
				return false;
			}
			
			params.putString("communityID", "SHKRenren");
			// The stored send flag becomes true only after a successful uid lookup.
			RenrenSessionStore.setSend(mContext, true);
			
			callback.onLoginComplete(0, "RENREN", params);
        }
        return true;
	}

	@Override
	public String getShareType() {
		return mContext.getString(R.string.renren);
	}

	@Override
	public boolean verifytheNetWork() {
		return true;
	}
	
	@Override
	public List<String> findFriends() throws JSONException {
		Bundle parameters = new Bundle();
        parameters.putString("method", "friends.get");
        parameters.putString("page", "1");
        parameters.putString("count", "10");
        String json = mRenren.requestJSON(parameters);
        List<String> list = new ArrayList<String>();
        RenrenError error = Util.parseRenrenError(json, "json");
        if (error != null) {
        	throw error;
        }
        
        JSONArray jsonArray = new JSONArray(json);
		int count = 0;
		if(jsonArray != null){
			count = jsonArray.length();
		}
		for (int i = 0; i < count; i++) {
			Integer t = jsonArray.getInt(i);
			String ownerInfo = t.toString();
			list.add(ownerInfo);
		}
		return list;
	}

	@Override
	public void getUserId() throws JSONException {
		Bundle parameters = new Bundle();
        parameters.putString("method", "users.getLoggedInUser");
        JSONObject user = new JSONObject(mRenren.requestJSON(parameters));
        String uid = user.getString("uid");
        
        parameters = new Bundle();
        parameters.putString("method", "users.getInfo");
        parameters.putString("uids", uid);
        parameters.putString("fields", "uid,name");
        String result = mRenren.requestJSON(parameters);
        JSONArray jsonArray = new JSONArray(result);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		// Only element 0 is checked for error_code; the matching RenrenError is then thrown to the
		// caller.
		if(jsonObject.has("error_code")){
			throw Util.parseRenrenError(result, "json");
		}
		uid = jsonObject.getString("uid");
        String uname = jsonObject.getString("name");
        RenrenSessionStore.saveUid(uid, mContext);
        RenrenSessionStore.saveUName(uname, mContext);
	}
	
	/**
	 * Each callback reports login with code 0 for success or 1 for failure; its mContext field
	 * hides the outer one.
	 */
	private final class SimpleRenrenAuthListener implements RenrenAuthListener {
		
		private Context mContext;
		
		public SimpleRenrenAuthListener(Context context) {
			mContext = context;
		}

        @Override
        public void onCancelAuth(Bundle values) {
        	callback.onLoginComplete(1, "RENREN", values);
        }
        
        @Override
        public void onCancelLogin() {
        	callback.onLoginComplete(1, "RENREN", new Bundle());
        }
        
        @Override
        public void onComplete(Bundle values) {
        	final Bundle params = new Bundle();
        	
        	// The no-argument Handler binds to the looper of the thread running onComplete, so the
        	// login callback runs there instead of on the worker thread; onComplete must therefore
        	// run on a thread with a looper.
        	final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg != null && msg.obj != null && (msg.obj).equals("success")){
						callback.onLoginComplete(0, "RENREN", params);
					}else{
						callback.onLoginComplete(1, "RENREN", params);
					}
				}
        	};
        	
        	Runnable shareRun = new Runnable() {
				@Override
				public void run() {
					// The message starts as "success", and either catch switches it to "fail",
					// which the handler's string comparison turns into code 1.
					Message msg = new Message();
					msg.obj = "success";
					try {
						getUserId();
						params.putString("communityID", "SHKRenren");
						// These values are the ones getUserId has just stored.
						params.putString("account", RenrenSessionStore.getUid(mContext));
						params.putString("name", RenrenSessionStore.getUName(mContext));
					} catch (JSONException e) {
						e.printStackTrace();
						msg.obj = "fail";
					} catch (RenrenError e) {
						e.printStackTrace();
						msg.obj = "fail";
					}
					handler.sendMessage(msg);
				}
			};
			
			new Thread(shareRun).start();
        }

        @Override
        public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
        	callback.onLoginComplete(1, "RENREN", new Bundle());
        }

    }

	/**
	 * Reports photo upload results: the response's "src" with code 0, or an empty string with code
	 * 1 on bad JSON, an SDK error or a fault. Every report is posted through runOnUiThread on
	 * mContext.
	 */
	public class SampleUploadListener implements RequestListener {

        @Override
        public void onComplete(final String response) {
        	
        	try {
        		JSONObject jsonObject = new JSONObject(response);
        		final String src = jsonObject.getString("src");
        		((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	callback.onUploadComplete(src, "RENREN", 0);
                    }
                });
            } catch (JSONException e) {
                    Log.w("Renren-Example", "JSON Error in response");
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	callback.onUploadComplete("", "RENREN", 1);
                        }
                    });
            }
        }

        @Override
        public void onRenrenError(final RenrenError renrenError) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	callback.onUploadComplete("", "RENREN", 1);
                    }
            });
        }

        @Override
        public void onFault(Throwable fault) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	callback.onUploadComplete("", "RENREN", 1);
                    }
                });
            }
    }
	
	/**
	 * Returns the lowercased text after the last dot, or "" when there is none. For example
	 * "photo.JPG" gives "jpg", while ".hidden" (dot at index 0), "name." and "name" all give "".
	 */
	public String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
        }
        return ext != null ? ext : "";
	}
	
	/**
	 * Reports status posts the same way SampleUploadListener reports uploads, except that it
	 * passes the response's "result" field to onUploadStatus.
	 */
	public class UploadStatusListener implements RequestListener {
        @Override
        public void onComplete(final String response) {
        	
        	try {
        		JSONObject jsonObject = new JSONObject(response);
        		//the result is json for send status
  		      	if(jsonObject.has("error_code")){
  		      		// Thrown here so the RenrenError catch below reports failure before "result"
  		      		// is read.
  		      		throw Util.parseRenrenError(response, "json");
  		      	}
  		      	final String src = jsonObject.getString("result");
        		((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	callback.onUploadStatus(src, "RENREN", 0);
                    }
                });
            } catch (JSONException e) {
                    Log.w("Renren-Example", "JSON Error in response");
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	callback.onUploadStatus("", "RENREN", 1);
                        }
                    });
            } catch (RenrenError e) {
                    Log.w("Renren-Example", "Facebook Error: " + e.getMessage());
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	callback.onUploadStatus("", "RENREN", 1);
                        }
                    });
            }
        }

        @Override
        public void onRenrenError(final RenrenError renrenError) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	callback.onUploadStatus("", "RENREN", 1);
                    }
            });
        }

        @Override
        public void onFault(Throwable fault) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	callback.onUploadStatus("", "RENREN", 1);
                    }
                });
            }
	}

	@Override
	public boolean sendPhoto(String urlPath, String photoCapture) {
		
        byte[] data = null;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();  
        opts.inSampleSize = 1;
        Bitmap bp = null;
        
        // retry with a larger sample size when decoding runs out of memory
        for (int i = 0; i < 3; i++) {
        	try {
                bp = BitmapFactory.decodeFile(urlPath, opts);
                if (bp == null) {
                        return false;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                File file = new File(urlPath);  
                // PNG is kept lossless, while jpg and jpeg are re-encoded at quality 80; any other
                // extension writes nothing, leaving data empty.
                if("png".equals(getExtension(file).toLowerCase())){    
                                    bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                }else if("jpg".equals(getExtension(file).toLowerCase()) || "jpeg".equals(getExtension(file).toLowerCase())){
                                    bp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                }
                data = baos.toByteArray();
				break;
            } catch (OutOfMemoryError e) {
                // Sample sizes tried are 1, 2 and 3; each step decodes a smaller bitmap. An OOM at
                // i == 2 gives up.
                opts.inSampleSize +=1;
                System.gc();
                if (i == 2) {
                        return false;
                }
            }
        }

        // bp is non-null here because the loop only exits by break after a successful decode, or
        // by returning.
        bp.recycle();

        UUID randomUUID = UUID.randomUUID();
        // The name keeps its leading slash, so "/sdcard/pics/a.jpg" gives "/a.jpg". A path with no
        // slash makes lastIndexOf return -1, and substring then throws.
        String fileName = urlPath.substring(urlPath.lastIndexOf('/'));

        // The first argument is the high 64 bits of a fresh random UUID.
        mAsync.uploadPhoto(randomUUID.getMostSignificantBits(), data, fileName, photoCapture, "json",	new SampleUploadListener());
        return true;
	}

	@Override
	public boolean uploadStatus(Context context, String status) {
		Bundle parameters = new Bundle();
		parameters.putString("method", "status.set");
		parameters.putString("status", status);
		mAsync.requestJSON(parameters, new UploadStatusListener());
		return true;
	}

}
