/*
 * Loads Drawable images either from a fixed folder on external storage or from the app's assets
 * under "FishEye/". UIFolderRoot resolves that folder and creates it on each call. getUIImage
 * resolves a name against the folder, and getFxUIImage adds a "FX_Android/" prefix before
 * delegating to getUIImage. The loaders log or print failures and return null instead of throwing.
 */
package com.raldefen.android.fotolrcscommon.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.raldefen.android.common.log.FLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
	private final static String TAG = "SolvalixCSCommon-ImageLoader";

	/**
	 * 得到 UI's Folder
	 */
	public static File UIFolderRoot() {

		// File(parent, child) joins the two even though the child starts with a slash, so the
		// folder lies under the external storage root.
		File baseFolder = new File(Environment.getExternalStorageDirectory(), "/Solvalix/CS/.UI");
		if (!baseFolder.exists()) {
			// mkdirs also creates any missing parent folders along the path.
			baseFolder.mkdirs();
		}

		return baseFolder;
	}

	/**
	 * 得到指定路径的UI Image
	 * 
	 * @param fileName
	 */
	public static Drawable getUIImage(String fileName) {
		Drawable dr = null;
		// fileName may contain subfolders; for example getFxUIImage passes "FX_Android/a.png",
		// which resolves to <root>/FX_Android/a.png.
		File imgFile = new File(UIFolderRoot(), fileName);
		try {
			InputStream is = new FileInputStream(imgFile);
			dr = Drawable.createFromStream(is, null);
			is.close();
		} catch (FileNotFoundException e) {
			FLog.e(TAG, "File Not Found: " + fileName);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			FLog.e(TAG, "Out Of Memory: " + fileName);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stays null when any caught failure occurs, and also when createFromStream cannot decode
		// the data.
		return dr;
	}

	/**
	 * 得到assets中FishEye目录下指定路径的UI Image
	 * 
	 * @param fileName
	 */
	public static Drawable getFishEyeUIImage(Context context, String fileName) {
		Drawable dr = null;
		try {
			// Asset paths are relative to the assets root, so "x.png" opens assets/FishEye/x.png.
			InputStream is = context.getAssets().open("FishEye/" + fileName);
			dr = Drawable.createFromStream(is, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return dr;
	}

	/**
	 * 得到指定FX名称的Image
	 * 
	 * @param fileName
	 */
	public static Drawable getFxUIImage(String fileName) {
		return getUIImage("FX_Android/" + fileName);
	}

}
