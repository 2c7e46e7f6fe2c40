/*
 * Static helpers that query the package manager and the assets: whether this app is debuggable,
 * whether another package is present and its version code, manifest meta-data values as strings,
 * and asset file paths. Lookup failures are logged or swallowed and turned into false, 0 or null.
 * Asset listing is the exception and throws IOException instead.
 */
package com.raldefen.android.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.raldefen.android.common.log.FLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FAppUtil {

	// static
    public final static String ASSETS_PREFIX = "assets://";

	private static final String TAG = "SolvalixCommon-FAppUtil"; // Please keep tag not exceed 23 length

	// end static


	/**
	 * Check whether a certain application is debugable
	 * @param context
	 * @return
	 */
	public static boolean isAppDebugable(Activity context){

		  // FLAG_DEBUGGABLE is one bit of flags; masking it and comparing the result with 0 gives
		  // true only when the app is marked debuggable.
		  boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

		  return isDebug;
	}



	public static boolean isPackageInstalled(Activity context, String packagestr){
		boolean installed = false;
		if((packagestr == null) || ("".equals(packagestr)))
			return installed;

		ApplicationInfo info = null;
		try{
			// GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their
			// data, so these count as installed. An unknown name throws and leaves info null.
			info = context.getPackageManager().getApplicationInfo(packagestr, PackageManager.GET_UNINSTALLED_PACKAGES);
		}catch(PackageManager.NameNotFoundException e){

		}

		if(info != null)
			installed = true;

		return installed;
	}

	public static int getPackageVersionCode(Activity context, String packagestr){
		// 0 is returned for a null or empty name and when the package is not found.
		int versionCode = 0;
		if((packagestr == null) || ("".equals(packagestr)))
			return versionCode;

		try{
			versionCode = context.getPackageManager().getPackageInfo(packagestr, 0).versionCode;
		}catch(PackageManager.NameNotFoundException e){
		}

		return versionCode;
	}


	/**
	 * Get meta-data in manifest file
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaData(Context context, String key){
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key returns null here, and the toString call below then throws; that
			// exception is caught, so the method returns null. Number values are turned into their
			// text by toString.
			Object inValue = ai.metaData.get(key);
			value = inValue.toString();

			// 付加された接頭辞を取り除く
			value = value.replace("FOTOLRSK_", "");

			FLog.v(TAG, key +":" +value);
		} catch (PackageManager.NameNotFoundException e) {
			FLog.e(TAG, key +" not found in AndroidManifest.xml!");
			e.printStackTrace();
		} catch(Exception e){
			FLog.e(TAG, key +" not found in AndroidManifest.xml!");
			e.printStackTrace();
		}

		return value;
	}


	/**
	 * Get meta-data in manifest file
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaDataNumber(Context context, String key){
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 when the key is missing or not an int, so such keys yield "0",
			// not null.
			int inValue = ai.metaData.getInt(key);
			value = String.valueOf(inValue);
			FLog.v(TAG, key +":" +value);
		} catch (PackageManager.NameNotFoundException e) {
			FLog.e(TAG, key +" not found in AndroidManifest.xml!");
			e.printStackTrace();
		}

		return value;
	}



    /**
     * get assets path
     * @param context context
     * @param path folder name
     * @return assets path list
     */
    public static List<String> getAssets(Context context, String path, boolean needAddPrefix) throws IOException {

        if(path == null)
            path = "";

        List<String> assets = new ArrayList<String>();
        AssetManager assetManager;
        try {
            assetManager = context.getAssets();
            String[] files = assetManager.list(path);

            String prefix = "";
            if(needAddPrefix){
                prefix = ASSETS_PREFIX;
            }

            for (String file : files) {
                assets.add(prefix + path + "/" + file);
            }
        } catch (IOException e) {
            throw e;
        }

        return assets;
    }

}
