/*
 * Stores Flickr session data in Android SharedPreferences: the auth token, user id and user name
 * go in one preferences file, and a send flag in a separate one. save writes the token from the
 * Flickr object's current Auth, and restore reads it back into a fresh Auth on the given Flickr.
 * isAuthentication makes the same token-presence check without touching Flickr. clear wipes only
 * the session file, so the token, uid and uname are removed together while the send flag survives.
 */
package com.pelrero.flickr.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.auth.Auth;

public class FlickrSessionStore {

	/**
	 * Name of the preferences file holding the token, uid and uname; clear() empties this file
	 * only.
	 */
	private static final String KEY = "flickr-session";
	/**
	 * Separate preferences file, so the send flag is kept across clear().
	 */
	private static final String SENDKEY = "flickr-send";
	private static final String TOKEN = "access-token";
	private static final String UID = "uid";
	private static final String UNAME = "uname";
	private static final String ISSEND = "is-send";

	public static boolean save(Flickr flickr, Context context) {

		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		// Requires flickr.getAuth() to be non-null.
		editor.putString(TOKEN, flickr.getAuth().getToken());
		// commit writes synchronously and returns true only if the write succeeded.
		return editor.commit();

	}

	public static String restore(Flickr flickr, Context context) {

		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Auth auth;
		// Without a stored token, the Flickr's existing Auth is left as it is and null is
		// returned.
		if(savedSession.getString(TOKEN, null) != null){
			auth = new Auth();
			auth.setToken(savedSession.getString(TOKEN, null));
			flickr.setAuth(auth);
		}
		return savedSession.getString(TOKEN, null);
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public static boolean saveUid(String id, Context context) {

		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(UID, id);
		return editor.commit();

	}
	
	public static String getUid(Context context) {

		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return savedSession.getString(UID, null);
	}

	public static boolean saveUName(String name, Context context) {

		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(UNAME, name);
		return editor.commit();

	}
	
	public static String getUName(Context context) {

		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return savedSession.getString(UNAME, null);
	}
	
	public static boolean isAuthentication(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return (savedSession.getString(TOKEN, null) != null);
	}
	
	public static boolean getSend(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(SENDKEY, Context.MODE_PRIVATE);
		// Returns false if the flag was never set or was stored in no file yet.
		return savedSession.getBoolean(ISSEND, false);
	}
	
	public static void setSend(Context context, boolean isSend) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SENDKEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(ISSEND, isSend);
		editor.commit();
	}
}
