/*
 * Builds the app's storage paths from one root folder named after the app_name string resource.
 * The root sits under external storage when it is mounted and under the app's private files
 * directory otherwise. Every path method calls APP_PATH again, so the root can move between calls
 * if the storage state changes in the meantime.
 */
package com.solvalix.photoshake.constant;

import android.content.Context;
import android.os.Environment;

import com.raldefen.android.photoshakelib.R;

public class AppFilePath {
	public static String APP_PATH(Context context){
		if (isExternalStorageAvailable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) ;
		}else {
			return context.getFilesDir().getAbsolutePath() +"/"+ context.getString(R.string.app_name) ;
		}
	}
	public static boolean isExternalStorageAvailable() {
		// Only the fully mounted state counts, so read-only or any other state falls back to
		// internal storage.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static String FRAME_THUMB_FOLDER(Context context){
		return APP_PATH(context) + "/.framethumb";
	}
	
	public static final String EXPORT_IMAGE_TYPE="image/jpg";
	public final static String EXPORT_IMAGE_EXT=".jpg";
	public final static String EXPORT_IMAGE_TMP_PATH(Context context){
		return APP_PATH(context) +"/.export/export.jpg";
	}
	
	public final static String EXPORT_IMAGEICON_TMP_PATH(Context context){
		return APP_PATH(context) +"/.export/export_icon.jpg";
	}
	
	public final static String EXPORT_IMAGE_TMP_PATH_FORINSTAGRAM(Context context){
		return APP_PATH(context) +"/.export/export_instagram.jpg";
	}
}
