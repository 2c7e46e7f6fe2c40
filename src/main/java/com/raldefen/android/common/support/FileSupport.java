/*
 * Static and instance helpers for Android file work: checking and creating paths, copying bytes
 * from assets, files or streams, saving images and bitmaps, and moving text between strings and
 * files. The asset copies and copyFileToPath all hand their opened stream to
 * copyInputStreamToPath, which creates a missing parent directory, copies in 1024-byte chunks and
 * closes both streams. Those stream and asset copies log and rethrow IOException. string2File,
 * copyFileTo and file2String instead catch errors and signal them through a false result or
 * partial text.
 */
package com.raldefen.android.common.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

public class FileSupport extends BaseSupport {

	public FileSupport(Context _ctx) {
		super(_ctx);
	}

	/**
	 * A null path yields false without touching the filesystem; otherwise the answer is
	 * File.exists for the path as given.
	 */
	public static boolean isItemExisted(String filePath) {
		boolean result = false;
		if (filePath != null) {
			File file = new File(filePath);
			if (file != null) {
				result = file.exists();
			}
		}
		return result;
	}

	public static final int DEFAULT_BUFFER_SIZE = 1024;

	/**
	 * mkdirs also creates missing ancestors, and returns false when the directory already exists,
	 * so false does not always mean failure; a SecurityException is logged and rethrown.
	 */
	public static boolean createDirectory(String filePath)
			throws SecurityException {
		boolean result = false;

		if (filePath != null) {
			File file = new File(filePath);
			if (file != null) {
				try {
					result = file.mkdirs();
				} catch (SecurityException secExec) {
					Log.d("BaseFileService", "create directory error!");
					throw secExec;
				}
			}
		}

		return result;
	}

	/**
	 * File.delete removes only files or empty directories and reports failure as false rather than
	 * throwing.
	 */
	public static boolean deleteItem(String path) {
		File item = new File(path);
		return item.delete();
	}

	/**
	 * Instance form that reads assets through ctx; a null or empty path on either side returns
	 * false without opening anything.
	 */
	public boolean copyAssetFileToPath(String fromAssetPath, String toPath)
			throws IOException {
		boolean result = false;

		if (fromAssetPath != null && fromAssetPath.length() > 0
				&& toPath != null && toPath.length() > 0) {
			AssetManager assManager = ctx.getAssets();
			InputStream inputStream = null;
			try {
				inputStream = assManager.open(fromAssetPath);
				result = copyInputStreamToPath(inputStream, toPath);
			} catch (IOException e) {
				Log.d("BaseFileService", "copy asset file error!");
				throw e;
			}
		}

		return result;
	}

	/**
	 * Same as the instance form, but the Context is passed in, so it can be called statically.
	 */
	public static boolean copyAssetFileToPath(Context ctx, String fromAssetPath,
			String toPath) throws IOException {
		boolean result = false;

		if (fromAssetPath != null && fromAssetPath.length() > 0
				&& toPath != null && toPath.length() > 0) {
			AssetManager assManager = ctx.getAssets();
			InputStream inputStream = null;
			try {
				inputStream = assManager.open(fromAssetPath);
				result = copyInputStreamToPath(inputStream, toPath);
			} catch (IOException e) {
				Log.d("BaseFileService", "copy asset file error!");
				throw e;
			}
		}

		return result;
	}

	public static boolean copyFileToPath(String fromFilePath, String toPath)
			throws IOException {
		try {
			InputStream inputStream = new FileInputStream(fromFilePath);
			return copyInputStreamToPath(inputStream, toPath);
		} catch (IOException e) {
			Log.d("BaseFileService", "copyFileToPath error!");
			throw e;
		}
	}

	/**
	 * Returns true only after every chunk is written and both streams are closed, so the caller's
	 * stream is consumed and closed here. For example, a 2500-byte input is written as 1024, 1024
	 * and 452 bytes, each flushed.
	 */
	public static boolean copyInputStreamToPath(InputStream inputStream,
			String toPath) throws IOException {
		boolean result = false;

		if (inputStream != null && toPath != null && toPath.length() > 0) {
			File tempFile = new File(toPath);
			try {
				// For a bare filename getParent is null, so isItemExisted returns false,
				// createDirectory(null) does nothing, and the file opens relative to the working
				// directory.
				if (!isItemExisted(tempFile.getParent()))
					createDirectory(tempFile.getParent());
				OutputStream outputStream = new FileOutputStream(tempFile);
				byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
				int bytesRead = 0;
				while ((bytesRead = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, bytesRead);
					outputStream.flush();
				}
				outputStream.close();
				inputStream.close();
				result = true;

			} catch (IOException e) {
				Log.d("BaseFileService", "copy inputstream error!");
				throw e;
			}
		}

		return result;
	}

	/* Checks if external storage is available for read and write */
	public static boolean hasSDCard() {
		// Only MEDIA_MOUNTED counts; a state such as MEDIA_MOUNTED_READ_ONLY returns false.
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * The target directory is created first if absent, then filename is appended after a "/"
	 * separator.
	 */
	public static void saveImageFile(String path, String filename, byte[] data)
			throws IOException {
		if (!isItemExisted(path)) {
			createDirectory(path);
		}
		String newFilename = path + "/" + filename;
		FileOutputStream imgout = new FileOutputStream(new File(newFilename));
		imgout.write(data, 0, data.length);
		imgout.close();

	}

	/**
	 * path and filename are joined with no separator, so path must end with one, e.g. "/pics/"
	 * plus "a.jpg"; the bitmap is written as JPEG at quality 100.
	 */
	static boolean saveBitmap2file(Bitmap bmp, String filename, String path)
			throws FileNotFoundException {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(path + filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		return bmp.compress(format, quality, stream);
	}

	public static String getSDRootDir() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Returns false on an IOException; the parent directory is created when missing before the
	 * text is copied through a 1024-char buffer.
	 */
	public static boolean string2File(String res, String filePath) {
		boolean flag = true;
		BufferedReader bufReader = null;
		try {
			File distFile = new File(filePath);
			if (!distFile.getParentFile().exists())
				distFile.getParentFile().mkdirs();
			bufReader = new BufferedReader(new StringReader(res));
			BufferedWriter bufWriter = new BufferedWriter(
					new FileWriter(distFile));
			char buf[] = new char[1024]; // 字符缓冲区
			int len;
			while ((len = bufReader.read(buf)) != -1) {
				bufWriter.write(buf, 0, len);
			}
			bufWriter.flush();
			bufReader.close();
			bufWriter.close();

		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

	/**
	 * Uses a 16 KB buffer and creates no directories, so a missing destination parent, like any
	 * other exception, just returns false.
	 */
	public static boolean copyFileTo(String fromFile, String toFile) {
		File resFile = new File(fromFile);
		File saveFile = new File(toFile);
		try {
			FileInputStream fis = new FileInputStream(resFile);
			FileOutputStream fos = new FileOutputStream(saveFile);

			byte[] buf = new byte[1024 * 16];
			int c = 0;
			while ((c = fis.read(buf)) != -1) {
				fos.write(buf, 0, c);
			}

			fis.close();
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String file2String(String filePath, String encoding) {
		File distFile = new File(filePath);
		InputStreamReader isReader = null;
		StringWriter out = new StringWriter();
		try {
			// A null or blank encoding falls back to the platform default charset.
			if (encoding != null && !"".equals(encoding.trim()))
				isReader = new InputStreamReader(new FileInputStream(distFile),
						encoding);
			else
				isReader = new InputStreamReader(new FileInputStream(distFile));

			char[] _char = new char[DEFAULT_BUFFER_SIZE];
			for (int len = -1; (len = isReader.read(_char)) != -1;) {
				out.write(_char, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isReader != null)
				try {
					isReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		// out is never null, so a string is always returned; on a read error it holds only the
		// text read before the failure, empty if the file could not be opened.
		return (out) == null ? null : out.toString();
	}
}
