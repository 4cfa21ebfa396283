/*
 * Emptiness checks that accept null; null counts as empty in both.
 */
package com.yj.util2;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Also true for a string of only white space, e.g. "  ".
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
