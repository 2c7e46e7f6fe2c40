/*
 * Passes error and verbose messages straight to android.util.Log with the same tag.
 */
package com.raldefen.android.common.log;

import android.util.Log;

public class FLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
