/*
 * Opens the detail screen for a tapped entry of the other-apps list, passing its key as "aKey".
 * The click position is used directly as the otherApps index, with no offset.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OtherAppItemClickListener implements AdapterView.OnItemClickListener {
    final AppSinglePageActivity activity;

    OtherAppItemClickListener(AppSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(activity, AppSinglePageActivity.class);
        intent.putExtra("aKey", activity.otherApps.get(i).getAppKey());
        activity.startActivityWithAnimation(intent);
    }
}
