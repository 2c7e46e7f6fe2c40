/*
 * Looks up settings in a resource bundle named "config", loaded once when the class initializes. A
 * missing key reads as null, which getIntValue turns into 0 and getBaseProjectPath turns into an
 * empty string.
 */
package com.pelrero.qq.android.util;

import java.util.ResourceBundle;

public class ConfigUtil {
	private static ResourceBundle config;
	
	static {
		config = ResourceBundle.getBundle("config");
	}
	
	public static String getValue(String key) {
		String valueString=null;
		// Any lookup failure, including a missing key, is swallowed and gives null.
		try {
			valueString = config.getString(key);
		} catch (Exception e) {
		}
		return valueString;
	}
	
	public static int getIntValue(String key) {
		String value = getValue(key);
		return value!=null?Integer.parseInt(value):0;
	}
	
	public static String getBaseProjectPath() {
		String pathString = getValue("baseProjectPath");
		if (pathString == null)
			pathString = "";
		return pathString;
	}
}
