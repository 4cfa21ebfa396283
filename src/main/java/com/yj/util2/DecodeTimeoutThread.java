/*
 * Sleeps six seconds, then asks the shared decode options to cancel their decode; an interrupt
 * before then skips the cancel.
 */
package com.yj.util2;

import android.graphics.BitmapFactory;

class DecodeTimeoutThread extends Thread {
	
	private final BitmapFactory.Options decodeOptions;
	
	DecodeTimeoutThread(String threadName, BitmapFactory.Options options) {
		super(threadName);
		decodeOptions = options;
	}
	
	@Override
	public void run()  {
		try {
			sleep(6000L);
			decodeOptions.requestCancelDecode();
		} catch (InterruptedException e) {
		}
	}
}
