/*
 * Static bitmap helpers for decoding image files and byte arrays, measuring them, choosing
 * BitmapFactory sample sizes, and making scaled, rotated, cropped or mirrored copies. Large files
 * are read in two passes: a bounds-only decode fills outWidth and outHeight, a sample size is
 * computed from them and a length limit, and a second decode loads the reduced bitmap. Most
 * decoders catch OutOfMemoryError and return null instead, so callers must treat null as a failed
 * load. The constructor only hands the context to BaseSupport.
 */
package com.raldefen.android.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.raldefen.android.common.log.FLog;
import com.raldefen.android.common.support.BaseSupport;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapSupport extends BaseSupport {
	
	private static final String TAG = "SolvalixCommon-BitmapSupport";

	public BitmapSupport(Context _ctx) {
		super(_ctx);
	}
	
	/**
	 * Scales each axis on its own, so the aspect ratio can change: a 200x100 bitmap resized to
	 * 100x100 gets factors 0.5 and 1.0. A null bitmap gives null.
	 */
	public static Bitmap resize(Bitmap bmp, RectF newImageSize) {
		Bitmap newBMP = null;
		
		if (bmp != null) {					
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			float scaleWidth = newImageSize.width() / width;
			float scaleHeight = newImageSize.height() / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			newBMP = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		}
		return newBMP;
	}
	
	
	/**
	 * Decodes the whole file as ARGB_8888 with the caller's sample size; a null or missing file,
	 * or an out-of-memory decode, gives null.
	 */
	public static Bitmap bitmapFromFile(File src, int sampleSize) throws IOException {

		Bitmap bmp = null;
		
		if ((src != null) && src.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inSampleSize = sampleSize;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			InputStream is = new FileInputStream(src);
			try {				
				bmp = BitmapFactory.decodeStream(is, null, opts);				
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				bmp = null;
				System.gc();
			}
			is.close();
		}

		return bmp;
	}

	/**
	 * Adds one to the larger side ratio and truncates: 4000x3000 with maxLength 1000 has ratio 4.0
	 * and gives 5, 1500x300 gives 2, and 500x300 gives 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int maxLength) {
		
		int sampleSize = 1;
		float scaledValue = Math.max((float) options.outWidth / maxLength, (float) options.outHeight / maxLength);

		if (scaledValue != 0) sampleSize = (int) (1 + scaledValue);

		return sampleSize;
	}

	/**
	 * Truncates the larger ratio with no extra step: 4000x3000 with maxLength 1000 gives 4,
	 * 1500x300 gives 1, and any ratio below 1 is raised to 1.
	 */
	public static int computeSampleSizeMulti(BitmapFactory.Options options, int maxLength) {
		
		int sampleSize = 1;
		float scaledValue = Math.max((float) options.outWidth / maxLength, (float) options.outHeight / maxLength);

		sampleSize = (int) scaledValue;
		
		if (sampleSize == 0) {
			sampleSize = 1;
		}

		return sampleSize;
	}

	/**
	 * The first decode only measures the image, computeSampleSize then picks a reduction aimed at
	 * bringing the longer side toward maxwidth, and the second decode reads the pixels. An
	 * IOException is logged and rethrown; running out of memory leaves the result null.
	 */
	public static Bitmap loadBigImage(String path, int maxwidth) throws Exception {
		Bitmap bitmap = null;
		FileInputStream s = null;
		try {
			s = new FileInputStream(path);
			final FileDescriptor fd = s.getFD();
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;

			// inJustDecodeBounds is set, so only outWidth and outHeight are filled and no bitmap
			// is returned.
			BitmapFactory.decodeFileDescriptor(fd, null, options);

			options.inSampleSize = computeSampleSize(options, maxwidth);
			// This must be cleared, or the second decode would again fill only the bounds.
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
		} catch (IOException e) {
			FLog.e(TAG, "loadBigImage error!");
			throw e;

		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} finally {
			if (s != null) {
				s.close();
			}
		}
		return bitmap;
	}

	/**
	 * Same two-pass decode, then a rotation by targetDegree only when it is positive; zero or
	 * negative angles leave the bitmap as decoded.
	 */
	public static Bitmap loadBigImage(String path, int maxwidth,
			float targetDegree) throws Exception {
		Bitmap bitmap = null;
		FileInputStream s = null;
		try {
			s = new FileInputStream(path);
			final FileDescriptor fd = s.getFD();
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFileDescriptor(fd, null, options);

			options.inSampleSize = computeSampleSize(options, maxwidth);
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);

			if (bitmap != null && targetDegree > 0.0f) {
				Bitmap newBmp = bitmap;
				Matrix matrix = new Matrix();
				matrix.postRotate(targetDegree);
				bitmap = Bitmap.createBitmap(newBmp, 0, 0, newBmp.getWidth(),
						newBmp.getHeight(), matrix, false);
				// The unrotated decode is recycled once the rotated copy exists and must not be
				// used afterwards.
				newBmp.recycle();
				System.gc();
			}
		} catch (IOException e) {
			FLog.e(TAG, "loadBigImage error!");
			throw e;

		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			// Also drops a bitmap that had decoded before the rotation ran out of memory.
			bitmap = null;
		} finally {
			if (s != null) {
				s.close();
			}
		}
		return bitmap;
	}

	/**
	 * Compresses in the given format with jpgQulity as the quality. Returns false for a null
	 * bitmap or path or on out-of-memory, and true once compress returns. A path that cannot be
	 * opened is logged and rethrown.
	 */
	public static boolean bitmapToFile(Bitmap bmp, String toFilePath,
			Bitmap.CompressFormat compressFormat, int jpgQulity) throws IOException {
		boolean ret = false;
		if (bmp != null && toFilePath != null) {
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(toFilePath);
				bmp.compress(compressFormat, jpgQulity, stream);
				ret = true;
			} catch (FileNotFoundException ex) {
				FLog.e(TAG, "bitmapToFile error!");
				throw ex;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				ret = false;
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Returns the size the image would have after subsampling to roughly maxLength, or null when
	 * it already fits (both ceiling ratios at most 1). Example: 3000x2000 with maxLength 1000
	 * gives ratios 2 and 3, so the sample size is 3 and the second pass reports the reduced size.
	 */
	public static RectF getScaleSize(String imageFilePath, int maxLength) {
		
		RectF ret = null;

		if (imageFilePath != null) {
			float imagew = (float) maxLength;
			float imageh = (float) maxLength;
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(imageFilePath, bitmapFactoryOptions);
			int heightRatio = (int) Math.ceil(bitmapFactoryOptions.outHeight / imageh);
			int widthRatio = (int) Math.ceil(bitmapFactoryOptions.outWidth / imagew);
			if (heightRatio > 1 || widthRatio > 1) {
				if (heightRatio > widthRatio) {
					bitmapFactoryOptions.inSampleSize = heightRatio;
				} else {
					bitmapFactoryOptions.inSampleSize = widthRatio;
				}
				// bounds only: reports the size after sampling
				BitmapFactory.decodeFile(imageFilePath, bitmapFactoryOptions);
				
				ret = new RectF(0, 0, bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
			}
		}
		
		return ret;
	}

	/**
	 * A bounds-only decode gives the stored width and height without allocating pixels; the result
	 * is null only for a null path.
	 */
	public static RectF getImageSizeFromFile(String imageFilePath) {
		
		RectF ret = null;

		if (imageFilePath != null) {			
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(imageFilePath, bitmapFactoryOptions);
			ret = new RectF(0, 0, bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
		}
		
		return ret;
	}
	
	/**
	 * Takes the larger ceiling ratio: 4000x3000 into 1000x1000 gives height 3 and width 4, so 4.
	 * When both ratios are at most 1 it stays 1.
	 */
	public static int scaleSampleSize(RectF scaledSize, RectF originalSize) {
		
		int sampleSize = 1;
				
		int heightRatio = (int) Math.ceil(originalSize.height() / scaledSize.height());
		int widthRatio = (int) Math.ceil(originalSize.width()/ scaledSize.width());
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				sampleSize = heightRatio;
			} else {
				sampleSize = widthRatio;
			}
		}
		
		return sampleSize;
	}

	/**
	 * Fits the bitmap inside the view minus the margins, keeping its aspect ratio and never
	 * enlarging it, then centres it. Example: a 2000x1000 picture in a 1000x800 view with no
	 * margins becomes 1600x800 by height, then 1000x500 by width, giving the rect 0,150,1000,650.
	 */
	public static RectF calcuateRectOfPicture(Bitmap pic, RectF rectView, float marginX, float marginY) {

		RectF ret = new RectF();

		float borderRight = rectView.width() - marginX;
		float borderBottom = rectView.height() - marginY;

		float width = pic.getWidth();
		float height = pic.getHeight();

		if (borderBottom < height) {

			width = (width * borderBottom) / height;
			height = borderBottom;
		}

		// Checked after the height pass with the already reduced width, so both limits hold at the
		// end.
		if (borderRight < width) {
			height = (height * borderRight) / width;
			width = borderRight;
		}

		// Centring uses the full view size, so each margin ends up split evenly between the two
		// sides.
		float x = (rectView.width() - width) / 2;
		float y = (rectView.height() - height) / 2;

		ret.set(x, y, x + width, y + height);

		return ret;
	}
	
	/**
	 * Returns null for an empty array or when decoding runs out of memory.
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		
		Bitmap bm = null;
		
		try {
			if (b.length != 0) {
	            bm = BitmapFactory.decodeByteArray(b, 0, b.length);
	        }
		} catch (OutOfMemoryError e) {
			
		}
	    
	    return bm;
	}

	/**
	 * Copies the region by drawing the source, shifted by the rect's top-left corner, onto a new w
	 * by h bitmap of the same config.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {

		int w = rect.right - rect.left;
		int h = rect.bottom - rect.top;

		Bitmap ret = Bitmap.createBitmap(w, h, bitmap.getConfig());

		Canvas canvas = new Canvas(ret);
		canvas.drawBitmap(bitmap, -rect.left, -rect.top, null);

		return ret;
	}
	     
    /**
     * createBitmap shifts the rotated image back into view, so for angles that are not multiples
     * of 180 the output takes the rotated bounding box and its width and height can swap or grow.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {     
        int w = bitmap.getWidth();     
        int h = bitmap.getHeight();     
        	 
        Matrix mtx = new Matrix();     
        mtx.postRotate(degree);     
        
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);     
    } 
     
    public static Bitmap flipVertical(Bitmap bitmap) {
    	
    	int w = bitmap.getWidth();     
        int h = bitmap.getHeight();     
    	
    	Matrix mtx = new Matrix();

        // the matrix will have a negative y value
        mtx.postScale(1, -1);

        // so new y = -y means y = y*-1
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true); 

        return newBitmap;
    }
    
    public static Bitmap flipHorizontal(Bitmap bitmap) {
    	int w = bitmap.getWidth();     
        int h = bitmap.getHeight();     
    	
    	Matrix mtx = new Matrix();

        // the matrix will have a negative x value
        mtx.postScale(-1, 1);

        // so new x = -x means x = x*-1
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true); 

        return newBitmap;
    }
}
