/*
 * Static helpers that check whether two companion packages are installed at a required version,
 * launch them by explicit component, and read string values from this app's manifest meta-data.
 * The check methods return false on failure and also show a one-button dialog whose button passes
 * the package name to IntentSupport.startApplicitionInMarket. The edit launcher sends a file Uri
 * and two path extras, and the caller receives the result under
 * SOLVALIX_PS_EDIT_INTENT_REQUEST_CODE. The three meta-data getters cache their value in public
 * static fields, so the lookup repeats until it yields a non-null string.
 */
package com.raldefen.android.common.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.raldefen.android.common.R;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.app.IntentSupport;

import java.io.File;

public class SolvalixSupport {
	/**
	 * The request code that callSolvalixPSToEditPhoto passes to startActivityForResult; callers
	 * match it in onActivityResult.
	 */
	public final static int SOLVALIX_PS_EDIT_INTENT_REQUEST_CODE = 12888;

	/**
	 * Extra keys under which the edit intent carries the preview and icon file paths.
	 */
	public final static String SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE = "SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE";
	public final static String SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE = "SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE";
	public final static String SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PNG_IMAGE = "SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PNG_IMAGE";

	public final static int SOLVALIX_PS_CAN_CALL_TO_EDIT_IMAGE_FROM_ALBUM_VERSION = 14;

	/**
	 * Returns true only when the Pro package is installed with a versionCode of at least
	 * checkToVersion; for example, installed version 13 checked against 14 fails with the
	 * not-up-to-date message.
	 */
	public static boolean checkSolvalixPSProVersion(final Activity context,
			int checkToVersion) {
		boolean result = false;
		String errInfo = null;

		if (FAppUtil.isPackageInstalled(context,
				"com.raldefen.android.PSSolvalixPro")) {
			int version = FAppUtil.getPackageVersionCode(context,
					"com.raldefen.android.PSSolvalixPro");
			if (version >= checkToVersion) {
				result = true;
			} else {
				errInfo = context.getString(R.string.fotolrps_version_not_uptodate);
			}
		} else {
			errInfo = context.getString(R.string.fotolrps_not_installed_msg);
		}
		// Both failure paths set errInfo, so it is non-null here. The dialog does not block, so
		// the method returns before the user responds.
		if (!result)
			DialogSupport.showOneButtonDialog(context,
					context.getString(R.string.prompt), errInfo,
					context.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The market call runs only when the button is tapped, after this
							// method has already returned false.
							IntentSupport.startApplicitionInMarket(context,
									"com.raldefen.android.PSSolvalixPro");
						}
			});

		return result;
	}

	/**
	 * Same check and dialog as the Pro variant, but against the non-Pro package name.
	 */
	public static boolean checkSolvalixPSVersion(final Activity context,
			int checkToVersion) {
		boolean result = false;
		String errInfo = null;

		if (FAppUtil.isPackageInstalled(context,
				"com.raldefen.android.PSSolvalix")) {
			int version = FAppUtil.getPackageVersionCode(context,
					"com.raldefen.android.PSSolvalix");
			if (version >= checkToVersion) {
				result = true;
			} else {
				errInfo = context.getString(R.string.fotolrps_version_not_uptodate);
			}
		} else {
			errInfo = context.getString(R.string.fotolrps_not_installed_msg);
		}
		if (!result)
			DialogSupport.showOneButtonDialog(context,
					context.getString(R.string.prompt), errInfo,
					context.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IntentSupport.startApplicitionInMarket(context,
									"com.raldefen.android.PSSolvalix");
						}
			});

		return result;
	}

	/**
	 * This method makes no install check of its own. If the component is absent,
	 * startActivityForResult throws ActivityNotFoundException, so callers run
	 * checkSolvalixPSVersion first.
	 */
	public static void callSolvalixPSToEditPhoto(Activity context,
			String photoSavedPath, String previewFile,
			String previewIconImageFile) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);

		ComponentName cn = new ComponentName("com.raldefen.android.PSSolvalix",
				"com.solvalix.activity.factory.FactoryEntryActivity");
		intent.setComponent(cn);
		// This replaces the ACTION_MAIN given to the constructor, so only ACTION_EDIT is sent.
		intent.setAction(Intent.ACTION_EDIT);

		// The saved photo path is wrapped as a file-scheme Uri, while the preview and icon travel
		// as plain path strings.
		Uri uri = Uri.fromFile(new File(photoSavedPath));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE,
				previewFile);
		intent.putExtra(SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE,
				previewIconImageFile);

		context.startActivityForResult(intent, SOLVALIX_PS_EDIT_INTENT_REQUEST_CODE);
	}

	public static void callSolvalixPS(Activity context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);

		ComponentName cn = new ComponentName("com.raldefen.android.PSSolvalix",
				"com.solvalix.activity.factory.Splash");
		intent.setComponent(cn);
		// NEW_TASK places the target in its own task, and startActivity returns no result to the
		// caller.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void callSolvalixPSPro(Activity context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);

		ComponentName cn = new ComponentName("com.raldefen.android.PSSolvalixPro",
				"com.solvalix.activity.factory.Splash");
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Shared by all callers. Once it holds a non-null value it is never reread, while a null
	 * result leaves it null so the next call looks again.
	 */
	public static String mAppVersionValue = null;

	public static String getAppVersionValue(Activity context) {
		if (mAppVersionValue == null) {
			ApplicationInfo appInfo = null;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package is only logged; appInfo stays null and the cached value,
				// possibly null, is returned.
				e.printStackTrace();
			}
			if (appInfo != null) {
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					// Bundle.getString returns null when the key is absent or holds a non-string
					// value, which leaves the cache empty.
					mAppVersionValue = metaData.getString("app_version");
				}
			}
		}
		return mAppVersionValue;
	}

	public static String mAppLoc = null;

	/**
	 * Same lookup and caching as getAppVersionValue, here for the photo_collage_location key
	 * stored in mAppLoc.
	 */
	public static String getPhotoCollageLocation(Activity context) {
		if (mAppLoc == null) {
			ApplicationInfo appInfo = null;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appInfo != null) {
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					mAppLoc = metaData.getString("photo_collage_location");
				}
			}
		}
		return mAppLoc;
	}

	public static String mHomePage = null;

	/**
	 * Reads the home_package key into mHomePage, under the same caching rules as the other
	 * getters.
	 */
	public static String getHomePackage(Activity context) {
		if (mHomePage == null) {
			ApplicationInfo appInfo = null;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appInfo != null) {
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					mHomePage = metaData.getString("home_package");
				}
			}
		}
		return mHomePage;
	}
}
