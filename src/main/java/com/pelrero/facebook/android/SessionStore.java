/*
 * Keeps the Facebook session in the "facebook-session" preferences: access token, expiry time,
 * user id and user name. The send flag lives in a separate "facebook-send" file. clear wipes the
 * session file, so the saved uid and uname go with the token, while the send flag survives. The
 * save methods return the result of commit.
 */
package com.pelrero.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

public class SessionStore {

    private static final String KEY = "facebook-session";
    private static final String SENDKEY = "facebook-send";
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private static final String UID = "uid";
    private static final String UNAME = "uname";
    private static final String ISSEND = "is-send";

    public static boolean save(Facebook session, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, session.getAccessToken());
        editor.putLong(EXPIRES, session.getAccessExpires());
        return editor.commit();
    }

    /**
     * Loads the token and expiry back into the Facebook object. With nothing saved they are null
     * and 0, and validity is left to the library's isSessionValid.
     */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        session.setAccessToken(savedSession.getString(TOKEN, null));
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static boolean saveUid(String uid, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(UID, uid);
        return editor.commit();
    }

    public static String getUid(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(UID, null);
    }

    public static boolean saveUName(String uname, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(UNAME, uname);
        return editor.commit();
    }

    public static String getUName(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(UNAME, null);
    }

    /**
     * False until setSend has been called; clear does not reset it because it uses another file.
     */
    public static boolean getSend(Context context) {
        return context.getSharedPreferences(SENDKEY, Context.MODE_PRIVATE).getBoolean(ISSEND, false);
    }

    public static void setSend(Context context, boolean isSend) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SENDKEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISSEND, isSend);
        editor.commit();
    }
}
