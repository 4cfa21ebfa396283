/*
 * Handles the answer to one screenshot upload. On code 0 it takes the first entry of data.keys and
 * appends it, with its large URL, to the activity's parallel key and URL lists. It then refreshes
 * the adapter and raises the detail stale flag. Any other code shows the server message.
 */
package com.lantevan.app;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yj.util.AppState;
import com.yj.util2.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScreenshotUploadHandler extends JsonHttpResponseHandler {
    final AppScreenShotEditActivity activity;

    ScreenshotUploadHandler(AppScreenShotEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.progressBar.setVisibility(View.VISIBLE);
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
                JSONObject data = response.getJSONObject("data");
                JSONArray imgKeys = data.getJSONArray("keys");
                // Only the first key is used. An empty array makes getString(0) throw, so nothing
                // is added.
                String key = imgKeys.getString(0);
                // Both lists grow together, so index i of keys and URLs stays on the same
                // screenshot when the grid is reordered.
                activity.screenshotKeys.add(key);
                activity.largeUrls.add(String.format("http://app-screenshot.appcenter.example/image/view/app_screenshots/%s/large", key));
                activity.adapter.notifyDataSetChanged();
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
