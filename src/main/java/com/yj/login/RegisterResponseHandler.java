/*
 * Handles the sign-up reply. On code 0 it hides the keyboard, parses the data object into a User,
 * attaches the typed password, saves the user to both UserDatabaseHelper and LoginPrefs, sets up
 * push tags and opens MainActivity with the activity's animation. Any other code shows the
 * server's message.
 */
package com.yj.login;

import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevan.database.UserDatabaseHelper;
import com.yj.main.MainActivity;
import com.yj.util.AppUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.PushTagUtils;
import com.yj.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends JsonHttpResponseHandler {

  final RegisterActivity activity;

  RegisterResponseHandler(RegisterActivity registerActivity) {
    super();
    this.activity = registerActivity;
  }

  @Override
  public void onSuccess(int statusCode, JSONObject json) {
    super.onSuccess(statusCode, json);
    try {
      // A missing code, data or message field throws JSONException, which is only logged.
      int errorCode = json.getInt("code");
      if (errorCode == 0) {
        AppUtils.hideKeyboard(activity);
        JSONObject jsonObj = json.getJSONObject("data");
        activity.user = activity.gson.fromJson(jsonObj.toString(),
            activity.userType);
        activity.user.setUserPassword(activity.passwordInput.getText().toString().trim());
        UserDatabaseHelper.getInstance(activity).saveUser(activity.user);
        LoginPrefs.saveUser(activity.user);
        PushTagUtils.setupPushTags(activity);
        activity.startActivityWithAnimation(new Intent(activity,
            MainActivity.class));
      } else {
        ToastUtils.showText(activity, json.getString("message"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFinish() {
    super.onFinish();
    // register() creates the dialog before posting, so it is set whenever this request runs.
    activity.progressDialog.dismiss();
  }

}
