/*
 * Lists the camera variants and maps each one to the values other code keys on. These are an
 * adapter class name for reflective loading, an album code string, a localized name, a numeric id
 * saved in preferences, and icon resources. Id and album code each have a reverse lookup. Both
 * lookups fall back to the normal camera for values they don't recognize.
 */
package com.raldefen.android.fotolrcscommon.camera.dataobject;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldefen.android.fotolrcscommon.R;

public enum ACCameraType {
	ACCameraTypeNormal,
	ACCameraTypeFX,
	ACCameraTypeFishEye,
	ACCameraTypeMultilen;
	
	public static final String CAMERA_CODE_NORMAL = "CAMERA_NAME_NORMAL";
	public static final String CAMERA_CODE_FISHEYE = "CAMERA_CODE_FISHEYE";
	public static final String CAMERA_CODE_FX = "CAMERA_CODE_FX";
	public static final String CAMERA_CODE_MULTILEN = "CAMERA_CODE_MULTILEN";
	public static final String ACCameraType_Default_Camera_Type_Key = "ACCameraType_Default_Camera_Type_Key";
	
	/**
	 * ACCameraAdapter.createAdapterByType loads these classes by name, so a class moved or renamed
	 * in its own module must be changed here too.
	 */
	public static String getCameraAdapterClassName(ACCameraType cameraType){
		String className = null;
		switch (cameraType) {
		case ACCameraTypeNormal:
			className = "com.raldefen.android.fotolrcs.normalcamera.camera.adapter.ACCameraAdapterNormal";
			break;
		case ACCameraTypeFX:
			className = "com.raldefen.android.fotolrcs.fxcamera.camera.adapter.ACCameraAdapterFX";
			break;
		case ACCameraTypeFishEye:
			className = "com.raldefen.android.fotolrcs.fisheyecamera.camera.adapter.ACCameraAdapterFishEye";
			break;
		case ACCameraTypeMultilen:
			className = "com.raldefen.android.fotolrcs.mutillenscamera.camera.adapter.ACCameraAdapterMulti";
			break;
			
		default:
			break;
		}
		
		return className;
	}
	
	
	/**
	 * Reads the id from a private preferences file named after the same key. A missing id defaults
	 * to 1, so a fresh install gets the normal camera; a stored 3 gives fisheye.
	 */
	public static ACCameraType getDefaultCameraType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(ACCameraType_Default_Camera_Type_Key, 0);
		int type = sp.getInt(ACCameraType_Default_Camera_Type_Key, ACCameraTypeNormal.getCameraTypeId());
		return cameraTypeFromId(type);
	}	
	
	/**
	 * Unmatched or null codes give the normal type. Calling equals on the constants means null
	 * input does not throw.
	 */
	public static ACCameraType ACCameraTypeByAlbumCode(String albumCode){
		ACCameraType type = ACCameraTypeNormal;
		if (CAMERA_CODE_NORMAL.equals(albumCode)) {
			type = ACCameraTypeNormal;
		}else if(CAMERA_CODE_FX.equals(albumCode)){
			type = ACCameraTypeFX;
		}else if(CAMERA_CODE_FISHEYE.equals(albumCode)){
			type = ACCameraTypeFishEye;
		}else if(CAMERA_CODE_MULTILEN.equals(albumCode)){
			type = ACCameraTypeMultilen;
		}
		
		return type;
	}
	
	public String getCameraAdapterClassName() {
		String className = null;
		ACCameraType type = this;
		className = getCameraAdapterClassName(type);
		return className;
	}
	
	/**
	 * Inverse of ACCameraTypeByAlbumCode: each type's code maps back to that same type.
	 */
	public String getCameraTypeAlbumCode(){
		String albumCode = CAMERA_CODE_NORMAL;
		
		ACCameraType type = this;
		
		switch (type) {
		case ACCameraTypeNormal:
			albumCode = CAMERA_CODE_NORMAL;
			break;
		case ACCameraTypeFX:
			albumCode = CAMERA_CODE_FX;
			break;
		case ACCameraTypeFishEye:
			albumCode = CAMERA_CODE_FISHEYE;
			break;
		case ACCameraTypeMultilen:
			albumCode = CAMERA_CODE_MULTILEN;
			break;
			
		default:
			break;
		}
		
		return albumCode;
	}
	
	public String getCameraTypeReadableName(Context context){
		String value = "";
		
		ACCameraType type = this;	
		switch (type) {
		case ACCameraTypeNormal:
			value = context.getString(R.string.CAMERA_NAME_NORMAL);
			break;
		case ACCameraTypeFX:
			value = context.getString(R.string.CAMERA_NAME_FX);
			break;
		case ACCameraTypeFishEye:
			value = context.getString(R.string.CAMERA_NAME_FISHEYE);
			break;
		case ACCameraTypeMultilen:
			value = context.getString(R.string.CAMERA_NAME_MULTILEN);
			break;
			
		default:
			break;
		}
		
		return value;
	}
	
	/**
	 * Ids 1 to 4 follow declaration order and are the values getDefaultCameraType stores and
	 * reads. Renumbering would make ids already saved resolve to a different type.
	 */
	public int getCameraTypeId(){
		int value = 1;
		
		ACCameraType type = this;	
		switch (type) {
		case ACCameraTypeNormal:
			value = 1;
			break;
		case ACCameraTypeFX:
			value = 2;
			break;
		case ACCameraTypeFishEye:
			value = 3;
			break;
		case ACCameraTypeMultilen:
			value = 4;
			break;
			
		default:
			break;
		}
		
		return value;
	}
	
	/**
	 * Any id outside 1 to 4, such as 0 or 5, returns the normal type.
	 */
	public static ACCameraType cameraTypeFromId(int id){
		ACCameraType cameraType = ACCameraTypeNormal;
		switch(id){
		case 1:
			cameraType = ACCameraTypeNormal; 
			break;
		case 2:
			cameraType = ACCameraTypeFX;
			break;
		case 3:
			cameraType = ACCameraTypeFishEye;
			break;
		case 4:
			cameraType = ACCameraTypeMultilen;
			break;
		}
		
		return cameraType;
	}
	
	/**
	 * Multilen, like any unmatched case, leaves the value at 0, which Android does not use as a
	 * resource id.
	 */
	public int getAlbumIconResource() {
		int value = 0;
		ACCameraType type = this;

		switch (type) {
		case ACCameraTypeNormal:
			value = R.drawable.jj_ic1;
			break;
		case ACCameraTypeFX:
			value = R.drawable.jj_ic4;
			break;
		case ACCameraTypeFishEye:
			value = R.drawable.yy_ic4;
			break;
		case ACCameraTypeMultilen:				
			break;		
		default:
			break;
		}

		return value;

	}
}
