package com.pelrero.renren.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.renren.api.connect.android.Renren;

/**
 * Static helpers over two private preference files: KEY holds the token, uid and name, while
 * SENDKEY holds only the send flag, so the two can be cleared independently.
 */
public class RenrenSessionStore {

    private static final String TOKEN = "access_token";
    private static final String KEY = "renren-session";
    private static final String UID = "uid";
    private static final String UNAME = "uname";
    private static final String SENDKEY = "renren-send";
    private static final String ISSEND = "is-send";

    /**
     * Save Renren token.
     * 
     * @param context
     *            The Android context
     * @return boolean - whether the AccessToken was successfully saved
     */
    public static boolean save(Renren session, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, session.getSessionKey());
        // commit() writes synchronously and returns false when the write fails.
        return editor.commit();
    }

    /**
     * Restore Renren Token.
     * 
     * @param context
     *            The Android context
     * @return boolean - whether the AccessToken was successfully loaded
     */
    public static boolean restore(Renren session, Context context) {
        // Delegates to the SDK session object; this class does not read its own TOKEN entry here.
        return session.restorSessionKey(context);
    }

    /**
     * Clears the saved tokens, ie. on log out
     * 
     * @param context
     *            The Android context
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        // Wipes the token, uid and name together; the send flag under SENDKEY is kept, so callers
        // that log out reset it separately.
        editor.clear();
        editor.commit();
    }

    /**
     * Save Renren UID.
     * 
     * @param context
     *            The Android context
     * @return boolean - whether the UID was successfully saved
     */
    public static boolean saveUid(String id, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(UID, id);
        return editor.commit();
    }

    /**
     * Restore Renren uid.
     * 
     * @param context
     *            The Android context
     * @return String - the saved uid, or null if none was saved
     */
    public static String getUid(Context context) {
        // Null when no uid was ever saved or after clear().
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(UID, null);
    }

    /**
     * Save Renren uname.
     * 
     * @param context
     *            The Android context
     * @return boolean - whether the uname was successfully saved
     */
    public static boolean saveUName(String name, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(UNAME, name);
        return editor.commit();
    }

    /**
     * Restore Renren uname.
     * 
     * @param context
     *            The Android context
     * @return String - the saved uname, or null if none was saved
     */
    public static String getUName(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(UNAME, null);
    }

    /**
     * Restore Renren isSend.
     * 
     * @param context
     *            The Android context
     * @return boolean - the saved send state, false if none was saved
     */
    public static boolean getSend(Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(SENDKEY, Context.MODE_PRIVATE);
        // Falls back to false when the flag was never written.
        return savedSession != null ? savedSession.getBoolean(ISSEND, false) : false;
    }

    /**
     * Save Renren isSend.
     * 
     * @param context
     *            The Android context
     */
    public static void setSend(Context context, boolean isSend) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SENDKEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISSEND, isSend);
        editor.commit();
    }
}
