/*
 * Gson type token capturing List<OtherAppModel> for parsing history arrays; the activity is only
 * stored.
 */
package com.lantevan.app;

import com.google.gson.reflect.TypeToken;
import com.lantevan.model.OtherAppModel;

import java.util.List;

class OtherAppTypeToken extends TypeToken<List<OtherAppModel>> {
	final OtherAppListActivity activity;
	
	OtherAppTypeToken(OtherAppListActivity activity) {
		this.activity = activity;
	}
}
