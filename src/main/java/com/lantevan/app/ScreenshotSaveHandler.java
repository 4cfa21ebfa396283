/*
 * Handles the answer to saving the edited screenshot set. The progress bar shows on start and
 * hides on finish. On code 0 the app detail stale flag is raised, then the activity finishes with
 * its result. Other codes and JSON errors leave the screen open with no message.
 */
package com.lantevan.app;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yj.util.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class ScreenshotSaveHandler extends JsonHttpResponseHandler {
    final AppScreenShotEditActivity activity;

    ScreenshotSaveHandler(AppScreenShotEditActivity activity) {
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
                AppState.appDetailStale = true;
                activity.finishWithResult();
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
