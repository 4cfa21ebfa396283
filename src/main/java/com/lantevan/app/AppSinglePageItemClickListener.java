/*
 * Item click listener for the app detail screen whose onItemClick body is empty, so taps on the
 * items it serves do nothing.
 */
package com.lantevan.app;

import android.view.View;
import android.widget.AdapterView;

class AppSinglePageItemClickListener implements AdapterView.OnItemClickListener {
    final AppSinglePageActivity activity;

    AppSinglePageItemClickListener(AppSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
