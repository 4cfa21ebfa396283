/*
 * Grid adapter that shows local image files at half the screen width, each with a height that
 * keeps the file's aspect ratio. Pictures load through a cache obtained from ImageBrowseHelper.
 * Each cell's click opens the full-screen viewer through ImageClickListener, which reads this
 * adapter's paths and context.
 */
package com.lantevan.app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevan.R;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageBrowseHelper;
import com.yj.main.BaseActivity;
import com.yj.util.GlobalConfig;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	Context context;
	List<String> paths;
	ImageBrowseCache imageLoader;

	public ImageAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
		// The context must be a BaseActivity, because the cache is fetched with that cast.
		imageLoader = ImageBrowseHelper.getImageCache((BaseActivity) context);
		imageLoader.setCacheEnabled(true);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		// Inflated rows keep their ImageView in a holder tag, so recycled rows skip findViewById.
		if (convertView == null) {
			// load layout.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_single_image, null);
			holder = new ImageHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		// Sized and bound on every call, so a recycled cell takes this position's picture.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = GlobalConfig.screenWidth / 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the file's bounds, with no pixel memory allocated, to get its width and
		// height.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths.get(position), options);
		// Multiplying before dividing keeps integer precision: a 1080-pixel screen gives width
		// 540, and an 800×1200 file gives 540*1200/800 = 810.
		params.height = params.width * options.outHeight / options.outWidth;
		holder.image.setLayoutParams(params);

		// A fresh listener on every bind carries the position the recycled cell now shows.
		holder.image.setOnClickListener(new ImageClickListener(this,
				position));
		// Set before displayImage so the loader scales to the cell width.
		imageLoader.maxWidth = GlobalConfig.screenWidth / 2;
		imageLoader.displayImage(paths.get(position), holder.image);

		return convertView;
	}

	static class ImageHolder {
		TextView label;

		ImageView image;
	}

}
