/*
 * Shows the text in a short toast on the given context.
 */
package com.yj.util2;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showText(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
