/*
 * Sign-up screen where the user enters a name, an email and the password twice, and must keep the
 * terms box ticked. onClick validates the form, then register posts it through
 * ApiUrls.appendSignedParams while a cancelable progress dialog is shown. RegisterResponseHandler
 * uses the package-visible password field, dialog, Gson, type and user to store the new account.
 * The terms link opens StaticWebActivity on the bundled agreement page.
 */
package com.yj.login;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.yj.util.AppState;
import com.yj.util.ApiUrls;
import com.yj.util.AppUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.StringUtils;
import com.yj.util2.ToastUtils;

import java.lang.reflect.Type;

public class RegisterActivity extends BaseActivity {

  private EditText nameInput;
  private EditText emailInput;
  EditText passwordInput;
  private EditText rePasswordInput;
  private TextView checkImage;
  /**
   * Terms-accepted flag: it starts true and flips with each tap on the check image, which also
   * swaps the image's drawable.
   */
  private Boolean agreed;
  private TextView registerButton;
  private TextView policyButton;
  ProgressDialog progressDialog;

  private TextView backButton;
  private TextView titleView;
  private TextView nextButton;

  Gson gson = new GsonBuilder().create();
  /**
   * The User type passed to Gson by the response handler.
   */
  Type userType = new RegisterUserType(this).getType();

  User user = new User();
  // loopj keeps a response handler only weakly: held here until its answer is handled.
  private RegisterResponseHandler responseHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register);
    initViews();
  }

  private void initViews() {
    backButton = (TextView) findViewById(R.id.btn_pre);
    backButton.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title);
    titleView.setText("");
    nextButton = (TextView) findViewById(R.id.btn_next);
    nextButton.setVisibility(View.GONE);
    nameInput = (EditText) findViewById(R.id.et_name);
    emailInput = (EditText) findViewById(R.id.et_email);
    passwordInput = (EditText) findViewById(R.id.et_pwd);
    rePasswordInput = (EditText) findViewById(R.id.et_re_pwd);

    registerButton = (TextView) findViewById(R.id.btn_reg);
    registerButton.setOnClickListener(this);

    policyButton = (TextView) findViewById(R.id.btn_policy);
    policyButton.setOnClickListener(this);

    checkImage = (TextView) findViewById(R.id.img_check);
    checkImage.setOnClickListener(this);
    agreed = true;
    // Puts the cursor in the name field first.
    nameInput.requestFocus();
  }

  private void register() {
    RequestParams params = new ApiParams();
    LoginPrefs.initRequestParams(params);
    params.put("name", nameInput.getText().toString().trim());
    params.put("email", emailInput.getText().toString().trim());
    params.put("password", passwordInput.getText().toString().trim());
    // Created before the post so that RegisterResponseHandler.onFinish always has a dialog to
    // dismiss.
    progressDialog = ProgressDialog.show(this, "",
        getResources().getString(R.string.normal_dialog), true);
    progressDialog.setCancelable(true);
    AsyncHttpClient client = new AsyncHttpClient();
    // Unlike the login request, this URL is passed through ApiUrls.appendSignedParams before
    // posting.
    client.post(ApiUrls.appendSignedParams("https://www.apphost.example/apiv1/user/register"), params,
        responseHandler = new RegisterResponseHandler(this));
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
    case R.id.btn_pre:
      // LoginActivity sets the value 2 before it opens this screen; in that case the screen closes
      // with finishAnimated, otherwise with plain finish.
      if ("2".equals(AppState.userType))
        finishAnimated();
      else
        finish();
      break;
    case R.id.btn_reg:
      if (validateInput())
        register();
      break;
    case R.id.img_check:
      // The drawable shown matches the new state, so a ticked box becomes unticked; the flag is
      // flipped afterwards.
      if (agreed)
        checkImage.setBackgroundResource(R.drawable.register_unconfirm);
      else
        checkImage.setBackgroundResource(R.drawable.register_confirm);
      agreed = !agreed;
      break;
    case R.id.btn_policy:
      // StaticWebActivity loads agreement.html from the app assets and shows the given title in
      // its header.
      intent = new Intent();
      intent.setClass(this, StaticWebActivity.class);
      intent.putExtra("filename", "agreement");
      intent.putExtra("title", "服务条款");
      startActivityWithAnimation(intent);
      break;

    default:
      break;
    }

  }

  /**
   * The checks stop at the first failure, which is shown as a toast, in this order: empty name,
   * empty email, malformed email, empty password, mismatched repeat, unticked terms. Both
   * passwords are trimmed before they are compared, so 'abc ' and 'abc' match.
   */
  private Boolean validateInput() {
    Boolean canRegister = true;
    if (StringUtils.isEmpty(nameInput.getText().toString().trim())) {
      ToastUtils.showText(this, "用户名不能为空");
      canRegister = false;
    } else if (StringUtils.isEmpty(emailInput.getText().toString().trim())) {
      ToastUtils.showText(this, "邮件不能为空");
      canRegister = false;
    } else if (!AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
      ToastUtils.showText(this, "邮件格式不正确");
      canRegister = false;
    } else if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
      ToastUtils.showText(this, "密码不能为空");
      canRegister = false;
    } else if (!passwordInput.getText().toString().trim()
        .equals(rePasswordInput.getText().toString().trim())) {
      ToastUtils.showText(this, "两次输入密码不一致");
      canRegister = false;
    } else if (!agreed) {
      ToastUtils.showText(this, "请在同意注册条款后注册");
      canRegister = false;
    }

    return canRegister;

  }
}
