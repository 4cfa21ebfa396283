/*
 * Backs the screenshot edit grid with two parallel lists taken by reference from the caller: image
 * URLs, which set the item count, and image keys. Each cell loads its URL through an
 * ImageBrowseCache with caching on. Each cell also gets a delete listener bound to its position.
 * Deleting ends in removeScreenshot, which posts the app and image keys, and
 * RemoveScreenshotHandler updates the lists on success.
 */
package com.lantevan.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageBrowseHelper;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.GlobalConfig;
import com.yj.util.LoginPrefs;
import com.yj.util2.DensityUtils;

import java.util.List;

public class ScreenshotEditAdapter extends BaseAdapter {

    /**
     * Key of the app whose screenshots are being edited; it is sent as "aKey" with each removal.
     */
    public String appKey;
    Context context;
    List<String> imageUrls;
    List<String> imageKeys;
    ImageBrowseCache imageLoader;
    // loopj keeps a response handler only weakly: held here until its answer is handled.
    private RemoveScreenshotHandler responseHandler;
    public int itemWidth = GlobalConfig.screenWidth / 4;

    /**
     * context must be a BaseActivity, or the cast made to get the image cache throws
     * ClassCastException.
     */
    public ScreenshotEditAdapter(Context context, List<String> imageUrls, List<String> imageKeys, String appKey) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageKeys = imageKeys;
        this.imageKeys = imageKeys;
        this.appKey = appKey;
        imageLoader = ImageBrowseHelper.getImageCache(((BaseActivity) context));
        imageLoader.setCacheEnabled(true);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return imageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_screenshot_edit_image_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_img);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_delete);
            FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins(DensityUtils.dpToPx(context, 10.0F), DensityUtils.dpToPx(context, 10.0F), DensityUtils.dpToPx(context, 10.0F), DensityUtils.dpToPx(context, 10.0F));
            // Example: a screenWidth of 1080 and 100 dp converted to 300 px give (1080 - 300) / 2
            // = 390 px. That value becomes the image loader's maxWidth.
            cellParams.width = (GlobalConfig.screenWidth - DensityUtils.dpToPx(context, 100.0F)) / 2;
            imageLoader.maxWidth = cellParams.width;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(imageUrls.get(position), holder.imageView);
        holder.deleteButton.setClickable(true);
        // A new listener is made on every bind, so a recycled cell's delete button points at its
        // new position rather than its old one.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

        return convertView;
    }

    /**
     * index is not read here. The request carries the login fields added by LoginPrefs plus aKey
     * and iKey, posted to a URL passed through appendSignedParams.
     */
    public void removeScreenshot(String key, int index) {
        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        params.put("aKey", appKey);
        params.put("iKey", key);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ApiUrls.appendSignedParams("https://www.appcenter.example/apiv1/app/removeScreenshot"), params,
                responseHandler = new RemoveScreenshotHandler(this, key));
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView deleteButton;
    }

}
