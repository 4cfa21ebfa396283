/*
 * Feeds a grid with one image cell per key, loads each picture through an image cache and hands
 * taps to ScreenshotClickListener. Each cell is inflated once, sized to half the available screen
 * width with a 3:5 width-to-height shape, and recycled through a holder tag. Every bind reattaches
 * the click listener and starts a new image load for the current key.
 */
package com.lantevan.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevan.R;
import com.yj.main.BaseActivity;

import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageBrowseHelper;
import com.yj.util.GlobalConfig;
import com.yj.util2.DensityUtils;

public class ScreenshotAdapter extends BaseAdapter {

	Context context;
	String[] imageKeys;
	ImageBrowseCache imageLoader;
	
	public ScreenshotAdapter(Context context, String[] imageKeys, ImageBrowseCache im) {
		this.context = context;
		this.imageKeys = imageKeys;
		// The context must be a BaseActivity for this cast. Caching is switched on for the cache
		// obtained here.
		this.imageLoader = ImageBrowseHelper.getImageCache((BaseActivity)context);
		this.imageLoader.setCacheEnabled(true);
	}
	
	@Override
	public int getCount() {
		return imageKeys.length;
	}

	@Override
	public Object getItem(int position) {
		return imageKeys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScreenshotViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_image, null);
			holder = new ScreenshotViewHolder();
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This uses integer arithmetic. For example, with a 1080 px screen and 50 dp
			// converting to 150 px, width = (1080 - 150) / 2 = 465 and height = 465 * 5 / 3 = 775.
			lp.width = (GlobalConfig.screenWidth - DensityUtils.dpToPx(context, 50.0F)) / 2;
			lp.height = lp.width * 5 / 3;//app 截屏宽高的比例是3:5
			
			// Sets the cache's maxWidth to the cell width. This happens only when a cell is
			// inflated, not on recycled binds.
			imageLoader.maxWidth = lp.width;
			
			holder.imageView = (ImageView)convertView.findViewById(R.id.img);
			holder.imageView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ScreenshotViewHolder)convertView.getTag();
		}
		// Bound on every call: a recycled cell opens the picture of the position it now shows.
		holder.imageView.setOnClickListener(new ScreenshotClickListener(this, position));
		
		imageLoader.setLoadingImage(R.drawable.nophoto);
		// The key at this position is substituted into a fixed URL template. The nophoto drawable
		// is passed both as the loading image and as this call's resource argument.
		imageLoader.displayImage(String.format("http://screenshots.example/image/view/comment_screenshot/%s/400", imageKeys[position]), holder.imageView, R.drawable.nophoto);
		
		return convertView;
	}
	
	static class ScreenshotViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
