package com.lantevan.app;

import android.content.DialogInterface;

import com.lantevan.R;
import com.yj.image.browse.selection.ImageBrowseSelection;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final ImageLargeActivity activity;
	
	DeleteDialogListener(ImageLargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < ImageBrowseSelection.getImages().size(); i++) {
			if (activity.filePath.equals(ImageBrowseSelection.getImages().get(i))) {
				ImageBrowseSelection.getImages().remove(i);
			}
		}
		if (activity.currentIndex > ImageBrowseSelection.getImages()
				.size() - 1) {
			activity.currentIndex = ImageBrowseSelection.getImages().size() - 1;
		}
		if (ImageBrowseSelection.getImages().size() > 0) {
			activity.pagerAdapter = activity.new ImagePagerAdapter(activity.f(), ImageBrowseSelection
					.getImages().size());
			activity.pager.setAdapter(activity.pagerAdapter);
			activity.pager.setCurrentItem(activity.currentIndex);
			activity.filePath = (String) ImageBrowseSelection.getImages().get(activity.currentIndex);
			activity.updateIndexText();
		} else {
			activity.finish();
			activity.overridePendingTransition(
					R.anim.slide_in_from_left,
					R.anim.slide_out_from_right);
		}
	}	
}
