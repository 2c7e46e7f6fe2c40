/*
 * Static file helpers plus asset copying. Every copy method ends in copyInputStreamToPath, which
 * creates a missing parent directory, copies in 1024-byte chunks and closes both streams. Errors
 * are logged and rethrown, while null or empty arguments return false without touching the disk.
 */
package com.solvalix.common.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseFileService extends BaseService {
	public BaseFileService(Context _ctx) {
		super(_ctx);
	}

	public static boolean isItemExisted(String path) {
		boolean isExisted = false;

		if (null != path) {
			File file = new File(path);
			if (null != file) {
				isExisted = file.exists();
			}
		}

		return isExisted;
	}

	public static boolean createDirectory(String path) throws SecurityException {
		boolean success = false;

		if (null != path) {
			File file = new File(path);
			if (null != file) {
				try {
					// mkdirs also returns false when the directory already exists, so false does
					// not always mean failure.
					success = file.mkdirs();
				} catch (SecurityException e) {
					Log.d("BaseFileService", "create directory error!");
					throw e;
				}
			}
		}

		return success;
	}

	public static boolean hasSDCard() {
		// A read-only mount reports a different state, so it gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean copyInputStreamToPath(InputStream is, String path) throws IOException {
		boolean success = false;

		if (null != is && null != path && path.length() > 0) {
			File file = new File(path);
			try {
				// FileOutputStream fails when the parent directory is missing, so it is created
				// first. For a bare name such as "data.db", getParent is null, the existence check
				// returns false, createDirectory does nothing, and the file opens relative to the
				// working directory.
				if (!BaseFileService.isItemExisted(file.getParent())) {
					BaseFileService.createDirectory(file.getParent());
				}

				OutputStream os = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = is.read(buf)) > 0) {
					os.write(buf, 0, len);
					os.flush();
				}
				os.close();
				// The caller's stream is closed here, so it cannot be reused afterwards.
				is.close();
				success = true;
			} catch (IOException e) {
				Log.d("BaseFileService", "copy inputstream error!");
				throw e;
			}
		}

		return success;
	}

	public static boolean copyFileToPath(String src, String dest) throws IOException {
		boolean success = false;

		try {
			// A missing source raises FileNotFoundException, which is logged and rethrown like any
			// IOException.
			InputStream is = new FileInputStream(src);
			success = copyInputStreamToPath(is, dest);
		} catch (IOException e) {
			Log.d("BaseFileService", "copyFileToPath error!");
			throw e;
		}

		return success;
	}

	public static boolean deleteItem(String path) {
		File file = new File(path);
		// Returns false when nothing was deleted, including for a directory that is not empty.
		return file.delete();
	}

	public boolean copyAssetFileToPath(String assetPath, String toPath) throws IOException {
		boolean success = false;

		if (null != assetPath && assetPath.length() > 0 && null != toPath && toPath.length() > 0) {
			AssetManager assManager = ctx.getAssets();
			try {
				InputStream inputStream = assManager.open(assetPath);
				success = copyInputStreamToPath(inputStream, toPath);
			} catch (IOException e) {
				Log.d("BaseFileService", "copy asset file error!");
				throw e;
			}
		}

		return success;
	}

	/**
	 * Same as the instance method but takes the Context directly, so no service object is needed.
	 */
	public static boolean copyAssetFileToPath(Context context, String assetPath, String toPath) throws IOException {
		boolean success = false;

		if (null != assetPath && assetPath.length() > 0 && null != toPath && toPath.length() > 0) {
			AssetManager assManager = context.getAssets();
			try {
				InputStream inputStream = assManager.open(assetPath);
				success = copyInputStreamToPath(inputStream, toPath);
			} catch (IOException e) {
				Log.d("BaseFileService", "copy asset file error!");
				throw e;
			}
		}

		return success;
	}
}
