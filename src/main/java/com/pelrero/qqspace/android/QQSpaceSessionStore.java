/*
 * Keeps a QQ Space session in the private preferences file "qqspace-session": an access token, an
 * open id and a send flag. Every static method opens that file through the given context, so
 * callers share the same state without holding an instance. The getters return null, or false for
 * the flag, when nothing has been saved.
 */
package com.pelrero.qqspace.android;

import android.content.Context;
import android.content.SharedPreferences;

public class QQSpaceSessionStore {
    private static final String KEY = "qqspace-session";
    private static final String ACCESSTOKEN = "access-token";
    private static final String OPENID = "open-id";
    private static final String SENDKEY = "qqspace-send";

    public static boolean save(String accessToken, String openId, Context context) {
    	SharedPreferences.Editor editor =
    		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
    	editor.putString(ACCESSTOKEN, accessToken);
    	editor.putString(OPENID, openId);
    	// Returns commit's result, so false means the write did not reach storage.
    	return editor.commit();
    }
   
    public static void clear(Context context) {
    	SharedPreferences.Editor editor =
    		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
    	// Clears the whole file, so the send flag resets to false together with the token and open
    	// id.
    	editor.clear();
    	editor.commit();
    }
    
    public static String getToken(Context context) {
    	SharedPreferences pref =
    			context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    	return pref.getString(ACCESSTOKEN, null);
    }
    
    public static String getOpenId(Context context) {
    	SharedPreferences pref =
    			context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    	return pref.getString(OPENID, null);
    }

    public static boolean getSend(Context context) {
    	SharedPreferences pref =
    			context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    	// Defaults to false when setSend was never called or after clear.
    	return pref.getBoolean(SENDKEY, false);
    }
  
    public static void setSend(Context context, boolean isSend) {
    	SharedPreferences.Editor editor =
    		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
    	editor.putBoolean(SENDKEY, isSend);
    	editor.commit();
    }
}
