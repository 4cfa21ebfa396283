/*
 * Handles the JSON answer of a list refresh. It shows the progress bar on start with no network
 * check. On code 0 it caches the "list" array under the sanitized URL alone, with no page number,
 * then parses it and passes it to showApps. onFinish hides the bar and stops the refresh and
 * load-more indicators.
 */
package com.lantevan.app;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.model.AppModel;
import com.yj.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppListRefreshHandler extends JsonHttpResponseHandler {
    final AppListActivity activity;

    AppListRefreshHandler(AppListActivity activity) {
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
            // Non-zero codes and JSON errors leave the shown list and the cache as they were.
            if (code == 0) {
                List<AppModel> apps = new ArrayList<>();
                JSONObject data = response.getJSONObject("data");
                JSONArray arr = data.getJSONArray("list");
                // The key has no page part, so every refresh of one URL uses the same cache key.
                activity.loader.saveCache(FileUtils.sanitizeFileName(activity.url), arr.toString());
                apps = activity.gson.fromJson(arr.toString(), activity.appListType);
                activity.showApps(apps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.progressBar.setVisibility(View.GONE);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
