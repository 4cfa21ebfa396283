/*
 * A Gson TypeToken whose type argument is AppModel; it also holds a reference to the detail
 * activity.
 */
package com.lantevan.app;

import com.google.gson.reflect.TypeToken;
import com.lantevan.model.AppModel;

class AppModelTypeToken extends TypeToken<AppModel> {
    final AppSinglePageActivity activity;

    AppModelTypeToken(AppSinglePageActivity activity) {
        this.activity = activity;
    }
}
