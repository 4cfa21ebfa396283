/*
 * Maps a picture file's EXIF orientation tag to a rotation in degrees.
 */
package com.yj.util2;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {
	private static final String TAG = ExifUtils.class.getSimpleName();

	/**
	 * The clockwise rotation in degrees (0, 90, 180 or 270) that the picture's EXIF orientation
	 * asks for; 0 when there is none or the file cannot be read.
	 */
	public static int getOrientation(String path) {
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			LogUtils.error(TAG, "getOrientation IOException", e);
			return 0;
		}
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		// Mirrored and transposed orientations land here too, so only the three plain rotations
		// give a non-zero angle.
		default:
			return 0;
		}
	}
}
