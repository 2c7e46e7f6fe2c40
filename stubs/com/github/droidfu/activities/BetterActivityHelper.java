package com.github.droidfu.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// Stand-in for droid-fu's BetterActivityHelper (not served): the yes/no dialog; "yes" is BUTTON_POSITIVE.
public class BetterActivityHelper {

	public static AlertDialog newYesNoDialog(Context context, String title, String message, int iconId,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.yes, listener);
		builder.setNegativeButton(android.R.string.no, listener);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(iconId);
		return builder.create();
	}
}
