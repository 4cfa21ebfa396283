/*
 * Reads this app's own version name from the package manager.
 */
package com.yj.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppInfo {

	/**
	 * The versionName of this package, or "" when the package manager does not know it.
	 */
	public static String getVersionName(Context context) {
		try {
			// Flags of 0 ask for the basic package info only.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
