/*
 * Screen for requesting a password-reset email. The user enters an address, which is checked
 * locally and then posted to the server's forget-password endpoint together with the shared API
 * parameters. ForgetPasswordResponseHandler receives the JSON answer and, on success, closes this
 * screen. Taps on both buttons arrive through onClick, which lets BaseActivity handle the click
 * first.
 */
package com.yj.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.yj.main.BaseActivity;
import com.yj.model.User;
import com.yj.util.ApiParams;
import com.yj.util.AppUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.StringUtils;
import com.yj.util2.ToastUtils;

import java.lang.reflect.Type;

public class ForgetPasswordActivity extends BaseActivity {

  private EditText emailInput;
  private TextView submitButton;
  private TextView backButton;
  private TextView titleView;

  private TextView nextButton;

  Gson gson = new GsonBuilder().create();
  Type userType = new ForgetPasswordUserType(this).getType();

  private User user = new User();
  // loopj keeps a response handler only weakly: held here until its answer is handled.
  private ForgetPasswordResponseHandler responseHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forget_password);
    initViews();
  }

  private void initViews() {
    backButton = (TextView) findViewById(R.id.btn_pre);
    backButton.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title);
    titleView.setText("找回密码");
    nextButton = (TextView) findViewById(R.id.btn_next);
    // The header's right-hand button has no role on this screen, so it is hidden.
    nextButton.setVisibility(View.GONE);
    emailInput = (EditText) findViewById(R.id.et_email);
    submitButton = (TextView) findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(this);
  }

  /**
   * Sends the trimmed address; no progress dialog is shown for this request.
   */
  private void requestPasswordReset() {
    RequestParams params = new ApiParams();
    LoginPrefs.initRequestParams(params);
    params.put("email", emailInput.getText().toString().trim());
    AsyncHttpClient client = new AsyncHttpClient();
    client.post("https://www.apphost.example/apiv1/user/forgetPassword", params,
        responseHandler = new ForgetPasswordResponseHandler(this));
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.btn_pre:
      finishAnimated();
      break;
    case R.id.btn_submit:
      // The request is sent only when the address passes both local checks.
      if (validateEmail()) {
        requestPasswordReset();
      }
      break;
    default:
      break;
    }

  }

  /**
   * The checks run in order and stop at the first failure, which is shown as a toast: an empty
   * address first, then one that AppUtils rejects as malformed. The text is trimmed before both
   * checks, so an address of only spaces counts as empty.
   */
  private Boolean validateEmail() {
    Boolean canLogin = true;
    if (StringUtils.isEmpty(emailInput.getText().toString().trim())) {
      ToastUtils.showText(this, "邮件不能为空");
      canLogin = false;
    } else if (!AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
      ToastUtils.showText(this, "邮件格式不正确");
      canLogin = false;
    }
    return canLogin;
  }
}
