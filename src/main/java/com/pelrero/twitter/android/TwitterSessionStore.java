/*
 * Persists the Twitter login in private SharedPreferences and reads it back. The session data
 * (verifier, access token and secret, user id and screen name) lives in one preference file, and
 * the send flag lives in a second file. Because of that split, clear removes the session but
 * leaves the send flag. A stored verifier is what marks the user as logged in, both for restore
 * and for isAuthentication.
 */
package com.pelrero.twitter.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterSessionStore {

	private static final String KEY = "twitter-session";
	private static final String TOKEN = "access-token";
	private static final String SECRET = "access-scret";
	private static final String VERIFIER = "verifier";
	private static final String UNAME = "uname";
	private static final String UID = "uid";
	private static final String SENDKEY = "twitter-send";
	private static final String ISSEND = "is-send";

	/**
	 * Writes the verifier, token and secret in one commit and returns whether that commit
	 * succeeded.
	 */
	public static boolean save(String is, String token, String secret,
			Context context) throws TwitterException {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(VERIFIER, is);
		editor.putString(TOKEN, token);
		editor.putString(SECRET, secret);
		return editor.commit();
	}

	/**
	 * Applies the stored token and secret to the given Twitter instance only when a verifier
	 * exists, then returns the verifier, or null when none was saved.
	 */
	public static String restore(Twitter twitter, Context context) {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		String id = pref.getString(VERIFIER, null);
		if (id != null) {
			String token = pref.getString(TOKEN, null);
			String secret = pref.getString(SECRET, null);
			twitter.setOAuthAccessToken(new AccessToken(token, secret));
		}
		return pref.getString(VERIFIER, null);
	}

	/**
	 * Wipes every key in the session file, including uid and name; the send-flag file is
	 * untouched.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	// uid

	public static boolean saveUid(String usid, Context context) {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(UID, usid);
		return editor.commit();
	}

	public static String getUid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return pref.getString(UID, null);
	}

	public static boolean saveUName(String uname, Context context) {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(UNAME, uname);
		return editor.commit();
	}

	public static String getUName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return pref.getString(UNAME, null);
	}

	public static boolean isAuthentication(Context context) {
		SharedPreferences pref = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return pref.getString(VERIFIER, null) != null;
	}

	/**
	 * Defaults to false when the flag was never written.
	 */
	public static boolean getSend(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SENDKEY,
				Context.MODE_PRIVATE);
		return pref.getBoolean(ISSEND, false);
	}

	public static void setSend(Context context, boolean is) {
		SharedPreferences pref = context.getSharedPreferences(SENDKEY,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean(ISSEND, is);
		editor.commit();
	}
}
