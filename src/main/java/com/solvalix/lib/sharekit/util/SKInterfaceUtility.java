/*
 * Window and dialog helpers for the share screens. setToFullScreen here only sets the full-screen
 * flag and, unlike SHInterfaceUtility's, leaves the title bar alone.
 */
package com.solvalix.lib.sharekit.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.raldefen.android.common.app.DialogSupport;

public class SKInterfaceUtility {

	public static void setToFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// The share screens' skin comes from their layouts; nothing is changed here.
	public static void setUIDrawable(Activity activity) {
	}

	public static void simpleDialog(Context context, String title, String message) {
		DialogSupport.showSimpleDialog(context, title, message);
	}
}
