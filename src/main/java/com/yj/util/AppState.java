/*
 * Keeps app-wide flags as plain static fields, and the activity stack on a singleton made on first
 * use.
 */
package com.yj.util;

import android.app.Activity;

import java.util.Stack;

/**
 * State shared across the app's screens.
 */
public class AppState {

	private static AppState instance;

	public static boolean isPaused;

	public static boolean isStopped;

	public static boolean appListsStale;

	public static boolean appDetailStale;

	public static boolean myAppsStale;

	public static int tabBarHeight;

	public static String userType;

	public static int lastNotificationId;

	/** The open activities, finished together by AppUtils.finishAllActivities. */
	public Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Synchronized so two threads cannot each create an instance and end up with separate stacks.
	 */
	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}
}
