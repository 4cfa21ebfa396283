/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which cannot be had
 * here. There is no analytics service to send to, so the calls record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
