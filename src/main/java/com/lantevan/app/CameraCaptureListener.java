/*
 * On click, launches the camera to save a photo as a timestamped JPEG under the SD card's
 * appdist/images folder, using request code 1011.
 */
package com.lantevan.app;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.yj.util.FileUtils;
import com.yj.util.DateUtils;

import java.io.File;
import java.util.Date;

class CameraCaptureListener implements View.OnClickListener {
	final ImageSelectFragment fragment;

	CameraCaptureListener(ImageSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.imageIndex = 2;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String finalPath = FileUtils.getSdCardPath()
				+ "/appdist/images/" + "appdist_" + DateUtils.formatDate(new Date(), "yyyy-MM-dd-HHmmss") + ".jpeg";
		File file = new File(finalPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// The path is recorded before launching because the result comes back through request code
		// 1011, and the handler must know where the camera wrote the file.
		fragment.setCurrentPath(file.getAbsolutePath());
		fragment.startActivityForResult(intent, 1011);
	}
}
