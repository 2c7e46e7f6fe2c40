/*
 * Keeps the display style and sort style as ints in the private "property-session" preferences
 * file; save writes both values in one commit and clear empties the whole file.
 */
package com.pelrero.sina.android.property;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrero.sina.android.OAuthConstant;

public class PropertySession {

	private static final String KEY = "property-session";

	private static final String SORTSTYLE = "sortstyle";

	private static final String STYLE = "style";

	public static boolean save(int style, int sortstyle, Context context){
		
		
		/** 保存显示样式到Preferences中 **/
		SharedPreferences session = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = session.edit();
	
		editor.putInt(STYLE, style);
		editor.putInt(SORTSTYLE, sortstyle);
		
		// commit writes synchronously, so the returned flag tells the caller whether both values
		// reached storage.
		return editor.commit();
	}

	public static String restore(OAuthConstant session, Context context) {
		return null;
	}

	public static void clear(Context context) {
		SharedPreferences session = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = session.edit();
		editor.clear();
		editor.commit();
	}

}
