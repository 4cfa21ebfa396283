/*
 * Handles a history-list reply for OtherAppListActivity. onStart shows the progress bar, or shows
 * a toast when offline. On a zero code it caches data.list, parses it with the activity's Gson and
 * list type, and passes it to updateList. onFinish hides the bar and stops both XListView
 * animations.
 */
package com.lantevan.app;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.R;
import com.lantevan.model.OtherAppModel;
import com.yj.util2.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OtherAppResponseHandler extends JsonHttpResponseHandler {
	final OtherAppListActivity activity;

	OtherAppResponseHandler(OtherAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Offline only produces the toast and hides the bar; the request is not cancelled here.
		if (!activity.isNetworkAvailable()) {
			ToastUtils.showText(activity,
					activity.getString(R.string.msg_network_invaliable));
			activity.progressBar.setVisibility(View.GONE);
		}else{
			activity.progressBar.setVisibility(View.VISIBLE);
		}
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
				JSONObject data = response.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// The raw array is cached under requestUrl plus the page value at reply time,
				// which is the key loadCachedList reads.
				activity.loader
						.saveCache(com.yj.util.FileUtils.sanitizeFileName(activity.requestUrl
								+ activity.page), list.toString());
				List<OtherAppModel> others = activity.gson.fromJson(list.toString(),
						activity.listType);
				activity.updateList(others);

			}
		} catch (JSONException e) {
			// A malformed reply is only printed, so the shown list is unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Runs after both success and failure, so the pull and load-more indicators always stop.
		activity.progressBar.setVisibility(View.GONE);
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

}
