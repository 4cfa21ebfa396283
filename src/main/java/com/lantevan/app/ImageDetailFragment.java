/*
 * One page of the full-screen viewer. newInstance stores the image path in the arguments, and
 * onCreate reads it back. onCreateView finds the PhotoView, and onActivityCreated loads the image
 * through the host's shared loader. Because the path lives in the arguments bundle, it is restored
 * when the system re-creates the fragment.
 */
package com.lantevan.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantevan.R;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageRecycler;
import com.yj.image.browse.widget.PhotoView;

/**
 * 大图显示界面
 */
public class ImageDetailFragment extends Fragment {
	/**
	 * Argument key shared by newInstance and onCreate.
	 */
	private static final String EXTRA_IMAGE_DATA = "extra_image_data";

	private String imagePath;
	private PhotoView photoView;
	private ImageBrowseCache imageLoader;

    public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString(EXTRA_IMAGE_DATA, imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the path is null and the loader is handed null.
		imagePath = getArguments() != null ? getArguments().getString(
				EXTRA_IMAGE_DATA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		photoView = (PhotoView) v.findViewById(R.id.imageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The image loads only when the host is ImageLargeActivity; under any other host the
		// PhotoView stays empty.
		if (ImageLargeActivity.class.isInstance(getActivity())) {
			imageLoader = ((ImageLargeActivity) getActivity()).getImageLoader();
			imageLoader.displayImage(imagePath, photoView);
		}

		// Taps on the photo go to the host when it implements OnClickListener.
		if (View.OnClickListener.class.isInstance(getActivity())) {
			photoView.setOnClickListener((View.OnClickListener) getActivity());
		}
	}

	/**
	 * Must be called after onCreateView and only once, since it nulls photoView and a second call
	 * would throw NullPointerException.
	 */
	public void releaseImage() {
		ImageRecycler.recycle(photoView);

		photoView.setImageDrawable(null);
		photoView = null;
	}
}
