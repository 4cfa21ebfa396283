/*
 * TypeToken subclass whose getType yields the User type for Gson deserialization.
 */
package com.yj.login;

import com.google.gson.reflect.TypeToken;
import com.yj.model.User;

class ForgetPasswordUserType extends TypeToken<User> {

  final ForgetPasswordActivity activity;

  ForgetPasswordUserType(ForgetPasswordActivity activity) {
    super();
    this.activity = activity;
  }

}
