/*
 * Loads, turns and rewrites bitmaps. decodeSampledBitmap shrinks large pictures while decoding,
 * using sampleSize. rotateFileImage decodes a file, turns it with rotateBitmap and writes the
 * result out as a JPEG.
 */
package com.yj.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	private static final String TAG = ImageUtils.class.getSimpleName();

	/**
	 * Decodes with the largest power-of-two sample size that keeps the width at least the given
	 * width, e.g. 1600 px wide for 400 gives sample 4. Null when the file is not a picture.
	 */
	public static Bitmap decodeSampledBitmap(File file, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// This flag must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, width);
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** The largest power of two that keeps imageWidth at least width once divided; 1 for width 0. */
	public static int sampleSize(int imageWidth, int width) {
		int sampleSize = 1;
		// The width check stops a width of 0 or less from doubling sampleSize without end, since
		// every quotient is at least 0.
		while (width > 0 && imageWidth / (sampleSize * 2) >= width) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * A new bitmap turned clockwise by the degrees; the same bitmap for 0 degrees or null.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the picture in src turned clockwise by the degrees to dst as a JPEG (src and dst may
	 * be the same file). Nothing is done for 0 degrees or when src is not a picture.
	 */
	public static void rotateFileImage(File src, File dst, int degrees) {
		// This is checked before decoding, so an upright picture is never decoded or encoded
		// again.
		if (degrees == 0)
			return;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
		if (bitmap == null)
			return;
		Bitmap rotated = rotateBitmap(bitmap, degrees);
		try {
			FileOutputStream out = new FileOutputStream(dst);
			// The output is a JPEG at quality 90, whatever format src had.
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			LogUtils.error(TAG, "rotateFileImage IOException", e);
		}
		// Both bitmaps are released after the write, failed or not, since neither is returned to
		// the caller.
		bitmap.recycle();
		rotated.recycle();
	}
}
