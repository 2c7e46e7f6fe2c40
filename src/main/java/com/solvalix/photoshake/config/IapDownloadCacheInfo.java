/*
 * Wraps one private SharedPreferences file for key-value reads and writes; the constructor opens
 * it once, and every save or get is skipped when no context was given, returning fallback values
 * instead.
 */
package com.solvalix.photoshake.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class IapDownloadCacheInfo {
	private final String SESSION_CACHE_PREF_KEY = "SESSION_CONFIG_PREF_IAP_DOWNLOAD";
	private SharedPreferences pref;
	private Context mContext;

	/**
	 * A null context leaves pref null, turning all saves into no-ops.
	 */
	public IapDownloadCacheInfo(Context ctx) {
		mContext = ctx;
		if (mContext != null) {
			pref = mContext.getSharedPreferences(SESSION_CACHE_PREF_KEY, Activity.MODE_PRIVATE);
		}
	}

	public void saveString(String key, String value) {
		if (pref != null) {
			Editor prefEditor = pref.edit();
			prefEditor.putString(key, value);
			// commit writes synchronously before returning.
			prefEditor.commit();
		}
	}

	public void saveBoolean(String key, Boolean value) {
		if (pref != null) {
			Editor prefEditor = pref.edit();
			prefEditor.putBoolean(key, value);
			prefEditor.commit();
		}
	}

	public void saveInt(String key, int value) {
		if (pref != null) {
			Editor prefEditor = pref.edit();
			prefEditor.putInt(key, value);
			prefEditor.commit();
		}
	}

	public String getString(String key) {
		String value = null;
		if (pref != null) {
			value = pref.getString(key, null);
		}
		return value;
	}

	/**
	 * Returns null only when no context was given; a missing key yields false.
	 */
	public Boolean getBoolean(String key) {
		Boolean value = null;
		if (pref != null) {
			value = pref.getBoolean(key, false);
		}
		return value;
	}

	/**
	 * Without a context this returns 0, not def: getInt("n", 5) gives 0.
	 */
	public int getInt(String key, int def) {
		int value = 0;
		if (pref != null) {
			value = pref.getInt(key, def);
		}
		return value;
	}

	/**
	 * Opens the file through ctx rather than the stored context, so it clears even when pref is
	 * null.
	 */
	public void clear(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SESSION_CACHE_PREF_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
