/*
 * Bitmap helpers. rotate passes through to BitmapSupport, and getOriginPicOrientation turns a
 * file's EXIF orientation tag into degrees.
 */
package com.solvalix.common.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.raldefen.android.common.image.BitmapSupport;

import java.io.IOException;

public class ImageUtil {

	public static Bitmap rotate(Bitmap bitmap, int degree) {
		return BitmapSupport.rotate(bitmap, degree);
	}

	// The rotation in degrees that the picture's EXIF orientation asks for, 0 when it has none.
	public static int getOriginPicOrientation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			// Only the three plain rotations map to angles. Mirrored orientations, a missing tag
			// and a file that cannot be read all give 0.
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
