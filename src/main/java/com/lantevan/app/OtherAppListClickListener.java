/*
 * Click listener that opens the full list of other apps, passing the detail screen's current
 * appKey as the "aKey" extra.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;

class OtherAppListClickListener implements View.OnClickListener {
    final AppSinglePageActivity activity;

    OtherAppListClickListener(AppSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, OtherAppListActivity.class);
        intent.putExtra("aKey", activity.appKey);
        activity.startActivityWithAnimation(intent);
    }
}
