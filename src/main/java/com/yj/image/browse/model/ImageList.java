package com.yj.image.browse.model;

import com.lantevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures ImageLargeActivity pages through: whoever opens it sets the list first, and the
 * large view finds the tapped picture in it by its path.
 */
public class ImageList {

	/** Drawable shown while a large picture loads and when it fails. */
	public static int loadingImage = R.drawable.nophoto;

	private static List<String> imagePaths = new ArrayList<String>();

	public static List<String> getImagePaths() {
		return imagePaths;
	}

	public static void setImagePaths(List<String> paths) {
		imagePaths = paths;
	}
}
