/*
 * Wraps a task so that, when the main-thread Handler runs it after a delay, the task itself moves
 * onto YJApplication's thread pool.
 */
package com.yj.main;

class ExecutorRunnable implements Runnable {
	private final Runnable runnable;

	ExecutorRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		YJApplication.threadPool.execute(runnable);
	}
}
