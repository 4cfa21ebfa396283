/*
 * Handles the JSON answer for one page of the app list. onStart warns and hides the progress bar
 * when the activity reports no network, and otherwise shows the bar. On code 0 it caches the raw
 * "list" array under a file name built from the URL plus the page number. It then parses the array
 * with the activity's Gson and list type and hands the result to showApps. onFinish hides the bar
 * and ends both list gestures.
 */
package com.lantevan.app;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;
import com.lantevan.model.AppModel;
import com.yj.util.FileUtils;
import com.yj.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppListHandler extends JsonHttpResponseHandler {
    final AppListActivity activity;

    AppListHandler(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a toast is shown when offline; the request itself is not cancelled here.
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
            // Any other code is ignored: no toast appears, and the list keeps what it showed.
            if (code == 0) {
                List<AppModel> apps = new ArrayList<AppModel>();
                JSONObject data = response.getJSONObject("data");
                JSONArray arr = data.getJSONArray("list");
                // The cache key is sanitizeFileName(url + page), so each page of the same URL gets
                // its own entry. It is written before the array is parsed.
                activity.loader.saveCache(FileUtils.sanitizeFileName(activity.url + activity.page), arr.toString());
                apps = activity.gson.fromJson(arr.toString(), activity.appListType);
                activity.showApps(apps);
            }
        } catch (JSONException e) {
            // A missing code, data or list field ends here, with nothing shown or cached.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish follows success and failure alike, so the spinner and the refresh and load-more
        // indicators are cleared either way.
        activity.progressBar.setVisibility(View.GONE);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
