/*
 * Stand-in for the scanner's camera (com.zxing.camera.CameraManager), a device that cannot be had
 * here. Whoever runs the app hands it the picture the camera sees with setFrame; while the driver
 * is open, takeFrame gives each picture once, as a camera delivers each preview frame once.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

	private static CameraManager cameraManager;

	private boolean driverOpen;
	private Bitmap frame;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		driverOpen = true;
	}

	public synchronized void closeDriver() {
		driverOpen = false;
	}

	public synchronized void setFrame(Bitmap picture) {
		frame = picture;
	}

	public synchronized Bitmap takeFrame() {
		if (!driverOpen) {
			return null;
		}
		Bitmap picture = frame;
		frame = null;
		return picture;
	}
}
