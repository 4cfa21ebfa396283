/*
 * Gson type token capturing List<AppModel>, so a JSON array can be parsed into that generic list;
 * the activity is only stored.
 */
package com.lantevan.app;

import com.google.gson.reflect.TypeToken;
import com.lantevan.model.AppModel;

import java.util.List;

class AppListTypeToken extends TypeToken<List<AppModel>> {
	final AppListActivity activity;
	
	AppListTypeToken(AppListActivity activity) {
		this.activity = activity;
	}
}
