package com.solvalix.common.util;

import com.raldefen.android.common.support.FileSupport;

public class CommonUtility {

	public static boolean copyFileTo(String fromFile, String toFile) {
		return FileSupport.copyFileTo(fromFile, toFile);
	}
}
