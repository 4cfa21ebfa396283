/*
 * Handles the reply to a follow request for the app shown in AppSinglePageActivity. onStart shows
 * the progress bar, or shows a toast when offline, and onFinish hides the bar. On code 0, the
 * follow button switches to its unfollow label, activity.followed becomes true and the shared
 * AppState.myAppsStale flag is raised. Any other code shows the server's message. UnfollowHandler
 * does the same with the opposite values.
 */
package com.lantevan.app;

import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.yj.util.AppState;
import com.yj.util2.ToastUtils;

class FollowHandler extends JsonHttpResponseHandler {

    final AppSinglePageActivity activity;

    FollowHandler(AppSinglePageActivity activity) {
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
            if (response.getInt("code") == 0) {
                // A reply without a "data" object throws here. The button and flags then stay
                // unchanged, and the error is only logged.
                JSONObject data = response.getJSONObject("data");

                activity.followButton.setText("取消关注");
                // myAppsStale is set true after both a follow and an unfollow.
                AppState.myAppsStale = true;
                activity.followed = true;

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
    }
}
