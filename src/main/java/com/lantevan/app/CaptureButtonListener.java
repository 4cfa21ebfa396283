/*
 * Click handler that closes the capture screen through its animated finish.
 */
package com.lantevan.app;

import android.view.View;

class CaptureButtonListener implements View.OnClickListener {
	final MipcaActivityCapture capture;
	
	CaptureButtonListener(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onClick(View v) {
		capture.finishAnimated();
	}
}
