/*
 * Starts the scanner screen for a result and shows the decoded text and bitmap it returns. Results
 * starting with the site's http prefix open at once in WebActivity. Tapping the shown text opens
 * it in WebviewActivity when it parses as a URL, or otherwise copies it to the clipboard.
 */
package com.lantevan.app;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantevan.R;
import com.lantevan.setting.WebActivity;
import com.yj.main.BaseActivity;
import com.yj.main.WebviewActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class QRCodeActivity extends BaseActivity {
	/**
	 * Ties the scan launch in onClick to its answer in onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN = 1;

	private TextView prevButton;
	private TextView titleView;
	private TextView resultView;
	private ImageView qrcodeImage;
	private Button qrcodeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_qrcode);
		initViews();
	}

	void initViews() {
		prevButton = (TextView) findViewById(R.id.btn_pre);
		prevButton.setVisibility(View.VISIBLE);
		prevButton.setClickable(true);
		prevButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.set_qrcode));
		resultView = (TextView) findViewById(R.id.result);
		resultView.setClickable(true);
		resultView.setOnClickListener(this);
		qrcodeImage = (ImageView) findViewById(R.id.qrcode_bitmap);
		qrcodeButton = (Button) findViewById(R.id.btnQRCode);
		qrcodeButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SCAN:
			// A cancelled scan leaves the previous text and image in place. On success, the extras
			// must hold a "result" string and a "bitmap" parcelable.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				resultView.setText(bundle.getString("result"));
				qrcodeImage
						.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
				
				// The comparison is case-sensitive and http-only, so an https address from the
				// same site does not auto-open.
				if(bundle.getString("result").startsWith("http://www.appdist.example/")){
					Intent intent = new Intent();
					intent.setClass(QRCodeActivity.this, WebActivity.class);
					intent.putExtra("jumpUrl", bundle.getString("result"));
					intent.putExtra("title", "AppDist");
					startActivityWithAnimation(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	private Boolean isValidUrl() {
		try {
			new URL(resultView.getText().toString());
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			finishAnimated();
			break;
		case R.id.result:
			// Empty or whitespace-only text makes a tap do nothing.
			if (resultView.getText().toString().trim().length() != 0) {
				if (isValidUrl()) {
					Intent intent = new Intent();
					intent.setClass(QRCodeActivity.this, WebviewActivity.class);
					intent.putExtra("jumpUrl", resultView.getText().toString()
							.trim());
					startActivityWithAnimation(intent);
				} else {
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(resultView.getText().toString());
					Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btnQRCode:
			Intent intent = new Intent();
			intent.setClass(QRCodeActivity.this, MipcaActivityCapture.class);
			// If a scanner instance already sits in the task, the activities above it are cleared
			// instead of a second one being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_CODE_SCAN);

			break;
		default:
			break;
		}
	}
	
}
