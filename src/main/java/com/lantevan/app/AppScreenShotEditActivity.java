/*
 * Lets the user reorder, add and save an app's screenshots. It reads the app key and the
 * screenshot keys from the starting intent, builds a large-image URL for each key and shows them
 * in a DragGridView. Picking an image (request 1010) resolves a file path and orientation, rotates
 * the file on disk and uploads it. Save posts the comma-joined keys to the update endpoint when
 * changed is true. Back returns the keys to the caller as the "strImageKey" result, which
 * AppSettingActivity reads.
 */
package com.lantevan.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.LoginPrefs;
import com.yj.util2.ExifUtils;
import com.yj.util2.ImageUtils;
import com.yj.util2.StringUtils;
import com.yj.widget.DragGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AppScreenShotEditActivity extends BaseActivity {

    private ImageView imageAddView;

    private TextView titleView;
    private TextView btnNext;
    private TextView btnPre;

    ProgressBar progressBar;

    private String imagePath;

    private int orientation;

    private Bitmap bitmap;

    DragGridView gridView;

    ScreenshotEditAdapter adapter;

    String appKey;
    /**
     * Parallel lists: index i of largeUrls is the image for key i of screenshotKeys. Both are
     * passed to the adapter, so they must stay index-aligned.
     */
    List<String> largeUrls = new ArrayList<String>();
    List<String> screenshotKeys = new ArrayList<String>();

    int selectedPosition = 0;

    /**
     * When true, Save posts the keys before leaving; when false, Save just returns the result.
     */
    boolean changed = false;
    // loopj keeps a response handler only weakly: held here until its answer is handled.
    private JsonHttpResponseHandler uploadHandler, saveHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_screenshot_edit);

        this.initViews();
    }

    private void initViews() {
        this.btnPre = (TextView) findViewById(R.id.btn_pre);
        this.btnPre.setClickable(true);
        this.btnPre.setOnClickListener(this);

        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText("截图");
        this.btnNext = (TextView) findViewById(R.id.btn_next);
        this.btnNext.setVisibility(View.VISIBLE);
        this.btnNext.setText("保存");
        this.btnNext.setOnClickListener(this);

        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        this.imageAddView = (ImageView) findViewById(R.id.img_add);
        this.imageAddView.setClickable(true);
        this.imageAddView.setOnClickListener(this);

        // aKey and screenShotListLarge are the extras AppSettingActivity puts when it opens this
        // screen. It always sends the array there, even when the array is empty.
        this.appKey = getIntent().getStringExtra("aKey");
        String[] array = getIntent()
                .getStringArrayExtra("screenShotListLarge");
        // Each key produces one URL, with the key placed in the app_screenshots path segment. The
        // key itself is also kept, so that saving and the result use keys rather than URLs.
        for (int i = 0; i < array.length; i++) {
            this.largeUrls
                    .add(String
                            .format("http://app-screenshot.apphost.example/image/view/app_screenshots/%s/large",
                                    array[i]));
            this.screenshotKeys.add(array[i]);
        }

        this.gridView = (DragGridView) findViewById(R.id.dgv);
        this.adapter = new ScreenshotEditAdapter(this, this.largeUrls,
                this.screenshotKeys, this.appKey);
        this.gridView.setAdapter(adapter);

        // DragSortListener receives the reorders the user makes by dragging in the grid.
        this.gridView.setOnChangeListener(new DragSortListener(this));
    }

    public void uploadScreenshot(String appKey, String path) {

        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        params.put("aKey", this.appKey);

        try {
            // Sent as the image[] multipart part. If the file cannot be opened, the exception is
            // only logged and the post goes ahead.
            params.put("image[]", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();

        String url = ApiUrls.appendSignedParams("https://www.apphost.example/apiv1/app/uploadScreenshot");

        client.post(url, params, uploadHandler = new ScreenshotUploadHandler(this));
    }

    private void saveScreenshots() {

        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        params.put("aKey", this.appKey + "");
        params.put("column", "appScreenshots");

        // Here uKey comes from secure preferences.
        params.put("uKey", LoginPrefs.getSecureString("userkey"));

        String value = "";
        // Keys are joined in their current order, so a drag reorder is what gets saved. For
        // example, keys a, b, c build "a,b,c," and the substring drops the last comma to give
        // "a,b,c".
        for (int i = 0; i < this.screenshotKeys.size(); i++) {
            value += this.screenshotKeys.get(i);
            value += ",";
        }
        value = value.substring(0, value.length() - 1);
        params.put("value", value);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ApiUrls.appendSignedParams("https://www.apphost.example/apiv1/app/update"),
                params,
                saveHandler = new ScreenshotSaveHandler(this));
    }

    private Bitmap decodeUri(Uri selectedImage) {

        Bitmap image;
        try {
            image = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(selectedImage));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            image = null;
        }
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1010 is the request code that the add-image button uses in onClick.
            case 1010:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    handleImageUri(uri);
                }
                break;
        }
    }

    private void handleImageUri(Uri intentUri) {
        // A null URI clears the selected image through processImage.
        if (intentUri == null) {
            processImage(null, 0);
        } else {
            final ContentResolver resolver = this.getContentResolver();
            // The content resolver is asked for the file path and orientation columns. When it
            // returns no cursor, the URI's own path is used and the orientation is read from EXIF
            // instead.
            Cursor cursor = resolver.query(intentUri, null, null, null, null);
            if (cursor != null) {
                final int columnIndex = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                final int ori = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                String photoFilePath = null;
                int orientation = 0;
                // The path comes only from the first row and only when the DATA column exists;
                // otherwise processImage gets null and clears the selection.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    photoFilePath = cursor.getString(columnIndex);
                    if (ori > 0) {
                        orientation = cursor.getInt(ori);
                    }
                }
                cursor.deactivate();
                cursor.close();
                processImage(photoFilePath, orientation);
            } else {
                handleImagePath(getUriPath(intentUri));
            }
        }
    }

    private void handleImagePath(String path) {
        int orientation = 0;
        if (StringUtils.isEmpty(path)) {
            processImage(null, 0);
        } else {
            // EXIF orientation is read only above DONUT; otherwise 0 is passed, meaning no
            // rotation.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                orientation = ExifUtils.getOrientation(path);
            }
            processImage(path, orientation);
        }
    }

    private void processImage(String path, int orientation) {
        // An empty path resets the selection and recycles any bitmap the field holds.
        if (StringUtils.isEmpty(path)) {
            this.imagePath = null;
            this.orientation = 0;
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        } else {
            File file = new File(path);
            this.imagePath = path;
            this.orientation = orientation;
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(file, 400);
            Bitmap rotateBitmap = ImageUtils.rotateBitmap(bitmap,
                    this.orientation);
            // The file is rewritten in place, with the same file as source and target, so the
            // upload that follows sends the rotated image.
            ImageUtils.rotateFileImage(file, file, orientation);

            if (!TextUtils.isEmpty(path)) {
                uploadScreenshot(this.appKey, path);
            }

            // Both in-memory bitmaps are recycled once the upload has been started, because the
            // upload reads the file rather than these bitmaps.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (rotateBitmap != null) {
                rotateBitmap.recycle();
                rotateBitmap = null;
            }
        }

    }

    /**
     * Returns null for a null URI, which handleImagePath treats the same as an empty path.
     */
    private String getUriPath(Uri uri) {
        if (uri != null) {
            return uri.getPath();
        }
        return null;
    }

    final void finishWithResult() {
        // Copies the keys in their current, possibly reordered, order into the array that
        // AppSettingActivity reads back under REQ_SCREENSHOT.
        String[] images = new String[this.screenshotKeys.size()];
        for (int i = 0; i < this.screenshotKeys.size(); i++) {
            images[i] = this.screenshotKeys.get(i);
        }

        Intent intent = new Intent();
        // setResult delivers this intent to whichever activity started this one for a result.
        intent.setClass(this, AppSettingActivity.class);

        intent.putExtra("strImageKey", images);
        this.setResult(RESULT_OK, intent);
        this.finishAnimated();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_add:
                Intent pickImage = new Intent(
                        "android.intent.action.GET_CONTENT");
                pickImage.setType("image/*");
                startActivityForResult(pickImage, 1010);
                break;
            case R.id.btn_pre:
                // Back returns the current keys even when they have not been saved.
                this.finishWithResult();
                break;
            case R.id.btn_next:
                // changed is cleared right after the save is posted, so a second tap on Save
                // finishes the screen instead of posting again.
                if (this.changed) {
                    saveScreenshots();
                    this.changed = false;
                } else {
                    this.finishWithResult();
                }
                break;
        }
    }
}
