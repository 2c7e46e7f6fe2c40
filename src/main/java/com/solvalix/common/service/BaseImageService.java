/*
 * Loads, measures, downsamples, rescales and saves Android bitmaps, and registers image files with
 * the media store. Sizing works in two passes: a bounds-only decode fills outWidth and outHeight,
 * then a sample size computed from those is used for the real decode. decodeImageFile and
 * decodeImageInputStream chain the helpers in that order: measure, pick a sample size with
 * scaleSampleSize, decode, and if that returns null, decode at full size and scale to the exact
 * target. getImagePath uses the ctx inherited from the base class for its content resolver query.
 */
package com.solvalix.common.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.solvalix.common.struct.TPSize;
import com.solvalix.common.struct.TPSize.TPImageSize;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class BaseImageService extends BaseService {
	public BaseImageService(Context ctx) {
		super(ctx);
	}

	/**
	 * The sample size is the rounded ratio of the image's shorter side to the matching requested
	 * dimension. For a 4000x3000 image with 1000x1000 requested, width is larger, so the sample is
	 * round(3000/1000) = 3.
	 */
	public static Bitmap getFitBitmap(String path, int reqwidth, int reqheight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass returns no pixels and only fills outWidth and outHeight. That is why
		// inJustDecodeBounds is set back to false before the real decode.
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;

		if (imageHeight > reqheight || imageWidth > reqwidth) {
			if (imageWidth > imageHeight) {
				// A ratio below 0.5 rounds to 0, which BitmapFactory treats like 1, meaning no
				// downsampling.
				sampleSize = Math.round((float) imageHeight / (float) reqheight);
			} else {
				sampleSize = Math.round((float) imageWidth / (float) reqwidth);
			}
		}

		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Scales each axis on its own, so the aspect ratio changes unless the target matches it. For
	 * example, 200x100 to 100x100 uses scales 0.5 and 1.0. Returns null for a null bitmap.
	 */
	public Bitmap resize(Bitmap bmp, TPImageSize newImageSize) {
		Bitmap newBMP = null;
		if (null != bmp) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			float scaleWidth = (float) newImageSize.width / width;
			float scaleHeight = (float) newImageSize.height / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			newBMP = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		}
		return newBMP;
	}

	/**
	 * Returns null when src is null or missing, when decoding fails, or when decoding runs out of
	 * memory; that error is caught and printed.
	 */
	public Bitmap bitmapFromFile(File src, int sampleSize) throws FileNotFoundException {
		Bitmap bmp = null;
		if (null != src && src.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize;
			try {
				bmp = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bmp;
	}

	/**
	 * Decodes from the stream's current position and consumes what it reads. Returns null for a
	 * null stream.
	 */
	public Bitmap bitmapFromInputStream(InputStream src, int sampleSize) {
		Bitmap bmp = null;
		if (null != src) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize;
			bmp = BitmapFactory.decodeStream(src, null, opts);
		}

		return bmp;
	}

	/**
	 * Returns the result of compress, or false when bmp or toPath is null. The stream is closed in
	 * finally even when compress fails. A failure to open the path is logged and rethrown.
	 */
	public boolean bitmapToFile(Bitmap bmp, String toPath, Bitmap.CompressFormat format, int quality) throws IOException {
		boolean success = false;
		if (null != bmp && null != toPath) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(toPath);
				success = bmp.compress(format, quality, out);
			} catch (FileNotFoundException e) {
				Log.d("BaseImageService", "bitmapToFile error!");
				throw e;
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}

		return success;
	}

	/**
	 * Ratios use ceil, so a 2500x1200 image with maxLength 1000 gives yRatio 2 and xRatio 3, and
	 * the larger, 3, is used. Returns null when both ratios are 1, meaning the image already fits,
	 * or when the path is null.
	 */
	public TPImageSize getScaleSize(String imageFilePath, int maxLength) {
		TPImageSize size = null;

		if (null != imageFilePath) {
			float imagew = maxLength;
			float imageh = maxLength;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, options);
			int yRatio = (int) Math.ceil(options.outHeight / imageh);
			int xRatio = (int) Math.ceil(options.outWidth / imagew);
			if (yRatio > 1 || xRatio > 1) {
				if (yRatio > xRatio) {
					options.inSampleSize = yRatio;
				} else {
					options.inSampleSize = xRatio;
				}
				// inJustDecodeBounds is still true, so this second pass only measures, reporting
				// the dimensions the sampled decode would produce.
				BitmapFactory.decodeFile(imageFilePath, options);
				size = new TPImageSize(options.outWidth, options.outHeight);
			}
		}

		return size;
	}

	/**
	 * If the file cannot be decoded, BitmapFactory reports -1 for both dimensions, and those
	 * values end up in the returned size.
	 */
	public TPImageSize getImageSizeFromFile(String imageFilePath) {
		TPImageSize size = null;

		if (null != imageFilePath) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, options);
			size = new TPImageSize(options.outWidth, options.outHeight);
		}

		return size;
	}

	/**
	 * Reads bytes from the stream, so a caller that decodes afterwards must mark and reset the
	 * stream around this call, as decodeImageInputStream does.
	 */
	public TPImageSize getImageSizeFromInputStream(InputStream is) {
		TPImageSize size = null;

		if (null != is) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			size = new TPImageSize(options.outWidth, options.outHeight);
		}

		return size;
	}

	/**
	 * Each ratio is rounded half up, and the larger one is used, with a minimum of 1. For original
	 * 3000x2000 and target 1000x800, the height ratio 2.5 becomes 3 and the width ratio is 3, so
	 * the sample is 3.
	 */
	public int scaleSampleSize(TPSize scaledSize, TPSize originalSize) {
		int sampleSize = 1;

		int yRatio = new BigDecimal((double) originalSize.height / scaledSize.height).setScale(0, BigDecimal.ROUND_HALF_UP)
				.intValue();
		int xRatio = new BigDecimal((double) originalSize.width / scaledSize.width).setScale(0, BigDecimal.ROUND_HALF_UP)
				.intValue();
		if (yRatio > 1 || xRatio > 1) {
			if (yRatio > xRatio) {
				sampleSize = yRatio;
			} else {
				sampleSize = xRatio;
			}
		}

		return sampleSize;
	}

	/**
	 * Appends the id to the external images content URI. If a row exists, returns column index 1
	 * of the first row, otherwise null.
	 */
	public String getImagePath(int imageId) {
		// 获得图片URI
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
		ContentResolver cr = ctx.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		String path = null;

		// 如果游标非空，并且记录条数大于0,cursor.getCount()是获取记录总数的
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			path = cursor.getString(1);
		}
		if (cursor != null) {
			cursor.close();
		}

		return path;
	}

	public Bitmap decodeImageFile(String path, TPSize size) throws FileNotFoundException {
		TPSize orgSize = getImageSizeFromFile(path);
		int sampleSize = scaleSampleSize(size, orgSize);
		Bitmap bitmap = bitmapFromFile(new File(path), sampleSize);

		// Option #2
		if (null == bitmap) {
			bitmap = BitmapFactory.decodeFile(path);
			if (null != bitmap) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
				// createScaledBitmap can return the same instance when the sizes already match.
				// Recycling is done only when a new bitmap was made, so the returned bitmap is
				// never recycled.
				if (bitmap != newBitmap) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				bitmap = newBitmap;
			}
		}

		System.gc();
		Runtime.getRuntime().gc();

		return bitmap;
	}

	public Bitmap decodeImageInputStream(InputStream is, TPSize size) {
		// Measuring and decoding must read the same bytes, so the stream needs mark support. A
		// mark limit of Integer.MAX_VALUE keeps the mark valid however far the header read goes.
		if (!is.markSupported()) {
			is = new BufferedInputStream(is);
		}
		is.mark(Integer.MAX_VALUE);
		TPSize orgSize = getImageSizeFromInputStream(is);
		try {
			// If reset fails, the exception is only printed and decoding continues from the
			// stream's current position.
			is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int sampleSize = scaleSampleSize(size, orgSize);
		Bitmap bitmap = bitmapFromInputStream(is, sampleSize);

		// Option #2
		if (null == bitmap) {
			bitmap = BitmapFactory.decodeStream(is);
			if (null != bitmap) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
				if (bitmap != newBitmap) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}

				// Keeps the unscaled bitmap when scaling returns null.
				if (null != newBitmap) {
					bitmap = newBitmap;
				}
			}
		}

		return bitmap;
	}

	/**
	 * Inserts a media-store row for an existing file and returns its URI, or null if the file does
	 * not exist. A null title or description defaults to the file name, a zero dateTaken to the
	 * current time, and a null mimeType to image/jpeg. Location columns are written only when loc
	 * is given.
	 */
	public static Uri saveMediaEntry(Context context, String imagePath, String title, String description, long dateTaken, int orientation, Location loc,
			String mimeType) {
		Uri uri = null;
		File f = new File(imagePath);
		if (!f.exists()) {
			return null;
		}

		if (title == null) {
			title = f.getName();
		}
		if (description == null) {
			description = f.getName();
		}
		if (dateTaken == 0) {
			dateTaken = System.currentTimeMillis();
		}
		if (mimeType == null) {
			mimeType = "image/jpeg";
		}

		ContentValues v = new ContentValues();
		v.put(Media.TITLE, title);
		v.put(Media.DISPLAY_NAME, title);
		v.put(Media.DESCRIPTION, description);
		v.put(Media.DATE_ADDED, dateTaken);
		v.put(Media.DATE_TAKEN, dateTaken);
		v.put(Media.DATE_MODIFIED, dateTaken);
		v.put(Media.MIME_TYPE, mimeType);
		v.put(Media.ORIENTATION, orientation);
		// The bucket comes from the parent folder: its id is the hashCode of the lowercased parent
		// path, and its display name is the lowercased folder name.
		File parent = f.getParentFile();
		String path = parent.toString().toLowerCase();
		String name = parent.getName().toLowerCase();
		v.put(Media.BUCKET_ID, path.hashCode());
		v.put(Media.BUCKET_DISPLAY_NAME, name);
		v.put(Media.SIZE, f.length());
		if (loc != null) {
			v.put(Media.LATITUDE, loc.getLatitude());
			v.put(Media.LONGITUDE, loc.getLongitude());
		}
		v.put("_data", imagePath);
		ContentResolver c = context.getContentResolver();
		uri = c.insert(Media.EXTERNAL_CONTENT_URI, v);

		return uri;
	}

	/**
	 * @param path 要验证的文件的路径
	 * @return 文件头是否为bmp、jpg或png
	 */
	public boolean checkPicture(String path) {
		// Writes each of the first two bytes as an unpadded unsigned decimal and joins them. For
		// example, bytes 0x0A and 0xFF give "10" + "255" = 10255, which is then compared against
		// three fixed codes. An empty or unreadable file yields false.
		InputStream inputStream = null;
		boolean result = false;
		try {
			inputStream = new FileInputStream(path);
			byte[] buffer = new byte[2];
			// 获取文件头的10进制数
			String filecode = "";// 10进制的文件头
			String fileType = "";// 文件类型
			// read may fill only one byte. The second then stays 0 and contributes "0" to the
			// code.
			if (((inputStream.read(buffer)) != -1)) {
				for (int i = 0; i < buffer.length; i++) {
					filecode += Integer.toString(buffer[i] & 0xFF);
				}
				switch (Integer.parseInt(filecode)) {
				case 6677:
					result = true;
					break;
				case 255216:
					result = true;
					break;
				case 13780:
					result = true;
					break;
				default:
					fileType = "unknown type: " + filecode;
				}
			}
			// An unmatched header prints its code. An empty file prints an empty line, since
			// fileType is never set.
			if (!result) {
				System.out.println(fileType);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
