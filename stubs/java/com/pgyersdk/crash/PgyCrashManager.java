/*
 * Stand-in for the Pgyer crash-report SDK (com.pgyersdk.crash.PgyCrashManager), which cannot be
 * had here. There is no crash-report service, so crashes are left to the platform as usual.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

	public static void register(Context context, String appId) {
	}
}
