/*
 * Stand-in for the Pgyer update SDK (com.pgyersdk.update.PgyUpdateManager), which cannot be had
 * here. There is no update server, so the check finds no update and shows nothing.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

	public static void register(Activity activity, String appId) {
	}
}
