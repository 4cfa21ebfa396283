/*
 * Opens ImageLargeActivity at the tapped picture with a slide-from-right transition. The context
 * must be an Activity for the transition cast.
 */
package com.lantevan.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantevan.R;
import com.yj.image.browse.model.ImageList;

class ImageClickListener implements View.OnClickListener {
	final ImageAdapter owner;

	private final int position;

	ImageClickListener(ImageAdapter imageAdapter, int position) {
		this.owner = imageAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Publishes the whole list first so the viewer can page through every image and find the
		// tapped one by its "filePath".
		ImageList.setImagePaths(owner.paths);
		Intent intent = new Intent();
		intent.setClass(owner.context, ImageLargeActivity.class);
		intent.putExtra("filePath", owner.paths.get(position));
		owner.context.startActivity(intent);
		((Activity) owner.context)
				.overridePendingTransition(
						R.anim.slide_in_from_right, R.anim.slide_out_from_left);
	}

}
