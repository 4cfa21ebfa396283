/*
 * Opens ImageLargeActivity on the tapped screenshot. It builds the viewer's list by placing each
 * of the adapter's image keys into a fixed screenshot URL template with size 400, stores that list
 * in ImageList, and passes the tapped key's URL as "filePath".
 */
package com.lantevan.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lantevan.R;
import com.yj.image.browse.model.ImageList;

import java.util.ArrayList;
import java.util.List;

class ScreenshotClickListener implements View.OnClickListener {
	final ScreenshotAdapter owner;

	private final int position;

	ScreenshotClickListener(ScreenshotAdapter screenshotAdapter, int position) {
		this.owner = screenshotAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		List<String>imagelist = new ArrayList<String>();
		for(int i=0;i<owner.imageKeys.length;i++){
			// A key "k1" produces the template with "k1" in place of %s; the list order follows
			// imageKeys.
			imagelist.add(String.format("http://app-screenshot.appdist.example/image/view/comment_screenshot/%s/400", owner.imageKeys[i]));
			Log.i("imagelist", imagelist.get(i));
		}
		
		ImageList.setImagePaths(imagelist);
		
		Intent intent = new Intent();
		intent.setClass(owner.context, ImageLargeActivity.class);
		// Built with the same template, so this path equals an entry in the list and
		// equality-based lookups in the viewer find it.
		intent.putExtra("filePath", String.format("http://app-screenshot.appdist.example/image/view/comment_screenshot/%s/400", owner.imageKeys[position]));
		owner.context.startActivity(intent);
		((Activity) owner.context)
				.overridePendingTransition(
						R.anim.slide_in_from_right, R.anim.slide_out_from_left);
	}
}
