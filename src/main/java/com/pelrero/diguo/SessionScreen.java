/*
 * Stores the "attention" flag in its own preference file; restore gives false until save has been
 * called.
 */
package com.pelrero.diguo;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps whether the share screens' "attention" box is checked.
public class SessionScreen {

	private static final String KEY = "screen-session";
	private static final String ATTENTION = "attention";

	public static boolean save(Context context, boolean attention) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(ATTENTION, attention);
		return editor.commit();
	}

	public static boolean restore(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(ATTENTION, false);
	}
}
