/*
 * Handles the answer to saving one edited app setting. onStart warns when the network is
 * unavailable and otherwise shows the progress bar. On code 0 it hands the trimmed text of the
 * edit field back to the caller as the "value" extra with RESULT_OK. It then closes the screen and
 * raises the stale flags for app lists and app detail. Any other code shows the server's message.
 */
package com.lantevan.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;
import com.yj.util.AppState;
import com.yj.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AppSettingEditSaveHandler extends JsonHttpResponseHandler {
    final AppSettingEditActivity activity;

    AppSettingEditSaveHandler(AppSettingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!activity.isNetworkAvailable()) {
            ToastUtils.showText(activity, activity.getString(R.string.msg_network_invaliable));
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        super.onFailure(e, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        super.onSuccess(statusCode, response);
        try {
            int code = response.getInt("code");
            if (code == 0) {
                // data is only required to exist. If it is missing, getJSONObject throws, no
                // result is set and the screen stays open.
                JSONObject appModelData = response.getJSONObject("data");
                Intent resultIntent = new Intent();
                resultIntent.setClass(activity, AppSettingActivity.class);
                resultIntent.putExtra("value", activity.editText.getText().toString().trim());
                // The result is set before finishAnimated, so it is in place when the screen
                // closes.
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finishAnimated();
                // These are static flags in AppState and are raised only on code 0.
                AppState.appListsStale = true;
                AppState.appDetailStale = true;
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
        activity.progressBar.setVisibility(View.GONE);
    }
}
