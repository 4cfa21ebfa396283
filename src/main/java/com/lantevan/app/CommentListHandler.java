/*
 * Handles the JSON reply for one page of comments for CommentListActivity. onStart shows the
 * progress bar, or shows a toast when offline. onSuccess caches the page's "list" array, parses it
 * with Gson and passes the comments to appendComments. onFinish runs on every outcome: it hides
 * the bar and ends both the refresh and the load-more states of the list. A reply with a code
 * other than 0 passes nothing to the activity.
 */
package com.lantevan.app;

import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;
import com.lantevan.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yj.util.FileUtils;
import com.yj.util2.ToastUtils;

class CommentListHandler extends JsonHttpResponseHandler {

    final CommentListActivity activity;

    CommentListHandler(CommentListActivity activity) {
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
                List<CommentModel> result = new ArrayList<CommentModel>();
                JSONObject data = response.getJSONObject("data");
                JSONArray array = data.getJSONArray("list");

                // The cache key joins apiUrl and the page number, so page 2 is saved under a name
                // derived from apiUrl + "2" and each page keeps its own copy.
                activity.loader.saveCache(FileUtils.sanitizeFileName(activity.apiUrl + activity.page), array.toString());

                // The empty list created above is replaced by Gson's result; commentListType must
                // describe List<CommentModel>.
                result = activity.gson.fromJson(array.toString(), activity.commentListType);

                activity.appendComments(result);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();

        activity.progressBar.setVisibility(ProgressBar.GONE);
        // Both states are stopped whichever one started the request, so neither the refresh header
        // nor the load-more footer is left loading.
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
