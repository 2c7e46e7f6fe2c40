package com.solvalix.common.util;

import com.raldefen.android.common.support.FileSupport;

import java.io.File;

public class CommonUtility {

	// Copies the file, making the target's folders first; false when the copy fails.
	public static boolean copyFileTo(String fromFile, String toFile) {
		new File(toFile).getParentFile().mkdirs();
		return FileSupport.copyFileTo(fromFile, toFile);
	}
}
