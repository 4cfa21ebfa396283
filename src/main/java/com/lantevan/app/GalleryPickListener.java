/*
 * Opens the system image picker with request code 1010, unless five images are already attached,
 * in which case a toast refuses.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;

import com.yj.util.AppUtils;
import com.yj.util2.ToastUtils;

class GalleryPickListener implements View.OnClickListener {
	final ImageSelectFragment fragment;

	GalleryPickListener(ImageSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The cast requires the fragment to be hosted by FeedbackAddActivity; any other host
		// throws ClassCastException.
		if(((FeedbackAddActivity)fragment.getActivity()).imagePaths.size()>=5){
			ToastUtils.showText(fragment.getActivity(), "最多只能上传5张图片");
		}else{
			AppUtils.hideKeyboard(fragment.getActivity());
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			fragment.startActivityForResult(intent, 1010);
		}
	}
}
