/*
 * TypeToken subclass whose getType gives the User type for parsing registration replies.
 */
package com.yj.login;

import com.google.gson.reflect.TypeToken;
import com.yj.model.User;

class RegisterUserType extends TypeToken<User> {

  final RegisterActivity activity;

  RegisterUserType(RegisterActivity activity) {
    super();
    this.activity = activity;
  }

}
