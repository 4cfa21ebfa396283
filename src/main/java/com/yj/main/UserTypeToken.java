/*
 * TypeToken subclass that gives Gson the full type User; SplashActivity reads it with getType().
 */
package com.yj.main;

import com.google.gson.reflect.TypeToken;
import com.yj.model.User;

class UserTypeToken extends TypeToken<User> {
	final SplashActivity activity;

	UserTypeToken(SplashActivity activity) {
		this.activity = activity;
	}
}
