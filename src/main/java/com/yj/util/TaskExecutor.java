/*
 * Starts an AsyncTask on the shared thread pool instead of the default serial executor, passing
 * its parameters through.
 */
package com.yj.util;

import android.os.AsyncTask;

public class TaskExecutor {

	/**
	 * Runs the task on the thread pool, so tasks run side by side.
	 */
	public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
