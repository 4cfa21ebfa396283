/*
 * Handles the answer to saving app settings. onStart warns when offline and otherwise shows the
 * progress bar, and onFinish always hides it. On code 0 it sets the activity's synced flag and
 * calls fetchAppInfo to load the app info again. Any other code shows the server's message as a
 * toast.
 */
package com.lantevan.app;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;
import com.yj.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AppSettingSaveHandler extends JsonHttpResponseHandler {
    final AppSettingActivity activity;

    AppSettingSaveHandler(AppSettingActivity activity) {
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
                activity.synced = true;
                activity.fetchAppInfo();
            } else {
                ToastUtils.showText(activity, response.getString("message"));
            }
        } catch (JSONException e) {
            // A missing code or message ends here with no toast, synced left as it was, and no
            // reload started.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.progressBar.setVisibility(View.GONE);
    }
}
