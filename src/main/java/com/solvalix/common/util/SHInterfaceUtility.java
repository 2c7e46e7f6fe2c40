/*
 * Small helpers for activities: window flags, a hit test, dialogs, toasts and a progress dialog.
 * Each one is a thin wrapper over the platform or the shared DialogSupport and IAPUnlockDialog
 * code.
 */
package com.solvalix.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.widget.IAPUnlockDialog;

public class SHInterfaceUtility {

	public static void setActivityFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setActivityNoTittle(Activity activity) {
		// requestWindowFeature must run before the activity sets its content view, so
		// setToFullScreen belongs early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void setToFullScreen(Activity activity) {
		setActivityNoTittle(activity);
		setActivityFullScreen(activity);
	}

	public static boolean isPointInView(float x, float y, View v) {
		return IAPUnlockDialog.isPointInView(x, y, v);
	}

	public static void simpleDialog(Context context, String title, String message) {
		DialogSupport.showSimpleDialog(context, title, message);
	}

	public static void simpleToast(Context context, String message) {
		// simpleToast shows for the short duration and showMessage for the long one.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static ProgressDialog showProgressDialog(Context context, String title, String message) {
		// The dialog is already showing when it is returned, and the caller keeps it in order to
		// dismiss it.
		ProgressDialog dialog = DialogSupport.newIndeterminateProgressDialog(context, title, message);
		dialog.show();
		return dialog;
	}
}
