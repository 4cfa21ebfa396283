/*
 * Opens the detail screen for a tapped app and passes its key as the aKey extra. List positions
 * are one above apps indices, so position 0 and positions past the loaded apps are ignored.
 */
package com.lantevan.myapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lantevan.app.AppSinglePageActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MyAppListActivity activity;

    ItemClickListener(MyAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 1 && this.activity.apps.size() > position - 1) {
            Intent intent = new Intent();
            intent.setClass(this.activity, AppSinglePageActivity.class);
            intent.putExtra("aKey", this.activity.apps.get(position - 1).getAppKey());
            this.activity.startActivityWithAnimation(intent);
        }

    }
}
