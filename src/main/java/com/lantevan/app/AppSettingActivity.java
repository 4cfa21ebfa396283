/*
 * Shows the editable settings of one app, passed in as the serialized "appModel" extra, and sends
 * each edit to a child screen. Tapping a text row starts AppSettingEditActivity with the app key,
 * a field name and the row's current text, under that row's own request code. onActivityResult
 * matches the code and writes the returned "value" back into that row. The screenshot row hands
 * the key array to AppScreenShotEditActivity and rebuilds a single-row horizontal grid from its
 * "strImageKey" result. fetchAppInfo and syncAppStore post to the server, and showAppInfo redraws
 * every row from appModel.
 */
package com.lantevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.lantevan.model.AppModel;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.GlobalConfig;
import com.yj.util.LoginPrefs;
import com.yj.util2.DensityUtils;
import com.yj.util2.StringUtils;
import com.yj.util2.ToastUtils;
import com.yj.widget.LetterSpacingTextView;

import java.util.ArrayList;
import java.util.List;

public class AppSettingActivity extends BaseActivity {

    private TextView titleView;
    private TextView btnNext;
    private TextView btnPre;

    AppModel appModel;

    private LinearLayout nameLayout;
    private LinearLayout shortcutLayout;
    private LinearLayout versionLayout;
    private LinearLayout passwordLayout;
    private LinearLayout updateLogLayout;
    private LinearLayout contentLayout;
    private LinearLayout screenshotLayout;

    private LetterSpacingTextView nameText;
    private LetterSpacingTextView shortcutText;
    private LetterSpacingTextView updateLogText;
    private LetterSpacingTextView contentText;
    private LetterSpacingTextView versionText;
    private LetterSpacingTextView passwordText;

    private TextView syncButton;
    private HorizontalScrollView screenshotScroll;

    ProgressBar progressBar;
    GridView screenshotGrid;
    ScreenshotGridAdapter adapter;
    /**
     * Handed to ScreenshotGridAdapter; this class only changes the list in place (clear and add)
     * and then calls notifyDataSetChanged.
     */
    private List<String> screenshotKeys = new ArrayList<String>();

    /**
     * Column width in pixels, one seventh of GlobalConfig.screenWidth, and also given to the
     * adapter. Together with itemSpacing it sets the grid's width.
     */
    private int itemWidth;
    private int itemSpacing;

    /**
     * Distinct request codes let onActivityResult tell which row's edit came back; each code is
     * paired with one row in onClick.
     */
    private static final int REQ_APP_NAME = 10001;
    private static final int REQ_UPDATE_LOG = 10002;
    private static final int REQ_CONTENT = 10003;
    private static final int REQ_SCREENSHOT = 10004;
    private static final int REQ_SHORTCUT_URL = 10005;
    private static final int REQ_VERSION = 10006;
    private static final int REQ_PASSWORD = 10007;

    /**
     * Scratch array rebuilt from screenshotKeys each time the screenshot row is tapped.
     */
    private String[] screenshotArray;

    /**
     * When true, showAppInfo ends with a toast saying the sync is complete.
     */
    Boolean synced = false;
    // loopj keeps a response handler only weakly: held here until its answer is handled.
    private JsonHttpResponseHandler loadHandler, syncHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_setting);

        this.initViews();
    }

    private void initViews() {
        this.btnPre = (TextView) findViewById(R.id.btn_pre);
        this.btnPre.setClickable(true);
        this.btnPre.setOnClickListener(this);

        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText(getString(R.string.app_setting));
        this.btnNext = (TextView) findViewById(R.id.btn_next);
        this.btnNext.setVisibility(View.GONE);
        this.btnNext.setOnClickListener(this);

        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // showAppInfo skips all its work when appModel is null, but onClick, fetchAppInfo and
        // syncAppStore call getAppKey on it, so they need it to be non-null.
        this.appModel = (AppModel) getIntent().getSerializableExtra("appModel");

        this.nameLayout = (LinearLayout) findViewById(R.id.lin_app_name);
        this.nameLayout.setClickable(true);
        this.nameLayout.setOnClickListener(this);

        this.shortcutLayout = (LinearLayout) findViewById(R.id.lin_appShortcutUrl);
        this.shortcutLayout.setClickable(true);
        this.shortcutLayout.setOnClickListener(this);

        this.versionLayout = (LinearLayout) findViewById(R.id.lin_appversion);
        this.versionLayout.setClickable(true);
        this.versionLayout.setOnClickListener(this);

        this.passwordLayout = (LinearLayout) findViewById(R.id.lin_apppassword);
        this.passwordLayout.setClickable(true);
        this.passwordLayout.setOnClickListener(this);

        this.updateLogLayout = (LinearLayout) findViewById(R.id.lin_update_log);
        this.updateLogLayout.setClickable(true);
        this.updateLogLayout.setOnClickListener(this);

        this.contentLayout = (LinearLayout) findViewById(R.id.lin_content);
        this.contentLayout.setClickable(true);
        this.contentLayout.setOnClickListener(this);

        this.screenshotLayout = (LinearLayout) findViewById(R.id.lin_screenshot);
        this.screenshotLayout.setClickable(true);
        this.screenshotLayout.setOnClickListener(this);

        this.nameText = (LetterSpacingTextView) findViewById(R.id.app_name);
        this.shortcutText = (LetterSpacingTextView) findViewById(R.id.tv_appShortcutUrl);
        this.versionText = (LetterSpacingTextView) findViewById(R.id.tv_appversion);
        this.passwordText = (LetterSpacingTextView) findViewById(R.id.tv_apppassword);
        this.updateLogText = (LetterSpacingTextView) findViewById(R.id.app_update_log);
        this.contentText = (LetterSpacingTextView) findViewById(R.id.app_content);

        this.syncButton = (TextView) findViewById(R.id.btn_syncAppStore);
        this.syncButton.setClickable(true);
        this.syncButton.setOnClickListener(this);

        screenshotScroll = (HorizontalScrollView) findViewById(R.id.horizontal);
        this.screenshotGrid = (GridView) findViewById(R.id.grid);

        this.adapter = new ScreenshotGridAdapter(this, this.screenshotKeys);
        this.screenshotGrid.setAdapter(adapter);

        // For example, a 1080-pixel-wide screen gives 154-pixel columns (1080 / 7 with integer
        // division). These sizes must be set before showAppInfo below, which uses them to compute
        // the grid width.
        itemWidth = GlobalConfig.screenWidth / 7;
        this.adapter.itemWidth = itemWidth;
        itemSpacing = DensityUtils.dpToPx(this, 10.0F);

        this.screenshotGrid.setColumnWidth(itemWidth);
        this.screenshotGrid.setHorizontalSpacing(itemSpacing);

        // Called last because it depends on the views, the adapter and the sizes set above.
        showAppInfo();
    }

    final void showAppInfo() {
        // With no model, nothing is shown or changed.
        if (this.appModel != null) {
            this.nameText.setLetterSpacing(2);
            this.nameText.setText(this.appModel.getAppName());
            this.shortcutText.setText(this.appModel.getAppShortcutUrl());
            this.versionText.setText(this.appModel.getAppVersion());
            this.passwordText.setText(this.appModel.getAppPassword());

            this.shortcutText.setText(this.appModel.getAppShortcutUrl());

            this.updateLogLayout.setVisibility(View.VISIBLE);
            this.updateLogText.setLetterSpacing(2);
            this.updateLogText.setText(this.appModel
                    .getAppUpdateDescription());
            this.contentLayout.setVisibility(View.VISIBLE);
            this.contentText.setLetterSpacing(2);
            // Newlines are turned into <br> before Html.fromHtml, because HTML parsing would
            // otherwise collapse them into spaces.
            this.contentText.setText(Html.fromHtml(this.appModel
                    .getAppDescription().replace("\n", "<br>")));

            // The grid starts hidden and is shown only when the model has a non-empty screenshot
            // string.
            screenshotGrid.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(this.appModel
                    .getAppScreenshots())) {
                this.screenshotLayout.setVisibility(View.VISIBLE);

                // Cleared first so that calling this method again does not duplicate keys.
                this.screenshotKeys.clear();
                String[] images = this.appModel
                        .getAppScreenshots().split(",");

                // One column per screenshot keeps all images in a single row, which the
                // HorizontalScrollView scrolls.
                this.screenshotGrid.setNumColumns(images.length);

                // Total width is n columns plus n - 1 gaps. For example, 3 images with 154-pixel
                // columns and 30-pixel gaps give 3*154 + 2*30 = 522 pixels.
                int width = images.length * itemWidth + (images.length - 1)
                        * itemSpacing;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.screenshotGrid.setLayoutParams(params);

                for (int i = 0; i < images.length; i++) {
                    this.screenshotKeys.add(images[i]);
                }

                this.adapter.notifyDataSetChanged();
                screenshotGrid.setVisibility(View.VISIBLE);
            }

            // The toast appears only when synced is true, so a plain redisplay shows no message.
            if (synced) {
                ToastUtils.showText(this, "同步完成");
            }
        }
    }

    final void fetchAppInfo() {
        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        params.put("aKey", this.appModel.getAppKey());

        // uKey is sent only when the logged-in user has a non-empty key; loadUser is called once
        // for the check and again for the value.
        if (!StringUtils.isEmpty(LoginPrefs.loadUser().getUserKey())) {
            params.put("uKey", LoginPrefs.loadUser().getUserKey());
        }

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(ApiUrls.appendSignedParams("https://www.apphost.example/apiv1/app/view"),
                params,
                loadHandler = new AppSettingLoadHandler(this));
    }

    private void syncAppStore() {

        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        params.put("aKey", this.appModel.getAppKey());

        // Here the user key comes from secure preferences rather than from loadUser, and it is
        // always sent.
        params.put("uKey", LoginPrefs.getSecureString("userkey"));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ApiUrls.appendSignedParams("https://www.apphost.example/apiv1/app/syncAppStore"),
                params,
                syncHandler = new AppSettingSaveHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent skips every case, so all rows keep their current text.
        if (data != null) {
            switch (requestCode) {
                case REQ_APP_NAME:
                    // Text rows take the edited text from the "value" extra. Only the row's label
                    // changes here; appModel itself is not updated.
                    this.nameText.setText(data.getExtras().getString("value"));
                    break;
                case REQ_SHORTCUT_URL:
                    this.shortcutText.setText(data.getExtras().getString("value"));
                    break;
                case REQ_VERSION:
                    this.versionText.setText(data.getExtras().getString("value"));
                    break;
                case REQ_PASSWORD:
                    this.passwordText.setText(data.getExtras().getString("value"));
                    break;
                case REQ_UPDATE_LOG:
                    this.updateLogText.setText(data.getExtras().getString("value"));
                    break;
                case REQ_CONTENT:
                    this.contentText.setText(data.getExtras().getString("value"));
                    break;
                case REQ_SCREENSHOT:
                    // Screenshot result: the keys are replaced in place from "strImageKey", the
                    // array built in AppScreenShotEditActivity.finishWithResult, and then the grid
                    // is resized with the same formula as in showAppInfo.
                    this.screenshotKeys.clear();
                    String[] images = data.getExtras()
                            .getStringArray("strImageKey");
                    for (int i = 0; i < images.length; i++) {
                        this.screenshotKeys.add(images[i]);
                    }
                    this.screenshotGrid.setNumColumns(images.length);
                    int width = images.length * itemWidth + (images.length - 1)
                            * itemSpacing;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    this.screenshotGrid.setLayoutParams(params);
                    this.adapter.notifyDataSetChanged();
                    // Hidden when the returned array is empty, shown otherwise.
                    screenshotGrid.setVisibility(images.length > 0 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // Each text row passes aKey, a title, the name of the field being edited and the row's
            // trimmed current text, under the row's own request code.
            case R.id.lin_app_name:
                intent = new Intent();
                intent.putExtra("aKey", this.appModel.getAppKey());
                intent.setClass(this, AppSettingEditActivity.class);
                intent.putExtra("title", getString(R.string.app_name_des));
                intent.putExtra("field", "appName");
                intent.putExtra("value", this.nameText.getText().toString()
                        .trim());
                startActivityForResultWithAnimation(intent, REQ_APP_NAME);
                break;
            case R.id.lin_appShortcutUrl:
                intent = new Intent();
                intent.putExtra("aKey", this.appModel.getAppKey());
                intent.setClass(this, AppSettingEditActivity.class);
                intent.putExtra("title", getString(R.string.app_shortcut_des));
                intent.putExtra("field", "appShortcutUrl");
                intent.putExtra("value", this.shortcutText.getText()
                        .toString().trim());
                startActivityForResultWithAnimation(intent, REQ_SHORTCUT_URL);
                break;
            case R.id.lin_appversion:
                intent = new Intent();
                intent.putExtra("aKey", this.appModel.getAppKey());
                intent.setClass(this, AppSettingEditActivity.class);
                intent.putExtra("title", getString(R.string.app_version_des));
                intent.putExtra("field", "appVersion");
                intent.putExtra("value", this.versionText.getText().toString()
                        .trim());
                startActivityForResultWithAnimation(intent, REQ_VERSION);
                break;
            case R.id.lin_apppassword:
                intent = new Intent();
                intent.putExtra("aKey", this.appModel.getAppKey());
                intent.setClass(this, AppSettingEditActivity.class);
                intent.putExtra("title", getString(R.string.app_password_des));
                intent.putExtra("field", "appPassword");
                intent.putExtra("value", this.passwordText.getText().toString()
                        .trim());
                startActivityForResultWithAnimation(intent, REQ_PASSWORD);
                break;
            case R.id.lin_update_log:
                intent = new Intent();
                intent.putExtra("aKey", this.appModel.getAppKey());
                intent.setClass(this, AppSettingEditActivity.class);
                intent.putExtra("title", getString(R.string.app_update_log));
                intent.putExtra("field", "appUpdateDescription");
                intent.putExtra("value", this.updateLogText.getText().toString()
                        .trim());
                startActivityForResultWithAnimation(intent, REQ_UPDATE_LOG);
                break;
            case R.id.lin_content:
                intent = new Intent();
                intent.putExtra("aKey", this.appModel.getAppKey());
                intent.setClass(this, AppSettingEditActivity.class);
                intent.putExtra("title", getString(R.string.app_content));
                intent.putExtra("field", "appDescription");
                intent.putExtra("value",
                        this.contentText.getText().toString().trim());
                startActivityForResultWithAnimation(intent, REQ_CONTENT);
                break;
            case R.id.lin_screenshot:
                // The array is built even when the list is empty, so AppScreenShotEditActivity,
                // which loops over screenShotListLarge directly, always receives an array.
                screenshotArray = new String[this.screenshotKeys.size()];
                for (int i = 0; i < this.screenshotKeys.size(); i++) {
                    screenshotArray[i] = this.screenshotKeys.get(i);
                }
                intent = new Intent();
                intent.putExtra("aKey", this.appModel.getAppKey());
                intent.setClass(this, AppScreenShotEditActivity.class);
                intent.putExtra("title", getString(R.string.app_screenshot));
                intent.putExtra("screenShotListLarge", screenshotArray);
                startActivityForResultWithAnimation(intent, REQ_SCREENSHOT);
                break;
            case R.id.btn_syncAppStore:
                // Posts the app key and the user key to syncAppStore; the reply is handled by
                // AppSettingSaveHandler.
                syncAppStore();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
