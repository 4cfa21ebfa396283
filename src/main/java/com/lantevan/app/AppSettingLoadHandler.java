/*
 * Loads the app's settings into the settings screen. On code 0 the "data" object is mapped to an
 * AppModel with a new Gson, stored in activity.appModel, and then showAppInfo is called. Other
 * codes and JSON errors change nothing, and no progress bar is touched.
 */
package com.lantevan.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.model.AppModel;

import org.json.JSONException;
import org.json.JSONObject;

class AppSettingLoadHandler extends JsonHttpResponseHandler {
    final AppSettingActivity activity;

    AppSettingLoadHandler(AppSettingActivity activity) {
        this.activity = activity;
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
                JSONObject data = response.getJSONObject("data");
                Gson gson = new GsonBuilder().create();
                // The model is stored first, so it is in place when showAppInfo runs.
                activity.appModel = gson.fromJson(data.toString(), AppModel.class);
                activity.showAppInfo();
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
