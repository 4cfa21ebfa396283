/*
 * Shows the signed-in user's apps in two tabs, published and followed, on a pull-to-refresh list.
 * On creation it first shows any cached first page, then posts a signed request for that page.
 * AppListResponseHandler reads the url, page, gson and listType fields, caches the returned list
 * and calls showApps, which replaces or extends the apps list the adapter reads. Pull-to-refresh
 * resets page to 1, load-more advances it, and switching tabs clears the list before refreshing.
 * onResume reloads after a login or when the shared stale flag is set, and covers the list with a
 * login mask while no user key is stored.
 */
package com.lantevan.myapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.lantevan.R;
import com.lantevan.app.MipcaActivityCapture;
import com.lantevan.model.AppModel;
import com.yj.login.LoginActivity;
import com.yj.login.RegisterActivity;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.AppState;
import com.yj.util.FileUtils;
import com.yj.util.GlobalConfig;
import com.yj.util.LoginPrefs;
import com.yj.util2.AppDownloader;
import com.yj.util2.DensityUtils;
import com.yj.util2.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 应用列表界面
 */
public class MyAppListActivity extends BaseActivity implements XListView.IXListViewListener {
    // ========================== 常量 ====================================
    public enum TabType {
        /**
         * Chooses which endpoint requestApps posts to; onClick switches it and refreshes.
         */
        MyReleasedApp, MyFollowedApp,
    }

    /**
     * A loaded page shorter than this disables load-more in showApps; a page of 20 or more enables
     * it.
     */
    private static final int PAGE_SIZE = 20;

    // ========================== 变量 ====================================
    /* 提示文字 */
    private TextView emptyView;

    private AppListAdapter adapter;

    /* 1. 文件缓存解析需要.重要 2. 分页 */
    Gson gson = new GsonBuilder().create();
    /**
     * Type object for List<AppModel>. Both loadCache and the response handler parse with it, so
     * cached and fresh data map the same way.
     */
    Type listType = new AppListTypeToken(MyAppListActivity.this).getType();
    List<AppModel> apps = new ArrayList<AppModel>();
    /**
     * Together with page, this forms the cache file key, so it must hold the current tab's
     * endpoint before loadCache or a response reads it.
     */
    String url = "";
    XListView listView;
    /**
     * 1-based page number. Page 1 makes showApps replace the list; any higher page makes it
     * append.
     */
    int page = 1;

    View progressBar;

    private TabType currentTab;
    private TextView releasedTab;
    private TextView followedTab;

    private TextView btnPre;
    private TextView titleView;

    private ImageView loginIcon;

    /**
     * This is read once when the screen is created, and onResume compares it with the current user
     * key. It is never updated afterwards, so once a user has logged in after creation, every
     * resume sets myAppsStale and reloads.
     */
    private Boolean wasLoggedIn;

    private LinearLayout loginMask;
    private TextView loginButton;
    private TextView registerButton;

    private TextView spareText;
    // loopj keeps a response handler only weakly: held here until its answer is handled.
    private AppListResponseHandler responseHandler;

    // ========================== 方法 ====================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_app_list);

        initViews();
    }

    private void initViews() {
        wasLoggedIn = !StringUtils.isEmpty(LoginPrefs.getSecureString("userkey"));
        currentTab = TabType.MyReleasedApp;

        btnPre = (TextView) findViewById(R.id.btn_pre);
        btnPre.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.tab_my_app));

        progressBar = findViewById(R.id.progressBar);
        emptyView = (TextView) findViewById(R.id.emptyView);
        releasedTab = (TextView) findViewById(R.id.btn_tab_released);
        followedTab = (TextView) findViewById(R.id.btn_tab_followed);

        releasedTab.setOnClickListener(this);
        followedTab.setOnClickListener(this);

        releasedTab.setBackgroundResource(R.drawable.btn_my_left_highlight);
        releasedTab.setTextColor(Color.WHITE);

        loginMask = (LinearLayout) findViewById(R.id.lin_login_mask);
        loginButton = (TextView) findViewById(R.id.btn_login);
        loginButton.setClickable(true);
        loginButton.setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.btn_register);
        registerButton.setClickable(true);
        registerButton.setOnClickListener(this);
        loginMask.setVisibility(View.GONE);

        loginIcon = (ImageView) findViewById(R.id.img_pgyer_login);
        LinearLayout.LayoutParams iconParams = (android.widget.LinearLayout.LayoutParams) loginIcon
                .getLayoutParams();
        // The login picture becomes a square 100 dp narrower than the screen; for example, a 1080
        // px screen where 100 dp is 300 px gives 780 x 780 px.
        iconParams.width = GlobalConfig.screenWidth - DensityUtils.dpToPx(this, 100);
        iconParams.height = iconParams.width;
        loginIcon.setLayoutParams(iconParams);

        // 初始化 ListView 控件
        listView = (XListView) findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        // Load-more stays off until showApps receives a full page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        imageCache.setLoadingImage(R.drawable.nophoto);
        adapter = new AppListAdapter(this, apps, listView, imageCache);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // 开始获取列表
        url = "https://www.appstore.example/apiv1/user/listMyPublished";
        // Cached data is shown at once. When the network's page 1 arrives, showApps replaces it
        // because page is still 1.
        loadCache();
        requestApps();

        AppDownloader.initNotification(this);
    }

    /**
     * Shows the cached page for the current url and page if its file has content; returns false
     * and leaves the list untouched when nothing is cached.
     */
    private boolean loadCache() {
        String json = this.loader.readCache(FileUtils.sanitizeFileName(this.url + this.page));
        if (!StringUtils.isEmpty(json)) {
            List<AppModel> cachedApps = gson.fromJson(json, listType);
            showApps(cachedApps);
            return true;
        }
        return false;
    }

    void showApps(List<AppModel> loadedApps) {
        // Example: a refresh returning 20 apps replaces the list and enables load-more; a later
        // page of 7 is appended and disables it.
        if (page == 1) {
            this.apps.clear();
            this.apps.addAll(loadedApps);
        } else {
            this.apps.addAll(loadedApps);
        }
        if (loadedApps.size() < PAGE_SIZE) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        emptyView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the POST body from the shared login parameters plus the user key and the page as a
     * string. It then picks the endpoint from the current tab and signs the URL with ApiUrls.
     */
    private void requestApps() {
        ApiParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        params.put("uKey", LoginPrefs.getSecureString("userkey"));
        params.put("page", page + "");

        AsyncHttpClient client = new AsyncHttpClient();
        if (currentTab.equals(TabType.MyReleasedApp)) {
            url = "https://www.appstore.example/apiv1/user/listMyPublished";
        } else {
            url = "https://www.appstore.example/apiv1/user/listFollowedApps";
        }

        client.post(ApiUrls.appendSignedParams(url), params,
                responseHandler = new AppListResponseHandler(this));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and tab switches both start over from the first page.
        page = 1;
        requestApps();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so the response's showApps call sees a page above 1
        // and appends.
        page++;
        requestApps();
    }

    /**
     * Puts both tabs in their normal style; callers then highlight the chosen one.
     */
    private void resetTabStyles() {
        releasedTab.setBackgroundResource(R.drawable.btn_my_left_normal);
        releasedTab.setTextColor(Color.parseColor("#56ba92"));

        followedTab.setBackgroundResource(R.drawable.btn_my_right_normal);
        followedTab.setTextColor(Color.parseColor("#56ba92"));
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            // Tapping the tab already shown only restyles it. A new tab clears the list, shows the
            // progress bar and reloads from page 1.
            case R.id.btn_tab_released:
                resetTabStyles();
                releasedTab.setBackgroundResource(R.drawable.btn_my_left_highlight);
                releasedTab.setTextColor(Color.WHITE);
                if (!currentTab.equals(TabType.MyReleasedApp)) {
                    currentTab = TabType.MyReleasedApp;
                    // The list is emptied before the refresh, and the adapter is told at once.
                    apps.clear();
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    onRefresh();
                }
                break;
            case R.id.btn_tab_followed:
                resetTabStyles();
                followedTab.setBackgroundResource(R.drawable.btn_my_right_highlight);
                followedTab.setTextColor(Color.WHITE);
                if (!currentTab.equals(TabType.MyFollowedApp)) {
                    currentTab = TabType.MyFollowedApp;
                    apps.clear();
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    onRefresh();
                }
                break;
            case R.id.btn_login:
                startActivityForResult(
                        new Intent(MyAppListActivity.this, LoginActivity.class), 50001);
                break;
            case R.id.btn_register:
                AppState.userType = "1";
                startActivityForResult(
                        new Intent(MyAppListActivity.this, RegisterActivity.class), 50002);
                break;
            case R.id.btn_next:
                intent.setClass(MyAppListActivity.this, MipcaActivityCapture.class);
                startActivityWithAnimation(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!wasLoggedIn && !StringUtils.isEmpty(LoginPrefs.getSecureString("userkey"))) {
            AppState.myAppsStale = true;
        }
        // myAppsStale is a shared flag. It is consumed here and cleared once page 1 is requested again.
        if (AppState.myAppsStale) {
            // onRefresh runs before the flag is cleared; it only posts the request, so the
            // response arrives later.
            onRefresh();
            AppState.myAppsStale = false;
        }
        // Checked on every resume, so the mask follows whether a user key is stored at that
        // moment.
        if (StringUtils.isEmpty(LoginPrefs.getSecureString("userkey"))) {
            loginMask.setVisibility(View.VISIBLE);
        } else {
            loginMask.setVisibility(View.GONE);
        }
    }
}
