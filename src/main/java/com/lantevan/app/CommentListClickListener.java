/*
 * Click listener that opens the comment list for the app shown on the detail screen, passing the
 * activity's current appKey as the "aKey" extra.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;

class CommentListClickListener implements View.OnClickListener {
    final AppSinglePageActivity activity;

    CommentListClickListener(AppSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        intent.setClass(activity, CommentListActivity.class);
        intent.putExtra("aKey", activity.appKey);
        activity.startActivityWithAnimation(intent);
    }

}
