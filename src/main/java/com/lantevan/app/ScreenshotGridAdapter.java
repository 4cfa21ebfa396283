/*
 * Shows an app's screenshots in a grid built from a list of image keys, which sets the item count.
 * Each bind clears the activity's focused view and rebuilds imageUrls as the large URL of every
 * key in order. It publishes that list through ImageList.setImagePaths, then loads the cell's own
 * image and binds a click listener carrying the cell's large URL.
 */
package com.lantevan.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantevan.R;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageBrowseHelper;
import com.yj.image.browse.model.ImageList;
import com.yj.main.BaseActivity;
import com.yj.util.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotGridAdapter extends BaseAdapter {
    Context context;
    List<String> imageUrls;
    List<String> imageKeys;
    ImageBrowseCache imageLoader;
    public int itemWidth = GlobalConfig.screenWidth / 2;

    /**
     * Only the keys come from the caller; the URL list is owned here and filled in getView.
     * context must be both a BaseActivity and an Activity, or a cast throws.
     */
    public ScreenshotGridAdapter(Context context, List<String> imageKeys) {
        this.context = context;
        this.imageKeys = imageKeys;
        imageUrls = new ArrayList<String>();
        imageLoader = ImageBrowseHelper.getImageCache(((BaseActivity) context));
        imageLoader.setCacheEnabled(true);
    }

    @Override
    public int getCount() {
        return imageKeys.size();
    }

    @Override
    public Object getItem(int i) {
        return imageKeys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This runs on every bind; when no view has focus, nothing is cleared.
        View v = ((Activity) context).getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
            // Width is half the screen width read when the adapter was created, so 1080 gives 540;
            // height follows the content.
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The whole list is rebuilt on every bind, one pass over all keys per cell. Afterwards
        // index i of imageUrls matches index i of imageKeys.
        imageUrls.clear();

        for (int i = 0; i < imageKeys.size(); i++) {
            String url = String.format("http://app-screenshot.appcenter.example/image/view/app_screenshots/%s/large", imageKeys.get(i));
            imageUrls.add(url);
        }
        imageLoader.maxWidth = itemWidth;
        // The grid cell loads the "600" size variant, while a tap opens the "large" variant of the
        // same key. The placeholder gives the cell its height while it loads, so the grid is laid out.
        imageLoader.displayImage(String.format("http://app-screenshot.appcenter.example/image/view/app_screenshots/%s/600", imageKeys.get(position)),
                holder.imageView, R.drawable.nophoto);
        String largeUrl = String.format("http://app-screenshot.appcenter.example/image/view/app_screenshots/%s/large", imageKeys.get(position));
        // The large URL is kept both as the image view's tag and inside the click listener.
        holder.imageView.setTag(largeUrl);
        holder.imageView.setOnClickListener(new ScreenshotGridClickListener(this, largeUrl));
        ImageList.setImagePaths(imageUrls);

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }

}
