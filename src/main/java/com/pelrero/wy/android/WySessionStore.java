package com.pelrero.wy.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import t4j.http.AccessToken;

public class WySessionStore {
	
	
	final static private String KEY = "wy-session";
	final static private String TOKEN = "access-token";
	final static private String SECRET = "access-scret";
	final static private String VERIFIER = "verifier";
	final static private String UID = "uid";
	final static private String UNAME = "uname";
	final static private String SENDKEY = "wy-send";
	final static private String ISSEND = "is-send";
	/**
	 * 保存token和verifier到本地设置。
	 * 
	 * @param verifier 本地存储的 verifier
	 * @param token 本地存储的 token
	 * @param secret token secret
 	 * @param context 上下文
	 * @return 是否保存成功
	 */
			
	public static boolean save( String verifier , String token ,String secret, Context context) {
		
		Editor editor = context
			.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
	    editor.putString(VERIFIER, verifier);
	    editor.putString(TOKEN, token);
	    editor.putString(SECRET, secret);

	    return editor.commit();
	}
			
	/**
	 * 从本地设置恢复token到t4j会话, 并返回保存的verifier.
	 * 
	 * @param session
	 *            会话提供者
	 * @param context 上下文
	 * @return 保存的 verifier
	 */
	public static String restore(OAuth session, Context context) {		
		SharedPreferences savedSession = context
		.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken( new AccessToken( savedSession.getString(TOKEN, null) ,savedSession.getString(SECRET, null ) ) );		
		return savedSession.getString(VERIFIER, null);
	}
	
	/**
	 * 删除保存的session.
	 * @param context 上下文
	 */
	public static void clear(Context context) {
		Editor editor = context
		.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
	    editor.clear();
	    editor.commit();
	}
	
	
	/**
	 * 保存 用户id 到本地设置
	 * @param uid 用户Id
	 * @param context 上下文
	 * @return 是否保存成功
	 */
	public static boolean saveUid( String uid, Context context) {
		
		Editor editor = context
			.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
	    editor.putString(UID, uid);

	    return editor.commit();
	}
	
	/**
	 * 获取 保存的 用户id
	 * @return 用户id
	 */
	public static String getUid(Context context) {
		SharedPreferences tmp = context
				.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return tmp.getString(UID, null);
	}
	
	
	/**
	 * 保存 用户名 到本地设置
	 * @param uname 用户名
	 * @param context  上下文
	 * @return 是否保存成功
	 */
	public static boolean saveUName( String uname, Context context) {
		
		Editor editor = context
			.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
	    editor.putString(UNAME, uname);

	    return editor.commit();
	}
	
	/**
	 * 获取 保存的 用户名
	 * @return 用户名
	 */
	public static String getUName(Context context) {
		SharedPreferences tmp = context
				.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return tmp.getString(UNAME, null);
	}
	
	/**
	 * 获取 是否发送到 网易微博 的设置
	 * @param context 上下文
	 * @return 是否发送
	 */
	public static boolean getSend(Context context){
		final SharedPreferences set=context.getSharedPreferences(SENDKEY, Context.MODE_PRIVATE);
		return set.getBoolean(ISSEND, false);
	}
	
	public static void setSend(Context context,boolean isSend){
		final Editor e=context.getSharedPreferences(SENDKEY,Context.MODE_PRIVATE).edit();
		e.putBoolean(ISSEND, isSend);
		e.commit();
	}
	

}
