/*
 * Receives HomeWatcher's Home-key callbacks for the whole application. A short Home press clears
 * AppState.isPaused, which BaseActivity.onResume checks before it reloads the saved user.
 */
package com.yj.main;

import android.util.Log;

import com.yj.util.AppState;

class AppHomeListener implements HomeWatcher.HomeListener {
	final YJApplication application;

	AppHomeListener(YJApplication application) {
		this.application = application;
	}

	@Override
	public void onHomePressed() {
		Log.e(YJApplication.TAG, "onHomePressed");
		AppState.isPaused = false;
	}

	@Override
	public void onHomeLongPressed() {
		Log.e(YJApplication.TAG, "onHomeLongPressed");
	}
}
