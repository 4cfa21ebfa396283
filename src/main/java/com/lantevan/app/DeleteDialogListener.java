/*
 * On confirmation, removes the shown image from the shared ImageList. It then either rebuilds the
 * pager at a valid index or, if nothing remains, closes the viewer with a slide-back animation.
 */
package com.lantevan.app;

import android.content.DialogInterface;

import com.lantevan.R;
import com.yj.image.browse.model.ImageList;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final ImageLargeActivity activity;
	
	DeleteDialogListener(ImageLargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < ImageList.getImagePaths().size(); i++) {
			if (activity.filePath.equals(ImageList.getImagePaths().get(i))) {
				// The i-- makes the loop re-check the entry that shifted into slot i, so adjacent
				// duplicates of the path are all removed.
				ImageList.getImagePaths().remove(i--);
			}
		}
		// Clamps the index after removal: deleting the last of 3 images at index 2 leaves size 2,
		// so the index becomes 1.
		if (activity.currentIndex > ImageList.getImagePaths()
				.size() - 1) {
			activity.currentIndex = ImageList.getImagePaths().size() - 1;
		}
		if (ImageList.getImagePaths().size() > 0) {
			// A new adapter is built because the page count changed.
			activity.pagerAdapter = activity.new ImagePagerAdapter(activity.getSupportFragmentManager(), ImageList
					.getImagePaths().size());
			activity.pager.setAdapter(activity.pagerAdapter);
			activity.pager.setCurrentItem(activity.currentIndex);
			activity.filePath = ImageList.getImagePaths().get(activity.currentIndex);
			activity.updateIndexText();
		} else {
			activity.finish();
			activity.overridePendingTransition(
					R.anim.slide_in_from_left,
					R.anim.slide_out_from_right);
		}
	}	
}
