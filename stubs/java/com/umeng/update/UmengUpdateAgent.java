/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which cannot be had here.
 * There is no update server: an update check reports "no update" to the listener, on the main
 * thread after the caller's current work (so a listener set right after update() still hears it).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status code for "no update" (0 would mean an update is available). */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	// With no update ever found there is no dialog to pop up and nothing to download, so these
	// settings change nothing.
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	// Only called for status 0 (an update), which the stand-in never reports.
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
