/*
 * TypeToken subclass whose getType gives the User type used when parsing login replies.
 */
package com.yj.login;

import com.google.gson.reflect.TypeToken;
import com.yj.model.User;

class LoginUserType extends TypeToken<User> {

  final LoginActivity activity;

  LoginUserType(LoginActivity activity) {
    super();
    this.activity = activity;
  }

}
