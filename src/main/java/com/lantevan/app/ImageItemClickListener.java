/*
 * Opens ImageLargeActivity on a tapped grid picture: it hands FeedbackAddActivity's whole
 * imagePaths list to ImageList, passes the tapped path as the filePath extra, and slides the new
 * screen in from the right.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lantevan.R;
import com.yj.image.browse.model.ImageList;

/**
 * Item clicks of FeedbackAddActivity's picture grid: opens the large view on the tapped picture
 * among the picked ones.
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final FeedbackAddActivity activity;

	ImageItemClickListener(FeedbackAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This is set before the activity starts because the large view looks the tapped path up
		// in this list; the grid position must index the same list.
		ImageList.setImagePaths(activity.imagePaths);
		Intent intent = new Intent();
		intent.setClass(activity, ImageLargeActivity.class);
		intent.putExtra("filePath", activity.imagePaths.get(position));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
	}
}
