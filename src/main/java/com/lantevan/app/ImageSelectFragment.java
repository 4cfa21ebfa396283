/*
 * Fragment with gallery and camera buttons that turns a picked or captured image into a file path
 * and hands it to its host activity. onAttach requires the host to implement
 * OnImageSelectedListener. Results arrive in onActivityResult. Gallery URIs are resolved through
 * the content resolver to a path and orientation. Camera results use the newest DCIM file, or else
 * save the returned bitmap to the media store. Both paths end in applyImage, which records the
 * path, orientation and file existence, rotates the file on disk and notifies the listener when
 * the host is a FeedbackAddActivity.
 */
package com.lantevan.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantevan.R;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageBrowseHelper;
import com.yj.util2.ImageUtils;
import com.yj.util.DateUtils;
import com.yj.util2.ExifUtils;
import com.yj.util2.FileComparator;
import com.yj.util2.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class ImageSelectFragment extends Fragment {

	public interface OnImageSelectedListener {
		public void onImageSelected(int requestCode, String imagePath,View photoButton,View cameraButton);
	}

	int imageIndex = 1;
	private ImageView photoButton;
	private ImageView cameraButton;
	OnImageSelectedListener listener;
	private static ImageView previewView;
	private static boolean selectionActive = false;

	private boolean fileExists;
	/**
	 * 已选择图片转换的缩略图
	 */
	private Bitmap thumbnail;
	/**
	 * 图片旋转的角度
	 */
	private int orientation;
	/**
	 * 已经选择的文件路径 
	 */
	private String currentPath = "";

	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	ImageBrowseCache imageLoader;
	String[] fileNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_select_fragment, container, false);
		photoButton = (ImageView) view.findViewById(R.id.btn_photo);
		cameraButton = (ImageView) view.findViewById(R.id.btn_camera);

		photoButton.setClickable(true);
		cameraButton.setClickable(true);

		photoButton.setOnClickListener(new GalleryPickListener(this));
		cameraButton.setOnClickListener(new CameraCaptureListener(this));

		imageLoader = ImageBrowseHelper.getImageCache(getActivity());
		imageLoader.setCacheEnabled(true);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnImageSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnInputTextListener");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1010: // picked from the gallery
			if (resultCode == Activity.RESULT_OK) {
				// data is expected to be non-null on RESULT_OK; a null URI from getData takes the
				// empty-result path in handleGalleryUri.
				handleGalleryUri(data.getData());
				
			}
			break;
		case 1011: // taken with the camera
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle extras = data.getExtras();
					Bitmap bmp = (Bitmap) extras.get("data");
					// When no DCIM file is found, the bitmap from the "data" extra is saved to the
					// media store and its URI is used instead.
					String newestPath = findLatestDcimImage();
					handleGalleryUri(newestPath.equals("") ? saveBitmap(bmp) : Uri.fromFile(new File(newestPath)));
				} else {
					// With no result data, the path stored earlier in currentPath is used.
					handleImagePath(this.currentPath);
				}
			}
			break;
		}
	}

	private void handleGalleryUri(Uri result) {
		int orientation = 0;
		if (result == null) {
			applyImage(null, 0);
		} else {
			String path = null;
			Cursor cursor = getActivity().getContentResolver().query(result, null, null, null, null);
			if (cursor != null) {
				int dataIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				int orientationColumnIdx = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

				// Path and orientation are read only from the first row, and only when the data
				// column exists; otherwise path stays null and applyImage clears the selection.
				if (cursor.moveToFirst() && dataIdx >= 0) {
					path = cursor.getString(dataIdx);
					if (orientationColumnIdx > 0)
						orientation = cursor.getInt(orientationColumnIdx);
				}
				cursor.deactivate();
				cursor.close();
				applyImage(path, orientation);
			} else {
				// With no cursor, the URI's path part is used directly as a file path, and the
				// orientation is then read from EXIF.
				handleImagePath(uriToPath(result));
			}
		}
	}

	private void handleImagePath(String imagePath) {
		int orientation = 0;
		if (StringUtils.isEmpty(imagePath)) {
			applyImage(null, 0);
		} else {
			// EXIF orientation is read only on API levels above Donut (4); older devices keep 0.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
				orientation = ExifUtils.getOrientation(imagePath);

			applyImage(imagePath, orientation);
		}
	}

	private void applyImage(String path, int orientation) {
 

		// An empty path resets the selection and recycles any held thumbnail.
		if (StringUtils.isEmpty(path)) {
			this.fileExists = false;
			this.currentPath = null;
			this.orientation = 0;
			if (this.thumbnail != null) {
				this.thumbnail.recycle();
				this.thumbnail = null;
			}
		} else {
			File file = new File(path);
			this.currentPath = path;
			this.orientation = orientation;
			this.fileExists = file.exists();
			// The decoded bitmap is local and is recycled at the end of this branch.
			// rotateFileImage is given the same file as source and target, together with the
			// recorded orientation.
			Bitmap thumb = ImageUtils.decodeSampledBitmap(file, 200);
			ImageUtils.rotateFileImage(file, file, this.orientation);
			if (!TextUtils.isEmpty(path))
				if (getActivity()instanceof FeedbackAddActivity) {
					listener.onImageSelected(this.imageIndex, path,photoButton,cameraButton);
				} 
			if (thumb != null) thumb.recycle();
		}

	}

	// ---------------------------- Media File Utils

	private String uriToPath(Uri uri) {

		if (uri == null)
			return null;

		return uri.getPath();
	}

	/**
	 * Sorts the DCIM entries with FileComparator and takes the first one. If it is a folder, its
	 * contents are sorted the same way and the first file's absolute path is returned. A missing
	 * or empty level returns the initial empty string.
	 */
	private String findLatestDcimImage() {
		String newestPath = "";
		File dcimFolder = new File("/sdcard/DCIM");
		if (dcimFolder.exists()) {
			File[] contents = dcimFolder.listFiles();
			if (contents != null && contents.length >= 1) {
				FileComparator fileComparator = new FileComparator();
				Arrays.sort(contents, fileComparator);
				File top = contents[0];
				if (top.isDirectory()) {
					File[] cameraContents = top.listFiles();
					if (cameraContents != null && cameraContents.length >= 1) {
						Arrays.sort(cameraContents, fileComparator);
						newestPath = cameraContents[0].getAbsolutePath();
					}
				}
			}
		}
		return newestPath;
	}

	private Uri saveBitmap(Bitmap bit) {

		// The media store title comes from DateUtils.format of the current time, and the string
		// returned by insertImage is parsed as the URI.
		String fileName = "appbox_" + DateUtils.format(new Date()) + ".jpg";
		return Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bit, fileName,
				null));
	}

}
