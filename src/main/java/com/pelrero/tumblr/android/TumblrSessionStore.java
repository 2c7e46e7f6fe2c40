/*
 * Persists Tumblr login data in two private preferences files: "tumblr-session" holds the email,
 * password, uid and user name, each written by its own save method, while "tumblr-send" holds only
 * the last share choice. Because of that split, clear wipes the credentials, uid and name but
 * leaves the share choice. isAuthentication treats a stored email as being logged in.
 */
package com.pelrero.tumblr.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 将用户的认证信息存入SharedPreferences
 * 
 */
public class TumblrSessionStore {
	private static final String SENDKEY = "tumblr-send";
	
	private static final String KEY = "tumblr-session";

	private static final String EMAIL = "email";

	private static final String PASSWORD = "password";

	private static final String UID = "uid";

	private static final String UNAME = "uname";

	private static final String ISSEND = "is-send";

	/**
	 * 将用户认证信息保存到SharedPreferences
	 * 
	 * @param context
	 * @return 保存成功:true 失败:false
	 */
	public static boolean save(String email, String password, Context context) {
		/** 保存授权信息到Preferences中 * */
		SharedPreferences session = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Only these two keys are written, so a uid or user name saved earlier stays in place.
		SharedPreferences.Editor editor = session.edit();
		editor.putString(EMAIL, email);
		editor.putString(PASSWORD, password);
		return editor.commit();
	}

	/**
	 * 
	 * @param context
	 * @return 返回用户的认证信息
	 */
	public static String restore(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);

		StringBuilder sb = new StringBuilder();
		// A missing value is appended as the text "null", so with nothing saved the result is
		// "null,null"; with email "user" and password "pw" it is "user,pw".
		sb.append(savedSession.getString(EMAIL, null)).append(",");
		sb.append(savedSession.getString(PASSWORD, null));

		return sb.toString();
	}

	/**
	 * 清除用户认证信息
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		SharedPreferences session = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = session.edit();
		// Removes every key in "tumblr-session", including the uid and user name, not just the two
		// written by save.
		editor.clear();
		editor.commit();
	}

	/**
	 * 保存 uid
	 * 
	 * @param uid
	 * @param context
	 * @return
	 */
	public static boolean saveUid(String uid, Context context) {

		SharedPreferences session = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = session.edit();
		editor.putString(UID, uid);
		return editor.commit();
	}

	public static String getUid(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return savedSession.getString(UID, null);
	}

	/**
	 * 保存 uname
	 * 
	 * @param uname
	 * @param context
	 * @return
	 */
	public static boolean saveUName(String uname, Context context) {

		SharedPreferences session = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = session.edit();
		editor.putString(UNAME, uname);
		return editor.commit();
	}

	public static String getUName(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return savedSession.getString(UNAME, null);
	}

	public static boolean isAuthentication(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Passing a null email to save removes that key, so this then returns false even if a
		// password is stored.
		return savedSession.getString(EMAIL, null) != null;
	}
	
	/**
	 * 取得最后选择的分享选择状况
	 * @param the context
	 * @return  状态
	 */ 
	public static boolean getSend(Context context){
		SharedPreferences savedSession = context.getSharedPreferences(SENDKEY,
				Context.MODE_PRIVATE);
		// Defaults to false when setSend has never been called.
		return savedSession.getBoolean(ISSEND, false);	
	}
	
	/**
	 * 设定分享选择
	 * @param the context
	 */
	public static void setSend(Context context, boolean isSend){
		SharedPreferences session = context.getSharedPreferences(SENDKEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = session.edit();
		editor.putBoolean(ISSEND, isSend);
		editor.commit();
	}

}
