/*
 * Comparator for sorting files by modification time.
 */
package com.yj.util2;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts files newest first by their last-modified time.
 */
public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File lhs, File rhs) {
		long l = lhs.lastModified();
		long r = rhs.lastModified();
		// The times are compared instead of subtracted, since their long difference could not be
		// returned as an int without losing its sign.
		return l < r ? 1 : (l == r ? 0 : -1);
	}
}
