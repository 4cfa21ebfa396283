/*
 * Email and password sign-in screen that also launches registration, password recovery and QQ or
 * Weibo sign-in. onClick runs validateInput first, then login posts the credentials and shows a
 * progress dialog. LoginResponseHandler reads and writes several package-visible fields here
 * (password field, dialog, Gson, type, user and preferences) to build and store the signed-in
 * user. A successful registration comes back through onActivityResult, which ends this screen with
 * an OK result.
 */
package com.yj.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.yj.model.User;
import com.yj.util.ApiParams;
import com.yj.util.AppState;
import com.yj.util.AppUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.SocialLogin;
import com.yj.util2.StringUtils;
import com.yj.util2.ToastUtils;

import java.lang.reflect.Type;

public class LoginActivity extends Activity implements OnClickListener {

  private static final int REQUEST_LOGIN = 513;
  /**
   * Filled in by LoginResponseHandler after a successful login, with the private notification
   * preferences.
   */
  public SharedPreferences sharedPreferences;

  private EditText emailInput;
  /**
   * Package-visible so that the response handler can read the typed password and store it on the
   * user.
   */
  EditText passwordInput;
  private TextView loginButton;
  ProgressDialog progressDialog;

  private TextView registerButton;
  private TextView forgetPasswordButton;
  private TextView qqLoginButton;
  private TextView weiboLoginButton;

  private TextView backButton;
  private TextView titleView;
  private TextView nextButton;

  Gson gson = new GsonBuilder().create();
  /**
   * The User type that the response handler passes to Gson when parsing the login reply.
   */
  Type userType = new LoginUserType(this).getType();

  User user = new User();
  // loopj keeps a response handler only weakly: held here until its answer is handled.
  private LoginResponseHandler responseHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);
    initViews();
  }

  private void initViews() {
    backButton = (TextView) findViewById(R.id.btn_pre);
    backButton.setOnClickListener(this);
    backButton.setText("取消");
    backButton.setVisibility(View.GONE);
    titleView = (TextView) findViewById(R.id.title);
    titleView.setText("");
    nextButton = (TextView) findViewById(R.id.btn_next);
    nextButton.setVisibility(View.GONE);
    emailInput = (EditText) findViewById(R.id.et_email);
    passwordInput = (EditText) findViewById(R.id.et_pwd);

    loginButton = (TextView) findViewById(R.id.btn_login);
    loginButton.setOnClickListener(this);

    registerButton = (TextView) findViewById(R.id.btn_reg);
    registerButton.setClickable(true);
    registerButton.setOnClickListener(this);

    forgetPasswordButton = (TextView) findViewById(R.id.btn_forget_pwd);
    forgetPasswordButton.setClickable(true);
    forgetPasswordButton.setOnClickListener(this);

    qqLoginButton = (TextView) findViewById(R.id.btn_loginQQ);
    weiboLoginButton = (TextView) findViewById(R.id.btn_loginWeibo);
    qqLoginButton.setClickable(true);
    weiboLoginButton.setClickable(true);
    qqLoginButton.setOnClickListener(this);
    weiboLoginButton.setOnClickListener(this);

    // Registers this screen in the activity stack kept by AppState.
    AppState.getInstance().activityStack.add(this);

  }

  private void login() {
    RequestParams params = new ApiParams();
    LoginPrefs.initRequestParams(params);
    params.put("email", emailInput.getText().toString().trim());
    // Both values are trimmed, so leading or trailing spaces in the password are dropped before
    // sending.
    params.put("password", passwordInput.getText().toString().trim());
    progressDialog = ProgressDialog.show(this, "",
        getResources().getString(R.string.normal_dialog), true);
    // The dialog is cancelable, so the user can dismiss the wait; otherwise LoginResponseHandler
    // dismisses it in onFinish.
    progressDialog.setCancelable(true);
    AsyncHttpClient client = new AsyncHttpClient();
    client.post("https://www.apphost.example/apiv1/user/login", params, responseHandler = new LoginResponseHandler(this));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_pre:
      finish();
      break;
    case R.id.btn_login:
      if (validateInput())
        login();
      break;
    case R.id.btn_reg:
      // RegisterActivity reads this value to decide whether its back button closes it with
      // finishAnimated or with plain finish.
      AppState.userType = "2";
      // Request code 50002 is matched again in onActivityResult.
      startActivityForResult(new Intent(this, RegisterActivity.class),
          50002);
      this.overridePendingTransition(R.anim.slide_in_from_right,
          R.anim.slide_out_from_left);
      break;
    case R.id.btn_forget_pwd:
      startActivity(new Intent(this, ForgetPasswordActivity.class));
      this.overridePendingTransition(R.anim.slide_in_from_right,
          R.anim.slide_out_from_left);
      break;
    case R.id.btn_loginQQ:
      SocialLogin.loginQq(this);
      break;
    case R.id.btn_loginWeibo:
      SocialLogin.loginSina(this);
      break;
    default:
      break;
    }
  }

  /**
   * Stops at the first failure and shows it as a toast: empty email, then malformed email, then
   * empty password; all values are trimmed first.
   */
  private Boolean validateInput() {
    Boolean canLogin = true;
    if (StringUtils.isEmpty(emailInput.getText().toString().trim())) {
      ToastUtils.showText(this, "邮件不能为空");
      canLogin = false;
    } else if (!AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
      ToastUtils.showText(this, "邮件格式不正确");
      canLogin = false;
    } else if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
      ToastUtils.showText(this, "密码不能为空");
      canLogin = false;
    }
    return canLogin;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    switch (requestCode) {
    case 50002:
      switch (resultCode) {
      case RESULT_OK:
        // On an OK result from registration, this screen's own launch intent is returned to its
        // caller with islogin set to loged, and the screen closes; any other result leaves it
        // open.
        Intent intent = getIntent();
        intent.putExtra("islogin", "loged");
        setResult(RESULT_OK, intent);
        finish();
        break;
      }
      break;
    default:
      break;
    }

  }
}
