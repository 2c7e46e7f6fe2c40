/*
 * Wraps one private SharedPreferences file for saving and reading strings, booleans and ints,
 * committing each write synchronously. A null Context leaves pref null, so every save does nothing
 * and every read returns null, or 0 for getInt.
 */
package com.raldefen.android.fotolrcs.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigInfo {

	private final String SESSION_CACHE_PREF_KEY = "SESSION_CONFIG_PREF_MULTILENS";
	private SharedPreferences pref;
    private Context mContext;
	
	public ConfigInfo(Context ctx) {
		mContext = ctx;
		if (mContext != null) {
			pref = mContext.getSharedPreferences(SESSION_CACHE_PREF_KEY, Context.MODE_PRIVATE);
		}
	}
	
	public void saveString(String key, String value){
		if(pref!=null){
			SharedPreferences.Editor prefEditor =  pref.edit();
			prefEditor.putString(key, value);
			// commit() writes to disk before returning, so each call blocks once per value.
			prefEditor.commit();
		}
	}

	public void saveBoolean(String key,Boolean value){
		if(pref!=null){
			SharedPreferences.Editor prefEditor =  pref.edit();
			prefEditor.putBoolean(key, value);
			prefEditor.commit();
		}
	}

	public void saveInt(String key,int value){
		if(pref!=null){
			SharedPreferences.Editor prefEditor =  pref.edit();
			prefEditor.putInt(key, value);
			prefEditor.commit();
		}
	}

	public String getString(String key){
		String value = null;
		if(pref!=null){
			value = pref.getString(key, null);
		}
		return value;
	}

	public Boolean getBoolean(String key){
		Boolean value = null;
		if(pref!=null){
			// A missing key reads as false; null is returned only when no Context was given.
			value = pref.getBoolean(key, false);
		}
		return value;
	}
	
	public int getInt(String key, int def){
		// With no preferences, 0 is returned instead of def.
		int value = 0;
		if(pref!=null){
			value = pref.getInt(key, def);
		}
		return value;
	}
	
	public void clear(Context ctx){
		// Uses the Context passed here, so clearing still works if this object was built with a
		// null Context.
		SharedPreferences.Editor editor = ctx.getSharedPreferences(SESSION_CACHE_PREF_KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();		
	}
}
