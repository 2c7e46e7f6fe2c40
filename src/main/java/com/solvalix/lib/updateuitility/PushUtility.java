/*
 * Fetches a "push" response from the update server and, when its status is true, either promotes
 * one app that is not yet installed or opens a URL. checkForPush starts the HTTP request, and its
 * handler parses the reply text. For show type "0" the handler picks an app with selectForPush
 * and, if one is found, shows it with showPushDialog; any other show type opens show_url.
 * Exceptions raised while handling the reply are printed and dropped.
 */
package com.solvalix.lib.updateuitility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;
import java.util.Dictionary;
import java.util.Random;
import java.util.Vector;

public class PushUtility {

	public static final String PUSH_SHOW_TYPE_ALERT = "0";
	public static final String PUSH_SHOW_TYPE_WEB = "1";

	public static void checkForPush(final Activity activity) {
		String url = UpdateUtility.getUpdateUrl("push", activity);
		if (Utility.isAppDebugable(activity)) {
			Log.d("PushUtility", url);
		}
		Utility.startReadHttpRequest(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (Utility.isAppDebugable(activity)) {
						Log.d("PushUtility", msg.obj.toString());
					}
					Dictionary<?, ?> dic = UpdateUtility.parseText(msg.obj
							.toString());
					// A missing "status" key makes get return null and toString throw, which the
					// catch below swallows, so nothing is shown.
					boolean status = Boolean
							.parseBoolean(dic.get("status").toString());
					if (status) {
						String showType =UpdateUtility.toString( dic.get("show_type"));
						String showUrl =UpdateUtility.toString( dic.get("show_url"));
						// Any value other than "0", not only PUSH_SHOW_TYPE_WEB, takes the browser
						// branch.
						if (showType.equals(PushUtility.PUSH_SHOW_TYPE_ALERT)) {
							Dictionary<?, ?> app = selectForPush(activity, 
									(Vector<Object>) dic.get("apps"));
							if (app != null) {
								showPushDialog(activity, app);
							}
						} else {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse(showUrl)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Removes entries from the caller's vector in place, so the list passed in is changed after
	 * the call.
	 */
	public static Dictionary<?, ?> selectForPush(Activity activity,
			Vector<Object> apps) {
		Random rand = new Random(Calendar.getInstance().getTimeInMillis());
		// drop this app itself and apps that are already installed
		for (int j = apps.size() - 1; j >= 0; j--) {
			Dictionary<?, ?> item = (Dictionary<?, ?>) apps.elementAt(j);
			if (activity.getApplication().getPackageName()
					.equals(item.get("app_launch_type"))
					|| checkAppExist(activity, (String) item
							.get("app_launch_type"))) {
				apps.remove(j);
			}
		}
		Dictionary<?, ?> app_item = null;
		// Returns null when every candidate was removed; nextInt(3) yields 0, 1 or 2.
		if(apps.size()>0){
			int index = rand.nextInt(apps.size()); // 获取Index
			app_item = (Dictionary<?, ?>) apps.elementAt(index);
		}
		return app_item;
	}

	/**
	 * Treats the value as a package name; a lookup failure means not installed.
	 */
	public static boolean checkAppExist(Context context, String urlScheme) {
		if((urlScheme==null)||("".equals(urlScheme))){
			return false;
		}
		ApplicationInfo info = null;
		try {

			info = context.getPackageManager().getApplicationInfo(urlScheme,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (info != null);
	}

	public static void showPushDialog(final Activity activity,
			Dictionary<?, ?> item) {
		String title = UpdateUtility.toString(item.get("app_name"));
		String description = UpdateUtility.toString(item.get("app_description"));
		final String updateUrl =UpdateUtility.toString( item.get("app_store_url"));

		Utility.newYesNoDialog(activity, title, description,
				android.R.drawable.ic_dialog_info, R.string.download_now,
				R.string.download_later, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button opens app_store_url; any other button does
						// nothing here.
						if (DialogInterface.BUTTON1 == which) {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse(updateUrl)));
						}
					}
				}).show();
	}
}
