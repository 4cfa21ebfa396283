/*
 * Keeps regular files whose lower-cased name ends in .jpg, .jpeg, .png or .gif, so IMG.JPG passes
 * and a folder named a.png does not.
 */
package com.yj.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the picture files of an album folder (FileUtils.findAlbumFolders).
 */
public class MediaFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
				|| name.endsWith(".png") || name.endsWith(".gif"));
	}
}
