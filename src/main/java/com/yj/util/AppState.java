package com.yj.util;

import android.app.Activity;

import java.util.Stack;

/**
 * State shared across the app's screens.
 */
public class AppState {

	private static AppState instance;

	public static boolean isPaused;

	public static boolean isRefreshing;

	public static boolean isEditMode;

	public static boolean isChecked;

	public static boolean hasMore;

	public static int pageIndex;

	public static String userType;

	public static int retryCount;

	/** The open activities, finished together by AppUtils.finishAllActivities. */
	public Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}
}
