/*
 * Drives the submit request of FeedbackAddActivity and hands the result back to whatever started
 * that activity. onStart shows the progress bar and a cancelable spinner dialog stored in
 * activity.progressDialog, or shows a toast when offline. onFinish hides both. On a reply with
 * code 0, onSuccess packs the trimmed input text, the current date and the first returned item's
 * commentImageKeys into a result Intent and closes the activity. Any other code shows the server's
 * message instead.
 */
package com.lantevan.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yj.util.DateUtils;
import com.yj.util2.ToastUtils;

class FeedbackSubmitHandler extends JsonHttpResponseHandler {

    final FeedbackAddActivity activity;
    FeedbackSubmitHandler(FeedbackAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Before the first request there is no progressDialog to dismiss.
        if (!activity.isNetworkAvailable()) {
            ToastUtils.showText(activity, activity.getString(R.string.msg_network_invaliable));
            activity.progressBar.setVisibility(ProgressBar.GONE);
            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();
            return;
        }
        
        activity.progressBar.setVisibility(ProgressBar.VISIBLE);
        // A new dialog is created for every request and stored in the shared field that onFinish
        // dismisses.
        activity.progressDialog = ProgressDialog.show(
        		activity, "", 
                activity.getResources().getString(R.string.normal_dialog), true);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onFailure(Throwable error, JSONObject errorResponse) {
        super.onFailure(error, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        super.onSuccess(statusCode, response);

        try {
            if (response.getInt("code") == 0) {
            	JSONObject data = response.getJSONObject("data");
            	JSONArray list = data.getJSONArray("list");
            	
            	Intent intent = new Intent();
            	intent.setClass(activity, AppSettingActivity.class);
            	// The text is read from the input box when the reply arrives, trimmed of
            	// surrounding spaces.
            	intent.putExtra("comment", activity.inputText.getText().toString().trim());
            	intent.putExtra("date", DateUtils.format(new Date()));
            	// If "list" is empty, getJSONObject(0) throws JSONException. The catch below only
            	// logs it, and the activity stays open without a result.
            	intent.putExtra("commentImageKeys", list.getJSONObject(0).getString("commentImageKeys"));
            	
            	// The result is set before finishAnimated closes the activity, so the caller
            	// receives it.
            	activity.setResult(Activity.RESULT_OK, intent);
            	
            	activity.finishAnimated();
            } else {
                ToastUtils.showText(activity, response.getString("message"));
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();

        activity.progressBar.setVisibility(ProgressBar.GONE);
        // Dismisses the dialog on every outcome; offline, none was shown for the first request.
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
    }
}
