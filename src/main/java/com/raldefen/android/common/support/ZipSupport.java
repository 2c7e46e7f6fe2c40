package com.raldefen.android.common.support;

import com.solvalix.util.zip.ZipUtil;

import java.io.File;
import java.io.IOException;

public class ZipSupport {

	// Unpacks the zip file into the folder that holds it.
	public static void decompress(File zip) throws IOException {
		ZipUtil.decompress(zip.getPath(), zip.getParent());
	}
}
