/*
 * Small helpers for screens: a network check, hiding the keyboard, closing every tracked activity,
 * and two text checks.
 */
package com.yj.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class AppUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token covers the whole window, so the keyboard hides whichever view has
		// focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Finishes every activity on AppState's stack and empties it.
	 */
	public static void finishAllActivities() {
		// a copy, as finishing activities take themselves off the stack
		for (Activity activity : new ArrayList<Activity>(AppState.getInstance().activityStack)) {
			activity.finish();
		}
		// Clearing afterwards drops any activity that had not yet removed itself.
		AppState.getInstance().activityStack.clear();
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True when the text begins with a Latin letter A-Z or a-z.
	 */
	public static boolean startsWithLetter(String text) {
		if (text.length() == 0) {
			return false;
		}
		char c = text.charAt(0);
		// Only ASCII letters count, so 'Émile' and '1abc' both give false.
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}
}
