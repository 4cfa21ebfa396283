/*
 * QR-code scanning screen that shows the camera preview on a SurfaceView under a ViewfinderView.
 * On each decoded result it beeps and vibrates, then asks whether to open the decoded text. The
 * camera opens only once the preview surface exists: initCamera opens the driver at once when
 * hasSurface is set, or else registers this activity as the surface callback so surfaceCreated
 * opens it later. The CaptureActivityHandler is created after the driver opens, and it is stopped
 * together with the driver in onPause and before reopening in onResume. requestAppKeyByShortcut
 * posts a short code to the app-key lookup endpoint, and the answer goes to an
 * AppKeyResponseHandler.
 */
package com.lantevan.app;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.LoginPrefs;
import com.yj.util2.DialogUtils;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Initial the camera
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

	ProgressBar progressBar;
	/**
	 * Null while the camera is closed or failed to open, so getCaptureHandler can return null.
	 */
	private CaptureActivityHandler handler;
	// InactivityTimer implements the policy when no user interaction occurs
	private InactivityTimer inactivityTimer;
	/**
	 * Beep becomes after scanning to success
	 */
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * when scan QR_CODE, vibration Warning was given
	 */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Then open the camera, the scan box scan out the image of QR code analysis
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_capture);
		 
		progressBar  = (ProgressBar) findViewById(R.id.progressBar1);
		// view the camera object when scanning
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view); // view scanning box
		TextView btnPre = (TextView)this.findViewById(R.id.btn_pre);
        btnPre.setClickable(true);
        btnPre.setOnClickListener(new CaptureButtonListener(this));
        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText(this.getString(R.string.set_qrcode));	
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera initialization
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		initCamera();
	}

	void initCamera() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {

			initCameraDriver(surfaceHolder);

		} else {

			// With no surface yet, opening waits until surfaceCreated.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		}

		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Beep plays only in normal ringer mode; silent or vibrate mode turns it off, while
		// vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;

		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}

		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {

		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	/*
	 * When scanning success, make corresponding after processing according to the scan results.
	 */

	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String result = rawResult.getText();
	
		// An empty decoded text only shows a toast; any other text opens a choice dialog that
		// shows the text.
		if (result.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}else {
			DialogUtils.showChoiceDialog(
					this,"是否打开链接?",result,
					new FilePathDialogListener(this, result), new CaptureDialogListener(this));
		}
	}

	 
	 

	/**
	 * Open the camera to complete the initialization of the interface
	 */

	private void initCameraDriver(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, the method returns without a handler, so no decoding runs until
			// the next onResume or surfaceCreated.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
		
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Guarded so a later successful open does not replace a handler that is already running.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation opens the driver; surfaceDestroyed clears the flag for the next
		// surface.
		if (!hasSurface) {
			hasSurface = true;
			initCameraDriver(holder);
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getCaptureHandler() {
		return handler;
	}
	private ViewfinderView viewfinderView;
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	 
	 

	/**
	 * When beep sound setting is opened, play the beep sound
	 */
	private void initBeepSound() {
		// The player is created once, so later calls to initCamera from onResume reuse the
		// prepared player.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.qrcode_found);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// BEEP_VOLUME 0.10 is applied to both the left and right channels.
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If preparing fails, the player is dropped, so no beep plays but vibration still
				// does.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When finish scanning play the reminder sound and vibrate
	 */
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for VIBRATE_DURATION, which is 200 ms.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When play the beep sound, set media player to play the lead
	 */

	private final MediaPlayer.OnCompletionListener beepListener = new MediaCompletionListener(this);

	// loopj keeps a response handler only weakly: held here until its answer is handled.
	private AppKeyResponseHandler keyHandler;

	void requestAppKeyByShortcut(String shortCode) {

		RequestParams params = new ApiParams();
		LoginPrefs.initRequestParams(params);
		// Only the login params and the short code are sent; no user key is added here.
		params.put("shortcut", shortCode);

		AsyncHttpClient client = new AsyncHttpClient();// create AsyncHttpClient
														// object
		client.post(ApiUrls.appendSignedParams("https://www.appbox.example/apiv1/app/getAppKeyByShortcut"),
				params, keyHandler = new AppKeyResponseHandler(this));
		// request with the parameter stand for the post request's params
		// and AsyncHttpResponseHandler

	}
}
