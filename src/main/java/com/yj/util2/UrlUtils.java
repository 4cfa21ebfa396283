/*
 * Takes the file name out of a URL string.
 */
package com.yj.util2;

public class UrlUtils {

	/**
	 * The last path segment without query or fragment, e.g. "http://host/dl/a.apk?x=1" gives
	 * "a.apk".
	 */
	public static String getFileName(String url) {
		String path = url;
		int end = path.indexOf('?');
		if (end != -1)
			path = path.substring(0, end);
		end = path.indexOf('#');
		if (end != -1)
			path = path.substring(0, end);
		// With no slash, lastIndexOf gives -1, so the whole remaining string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
