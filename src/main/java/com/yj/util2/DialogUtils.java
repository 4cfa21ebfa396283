/*
 * Shows two-button AlertDialogs whose positive button is 确定 and negative button is 取消. The confirm
 * versions pass null for 取消, so that button only closes the dialog. Back or a touch outside also
 * dismisses them without calling okListener. The choice version forbids that, so every close goes
 * through one of its listeners.
 */
package com.yj.util2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	public static void showConfirmDialog(Context ctx, String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(ctx).setMessage(message)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", null).show();
	}

	public static void showConfirmDialog(Context ctx, String title, String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Not cancelable, so one of the two listeners always runs.
	 */
	public static void showChoiceDialog(Context ctx, String title, String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener).show();
	}
}
