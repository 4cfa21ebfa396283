/*
 * Handles the forget-password reply: code 0 confirms that the email was sent, hides the keyboard
 * and closes the screen, while any other code shows the server's message.
 */
package com.yj.login;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yj.util.AppUtils;
import com.yj.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPasswordResponseHandler extends JsonHttpResponseHandler {

  final ForgetPasswordActivity activity;

  ForgetPasswordResponseHandler(ForgetPasswordActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, JSONObject json) {
    super.onSuccess(statusCode, json);
    try {
      // A reply without an integer code, or an error reply without a message, throws
      // JSONException, which is only logged and gives the user no feedback.
      int errorCode = json.getInt("code");
      if (errorCode == 0) {
        ToastUtils.showText(activity, "邮件发送成功");
        AppUtils.hideKeyboard(activity);
        activity.finishAnimated();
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
  }

}
