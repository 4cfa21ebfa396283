/*
 * Stand-in for the scanner's capture handler (com.zxing.decoding.CaptureActivityHandler), whose
 * source cannot be had here. On the main thread it asks the camera for a frame, decodes it with
 * zxing core and hands a result to MipcaActivityCapture.handleDecode; with no frame, or when the
 * frame holds no code, it asks again a little later, until quitSynchronously.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lantevan.app.MipcaActivityCapture;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final long RETRY_DELAY = 200L;

	private final MipcaActivityCapture activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		activity.drawViewfinder();
		sendEmptyMessage(DECODE);
	}

	@Override
	public void handleMessage(Message message) {
		if (!running || message.what != DECODE) {
			return;
		}
		Bitmap frame = CameraManager.get().takeFrame();
		if (frame != null) {
			Result result = decode(frame);
			if (result != null) {
				activity.handleDecode(result, frame);
			}
		}
		if (running) {
			sendEmptyMessageDelayed(DECODE, RETRY_DELAY);
		}
	}

	private Result decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	public void quitSynchronously() {
		running = false;
		removeMessages(DECODE);
	}
}
