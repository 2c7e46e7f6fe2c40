/*
 * String keys and values for the collage camera cache: a cache name, a fixed temp folder, a mode
 * key with its values, and a key whose values choose model, free or stick collage. None of the
 * fields is final, so any code can reassign them at runtime.
 */
package com.solvalix.photoshake.constant;

public class CollageConstant {
	public static String CAMERA_PHOTO_CACHE_NAME = "camera-photo-cache-collage";
	public static String SDCARD_COLLAGE_LASTOPR_TEMP_FOLDER_NAME = "/sdcard/Solvalix/PHOTOSHAKE/COLLAGE/.Temp/";
	
	// modes
	public static String CAMERA_PHOTO_CACHE_MODE = "photo-cache-mode";
	public static String CAMERA_PHOTO_CACHE_MODE_COLLAGE = "photo-cache-mode-collage";
	public static String CAMERA_PHOTO_CACHE_MODE_MULTILENS = "photo-cache-mode-multilens";
	public static String CAMERA_PHOTO_CACHE_EXIT_NOCREATE = "photo-cache-exit-no-create";
	// switch to which model
	public static String COLLAGE_CACHE_MODE_MODEL = "collage-cache-mode";
	public static String COLLAGE_CACHE_MODE_MODEL_MODEL = "collage-cache-mode-model";
	public static String COLLAGE_CACHE_MODE_MODEL_FREE = "collage-cache-mode-free";
	public static String COLLAGE_CACHE_MODE_MODEL_STICK = "collage-cache-mode-stick";
}
