/*
 * Static holders for an application Context and the screen size, which stays 0 until something
 * assigns it.
 */
package com.yj.util;

import android.content.Context;

public class GlobalConfig {
	public static Context appContext;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
}
