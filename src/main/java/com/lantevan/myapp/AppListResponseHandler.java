/*
 * Handles the JSON answer to one app-list request and writes straight into MyAppListActivity's
 * fields. onStart only warns with a toast when the network is down; the request still runs.
 * onSuccess caches and shows the page. onFinish runs after success or failure: it stops the list's
 * refresh and load-more indicators and hides the progress bar.
 */
package com.lantevan.myapp;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;
import com.lantevan.model.AppModel;
import com.yj.util.FileUtils;
import com.yj.util2.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppListResponseHandler extends JsonHttpResponseHandler {
    final MyAppListActivity activity;

    AppListResponseHandler(MyAppListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.activity.isNetworkAvailable()) {
            ToastUtils.showText(this.activity, this.activity.getString(R.string.msg_network_invaliable));
        }

    }

    @Override
    public void onFailure(Throwable error, JSONObject response) {
        super.onFailure(error, response);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        super.onSuccess(statusCode, response);

        try {
            // Only code 0 is handled. data.list is cached as text under the url-plus-page key that
            // loadCache reads, then parsed with the shared type and passed to showApps. A missing
            // key or a wrong type ends in the catch below and is only printed.
            if (response.getInt("code") == 0) {
                JSONArray list = response.getJSONObject("data").getJSONArray("list");
                this.activity.loader.saveCache(FileUtils
                        .sanitizeFileName(this.activity.url + this.activity.page), list.toString());
                List<AppModel> loadedApps = activity.gson.fromJson(list.toString(), this.activity.listType);
                this.activity.showApps(loadedApps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.activity.listView.stopRefresh();
        this.activity.listView.stopLoadMore();
        this.activity.progressBar.setVisibility(View.GONE);
    }
}
