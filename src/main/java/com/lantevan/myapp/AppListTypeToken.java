/*
 * Captures the generic type List<AppModel> so that Gson can turn a JSON array into app models.
 */
package com.lantevan.myapp;

import com.google.gson.reflect.TypeToken;
import com.lantevan.model.AppModel;

import java.util.List;

class AppListTypeToken extends TypeToken<List<AppModel>> {
    final MyAppListActivity activity;

    AppListTypeToken(MyAppListActivity activity) {
        super();
        this.activity = activity;
    }
}
