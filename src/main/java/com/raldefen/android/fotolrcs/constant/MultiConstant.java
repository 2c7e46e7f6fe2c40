/*
 * Shared constants for the camera and collage screens: integer codes for camera type and splice
 * orientation, fixed external-storage folder paths, the result file name, mode labels, image
 * extensions and string key names. The integer codes are final, but the strings are plain static
 * fields, so any code can reassign them and every later reader sees the change.
 */
package com.raldefen.android.fotolrcs.constant;

public class MultiConstant {
	
	//多镜头相机或者是拼接相机参数的对照值 0:多镜头相机 1:正常拼接相机
	public static final int CAMERA_TYPE_MULTILENS = 0;
	public static final int CAMERA_TYPE_SPLICE = 1;
	
	//拼接相机横拼 和 竖拼的参数定义 0:横放 1:竖放
	public static final int SPLICE_TYPE_LANDSCAPE = 0;
	public static final int SPLICE_TYPE_PORTRAIT = 1;
	
	
	//临时文件夹名字
	public static String SDCARD_TEMP_FOLDER_NAME = "/sdcard/Solvalix/MULTILENCAMERA/.Temp/";
	//拼图的时候的临时文件夹名字
	public static String SDCARD_COLLAGE_TEMP_FOLDER_NAME = "/sdcard/Solvalix/MULTILENCAMERA/COLLAGE/.Temp/";
	//拼接的时候的临时文件夹名称
	public static String SDCARD_SPLICE_TEMP_FOLDER_NAME = "/sdcard/Solvalix/MULTILENCAMERA/SPLICE/.Temp/";
	//保存文件夹名字 （保存照片区别于临时照片）
	public static String SDCARD_FOLDER_NAME = "/sdcard/Solvalix/MULTILENCAMERA/STORE/";
	//拼接或者拼图结束后的文件名字
	public static String PHOTO_RESULT = "collage_result.jpg";
	
	
	public static String STR_COLLAGE = "collage";
	public static String STR_SPLICE = "splice";
	
	
	public static String PIC_TYPE_JPG=".jpg";
	public static String PIC_TYPE_PNG=".png";
	
	public static String CAMERA_TYPE_NAME="camera-type";
	public static String NUMOF_PUZZLE_NAME="num-of-puzzle";
	public static String PUZZLE_INDEX_NAME="puzzle-index";
	public static String SPLICE_NUMBER_NAME = "splice-num";
	public static String SPLICE_TYPE_NAME = "splice-type_name";
	
	public static String CAMERA_PHOTO_CACHE_NAME = "camera-photo-cache";
	
}
