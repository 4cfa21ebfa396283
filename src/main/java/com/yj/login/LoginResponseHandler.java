/*
 * Handles the login reply. On code 0 it hides the keyboard, parses the data object into a User
 * with the activity's Gson and type, adds the typed password, stores the user, sets up push tags,
 * loads the notification preferences and opens MainActivity. Any other code shows a fixed
 * wrong-credentials message rather than the server's text.
 */
package com.yj.login;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yj.main.MainActivity;
import com.yj.util.AppUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.PushTagUtils;
import com.yj.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends JsonHttpResponseHandler {

  final LoginActivity activity;

  LoginResponseHandler(LoginActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, JSONObject json) {
    super.onSuccess(statusCode, json);
    try {
      // A missing code or data field throws JSONException, which is only logged.
      int errorCode = json.getInt("code");
      if (errorCode == 0) {
        AppUtils.hideKeyboard(activity);
        JSONObject jsonObj = json.getJSONObject("data");
        activity.user = activity.gson.fromJson(jsonObj.toString(),
            activity.userType);
        activity.user.setUserPassword(activity.passwordInput.getText().toString().trim());
        LoginPrefs.saveUser(activity.user);
        PushTagUtils.setupPushTags(activity);
        activity.sharedPreferences = activity.getSharedPreferences(
            "notification", Context.MODE_PRIVATE);
        activity.startActivity(new Intent(activity, MainActivity.class));
      } else {
          ToastUtils.showText(activity, "用户名或密码错误");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFinish() {
    super.onFinish();
    // The progress dialog is dismissed only while the activity is not finishing, and only if
    // login() created it.
    if (!activity.isFinishing()) {
      if (activity.progressDialog != null) {
        activity.progressDialog.dismiss();
      }
    }
  }

}
