/*
 * Each screenshot in ScreenshotGridAdapter's grid gets its own listener. A click hands the
 * adapter's imageUrls to ImageList and opens ImageLargeActivity on this listener's url.
 */
package com.lantevan.app;

import android.content.Intent;
import android.view.View;

import com.yj.image.browse.model.ImageList;
import com.yj.main.BaseActivity;

class ScreenshotGridClickListener implements View.OnClickListener {
    private final String url;
    final ScreenshotGridAdapter adapter;

    ScreenshotGridClickListener(ScreenshotGridAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        ImageList.setImagePaths(adapter.imageUrls);
        Intent intent = new Intent();
        // adapter.context must be a BaseActivity, because the start call below casts it.
        intent.setClass(adapter.context, ImageLargeActivity.class);
        intent.putExtra("filePath", url);
        ((BaseActivity) adapter.context).startActivityWithAnimation(intent);
    }
}
