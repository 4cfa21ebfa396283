/*
 * Applies a server-confirmed screenshot deletion to the edit adapter's lists. On code 0 it drops
 * the key and the first URL containing that key, redraws the grid and raises the app detail stale
 * flag. Other codes and JSON errors leave both lists unchanged.
 */
package com.lantevan.app;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yj.util.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveScreenshotHandler extends JsonHttpResponseHandler {
    final ScreenshotEditAdapter adapter;
    private final String key;

    RemoveScreenshotHandler(ScreenshotEditAdapter adapter, String key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public void onStart() {
        super.onStart();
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
                // key is a String, so this removes by value: the first equal entry goes, and
                // nothing happens if the key is absent.
                adapter.imageKeys.remove(key);
                for (int i = 0; i < adapter.imageUrls.size(); i++) {
                    // URLs are matched by substring, so any URL that contains the key counts; the
                    // break stops after one removal.
                    if (adapter.imageUrls.get(i).contains(key)) {
                        adapter.imageUrls.remove(i);
                        break;
                    }

                }
                adapter.notifyDataSetChanged();
                AppState.appDetailStale = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

}
