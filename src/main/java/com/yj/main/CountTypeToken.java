/*
 * Captures the full generic type CountModel for Gson through an anonymous-style TypeToken
 * subclass; BaseActivity reads it with getType().
 */
package com.yj.main;

import com.google.gson.reflect.TypeToken;
import com.yj.model.CountModel;

class CountTypeToken extends TypeToken<CountModel> {
	final BaseActivity activity;
	
	CountTypeToken(BaseActivity activity) {
		this.activity = activity;
	}
}
