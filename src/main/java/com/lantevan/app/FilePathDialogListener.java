/*
 * Dialog handler that requests an app key using the last segment of the stored path.
 */
package com.lantevan.app;

import android.content.DialogInterface;

class FilePathDialogListener implements DialogInterface.OnClickListener {
	final MipcaActivityCapture capture;

	private final String path;

	FilePathDialogListener(MipcaActivityCapture capture, String path) {
		this.capture = capture;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Takes the text after the last '/': "a/b/xyz" gives "xyz", and a path without '/' is used
		// whole because lastIndexOf returns -1.
		capture.requestAppKeyByShortcut(path.substring(path.lastIndexOf("/") + 1));
	}
}
