/*
 * Dialog button handler that, for any button pressed, makes the capture screen run initCamera.
 */
package com.lantevan.app;

import android.content.DialogInterface;

class CaptureDialogListener implements DialogInterface.OnClickListener {
	final MipcaActivityCapture capture;
	
	CaptureDialogListener(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		capture.initCamera();
	}

}
