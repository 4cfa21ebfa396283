/*
 * Handles the JSON reply to one app's detail request for AppSinglePageActivity, reading and
 * writing the activity's fields directly. onStart shows the progress bar, or shows a toast and
 * hides the bar when offline. onSuccess caches the "data" object, parses it with Gson into
 * activity.appModel and then calls populateViews. onFinish hides the bar on every outcome. A reply
 * whose code is not 0 changes nothing.
 */
package com.lantevan.app;

import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.yj.util.FileUtils;
import com.yj.util2.ToastUtils;

class AppDetailHandler extends JsonHttpResponseHandler {

    final AppSinglePageActivity activity;

    AppDetailHandler(AppSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onStart() {
        super.onStart();

        if (!activity.isNetworkAvailable()) {
            ToastUtils.showText(activity, activity.getString(R.string.msg_network_invaliable));
            activity.progressBar.setVisibility(ProgressBar.GONE);
            return;
        }

        activity.progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    @Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
        super.onFailure(error, errorResponse);
    }

    @Override
	public void onSuccess(int statusCode, JSONObject response) {
        super.onSuccess(statusCode, response);

        try {
            // A missing or non-integer "code" throws JSONException, which the catch below only
            // logs, so the views keep their previous content.
            if (response.getInt("code") == 0) {
                JSONObject data = response.getJSONObject("data");
                // The cache name comes from viewUrl plus appKey, so each app gets its own entry.
                activity.loader.saveCache(FileUtils.sanitizeFileName(activity.viewUrl + activity.appKey), data.toString());

                activity.appModel = activity.gson.fromJson(data.toString(), activity.appModelType);

                activity.populateViews();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
	public void onFinish() {
        super.onFinish();

        activity.progressBar.setVisibility(ProgressBar.GONE);
    }
}
