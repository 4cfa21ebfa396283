/*
 * Handles the JSON answer to an app-key lookup started from the capture screen. The capture
 * screen's progress bar shows while the request runs and hides when it ends. A zero "code" opens
 * AppSinglePageActivity with data.appKey as the "aKey" extra. Any other code shows a not-found
 * toast.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yj.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AppKeyResponseHandler extends JsonHttpResponseHandler {
	final MipcaActivityCapture capture;

	AppKeyResponseHandler(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onStart() {
		super.onStart();
		capture.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
		super.onFailure(error, errorResponse);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		// A missing "code", "data" or "appKey" throws JSONException, which is only printed, so
		// neither a screen nor a toast appears.
		try {
			if(response.getInt("code")==0){
				JSONObject data = response.getJSONObject("data");
				Intent intent = new Intent();
				intent.setClass(capture, AppSinglePageActivity.class);
				intent.putExtra("aKey", data.getString("appKey"));
				capture.startActivityWithAnimation(intent);
			}else{
				ToastUtils.showText(capture, "找不到相关的应用");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		capture.progressBar.setVisibility(View.GONE);
	}

}
