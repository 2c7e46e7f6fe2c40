/*
 * Helpers that build or show dialogs: spinner and horizontal progress dialogs, alert dialogs whose
 * button text comes from the caller or the confirm string resource, and a two-button
 * CommonAlertDialog in the common_alert_dialog style. The new... methods return dialogs that are
 * not yet shown, for the caller to configure. The show... methods and openCommonDialog display the
 * dialog at once.
 */
package com.raldefen.android.common.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.raldefen.android.common.R;
import com.raldefen.android.common.widget.CommonAlertDialog;

public class DialogSupport {


	public static ProgressDialog newIndeterminateProgressDialog(Context context, String title, String message){
		ProgressDialog prDialog = new ProgressDialog(context);
		prDialog.setTitle(title);
		prDialog.setIndeterminate(true);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setMessage(message);

		return prDialog;
	}


	/**
	 * The dialog is built and shown but not returned, so the caller has no handle to close it in
	 * code.
	 */
	public static void showIndeterminateProgressDialog(Context context, String title, String message){

		ProgressDialog dialog = newIndeterminateProgressDialog(context, title, message);

		dialog.show();
	}


	public static ProgressDialog newProgressDialog(Context context, String title, String message){

		// The horizontal style draws a progress bar; the caller updates its progress and calls
		// show().
		ProgressDialog prDialog = new ProgressDialog(context);
		prDialog.setTitle(title);
		prDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		prDialog.setMessage(message);

		return prDialog;
	}

	/**
	 * Dialog With Only One Button
	 * @param context
	 * @param title
	 * @param message
	 * @return
	 */
	public static AlertDialog showSimpleDialog(Context context, String title, String message){

		AlertDialog.Builder ad = new AlertDialog.Builder(context);

		ad.setTitle(title);
		ad.setMessage(message);
		// A null listener means the button only closes the dialog.
		ad.setPositiveButton(context.getString(R.string.confirm), null);

		return ad.show();
	}



	/**
	 * Dialog With One Button
	 * @param context
	 * @param title
	 * @param message
	 * @return
	 */
	public static AlertDialog showOneButtonDialog(Context context, String title, String message, String buttonTitle, DialogInterface.OnClickListener l){

		AlertDialog.Builder ad = new AlertDialog.Builder(context);

		ad.setTitle(title);
		ad.setMessage(message);
		ad.setPositiveButton(buttonTitle, l);

		return ad.show();
	}


	/**********************************************************************
	 * Create Dialogs
	 **********************************************************************/

    public static Dialog openCommonDialog(Context context,
    		String title, String message,
			String btn1str, String btn2str,
			View.OnClickListener btn1onclick, View.OnClickListener btn2onclick) {
        final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.common_alert_dialog);
        // The dialog is shown first, and its title, message and buttons are filled in afterwards
        // on the visible dialog.
        dialog.show();

        dialog.setMTitle(title);
        dialog.setMMessage(message);

        dialog.setMButton1(btn1str, btn1onclick);
        dialog.setMButton2(btn2str, btn2onclick);

        return dialog;
    }


}
