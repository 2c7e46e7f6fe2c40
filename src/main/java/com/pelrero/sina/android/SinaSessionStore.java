/*
 * Static helpers that keep Sina login data in two private SharedPreferences files: "sina-session"
 * holds the OAuth verifier, token, secret, user id and user name, while "sina-send" holds only the
 * flag saying whether sharing is switched on. Writes commit synchronously and, where a boolean is
 * returned, it is the commit result. restore() pairs with save(): it reads the token and secret
 * back into an OAuthConstant and returns the verifier, which callers treat as the "logged in"
 * test. clear() empties only the session file, so the send flag outlives a logout.
 */
package com.pelrero.sina.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import weibo4andriod.http.AccessToken;

public class SinaSessionStore {
	private static final String KEY = "sina-session";
	/**
	 * Kept in a separate preferences file so that clear() on the session file leaves this flag
	 * untouched.
	 */
	private static final String SENDKEY = "sina-send";
	private static final String TOKEN = "access-token";
	/**
	 * The stored key string is used exactly as written; changing it would make previously saved
	 * secrets unreadable.
	 */
	private static final String SECRET = "access-scret";
	private static final String VERIFIER = "verifier";
	
	private static final String UID = "uid";
	private static final String UNAME = "uname";
	
	private static final String ISSEND = "is-send";
	
	/**
	 * Writes all three values in one editor so they are committed together; returns false if the
	 * commit did not persist.
	 */
	public static boolean save(String varifier, String token, String secret, Context context) {
		Context ctx = context;
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		SharedPreferences session = ctx.getSharedPreferences(KEY, 0);
		Editor editor = session.edit();
		editor.putString(VERIFIER, varifier);
		editor.putString(TOKEN, token);
		editor.putString(SECRET, secret);
		return editor.commit();
	}
	
	/**
	 * Installs an AccessToken into oauth even when nothing was saved, in which case both token and
	 * secret are null; the returned verifier is null in that case too.
	 */
	public static String restore(OAuthConstant oauth, Context context) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(KEY, 0);
		String token = session.getString(TOKEN, null);
		String secret = session.getString(SECRET, null);
		oauth.setAccessToken(new AccessToken(token, secret));
		String verifier = session.getString(VERIFIER, null);
		return verifier;
	}
	
	/**
	 * Removes every key in the session file, including uid and uname, but not the is-send flag in
	 * the other file.
	 */
	public static void clear(Context context) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(KEY, 0);
        Editor editor = session.edit();
        editor.clear();
        editor.commit();
	}
	
	/**
	 * Stored under its own commit, separate from the token data written by save().
	 */
	public static boolean saveUid(String id, Context context) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(KEY, 0);
		Editor editor = session.edit();
		editor.putString(UID, id);
		return editor.commit();
	}
	
	public static String getUid(Context context) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(KEY, 0);
		String uId = session.getString(UID, null);
		return uId;
	}
	
	public static boolean saveUName(String name, Context context) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(KEY, 0);
		Editor editor = session.edit();
		editor.putString(UNAME, name);
		return editor.commit();
	}
	
	public static String getUName(Context context) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(KEY, 0);
		String uName = session.getString(UNAME, null);
		return uName;
	}
	
	/**
	 * Defaults to false when the flag has never been written.
	 */
	public static boolean getSend(Context context) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(SENDKEY, 0);
		boolean sharing = session.getBoolean(ISSEND, false);
		return sharing;
	}
	
	public static void setSend(Context context, boolean sharing) {
		Context ctx = context;
		SharedPreferences session = ctx.getSharedPreferences(SENDKEY, 0);
        Editor editor = session.edit();
        editor.putBoolean(ISSEND, sharing);
        editor.commit();
	}
}
