/*
 * Opens the detail screen for a tapped app row, passing the row's key as "aKey". Positions are
 * offset by two, so position 2 maps to appList index 0. Positions 0 and 1, and any position past
 * the end of appList, do nothing.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AppListItemClickListener implements AdapterView.OnItemClickListener {
    final AppListActivity activity;

    AppListItemClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        if (pos >= 2 && activity.appList.size() > pos - 2) {
            Intent intent = new Intent();
            intent.setClass(activity, AppSinglePageActivity.class);
            intent.putExtra("aKey", activity.appList.get(pos - 2).getAppKey());
            activity.startActivityWithAnimation(intent);

        }
    }
}
