/*
 * Shows a paged list of apps in a pull-to-refresh XListView, with a search box in the list header
 * and a scan button in the title bar. On start it fills the list from a disk cache kept for the
 * listAll URL and page number, then posts the same page to the server. The page field is shared
 * state: refresh, search and the stale flag in onResume reset it to 1 so that showApps replaces
 * the list, and load-more increments it so that showApps appends. Refresh and load-more call the
 * search endpoint when the search box holds non-blank text, and the listing endpoint otherwise.
 */
package com.lantevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.lantevan.model.AppModel;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.AppState;
import com.yj.util.AppUtils;
import com.yj.util.FileUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.AppDownloader;
import com.yj.util2.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class AppListActivity extends BaseActivity implements XListView.IXListViewListener {

    XListView listView;

    private EditText searchInput;
    /**
     * A page shorter than this many items counts as the last one, and showApps then turns
     * load-more off.
     */
    private static final int PAGE_SIZE = 20;

    AppListAdapter adapter;

    private TextView titleView;
    private TextView btnNext;
    private TextView btnPre;

    private TextView btnSearch;

    View progressBar;

    Gson gson = new GsonBuilder().create();
    Type appListType;
    /**
     * The same list instance is handed to the adapter, so this class only changes it in place
     * (clear, addAll) and then calls notifyDataSetChanged.
     */
    List<AppModel> appList;
    String url;
    /**
     * 1-based page number sent with every listing and search request and used in the cache file
     * name; the value 1 also tells showApps to replace the list rather than append to it.
     */
    int page = 1;
    // loopj keeps a response handler only weakly: held here until its answer is handled.
    private AppListHandler listHandler;
    private AppListRefreshHandler searchHandler;

    public AppListActivity() {
        super();
        // Type handed to gson.fromJson in loadCachedApps so that the cached JSON is read as a list
        // of AppModel.
        this.appListType = new AppListTypeToken(AppListActivity.this).getType();
        this.appList = new ArrayList<AppModel>();
        this.url = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);

        this.initViews();
    }

    private void initViews() {

        this.btnPre = (TextView) findViewById(R.id.btn_pre);
        this.btnPre.setVisibility(View.GONE);
        this.btnPre.setClickable(true);
        this.btnPre.setOnClickListener(this);

        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText(getString(R.string.tab_app));
        this.btnNext = (TextView) findViewById(R.id.btn_next);
        this.btnNext.setVisibility(View.VISIBLE);
        this.btnNext.setBackgroundResource(R.drawable.btn_scan);
        this.btnNext.setOnClickListener(this);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View headerView = mInflater.inflate(R.layout.top_search, null);
        searchInput = (EditText) headerView
                .findViewById(R.id.et_search_input);
        this.btnSearch = (TextView) headerView.findViewById(R.id.btn_search);
        this.btnSearch.setOnClickListener(this);

        this.listView = (XListView) findViewById(R.id.listView);
        this.listView.addHeaderView(headerView);
        // Load-more stays off until showApps receives a full page.
        this.listView.setPullLoadEnable(false);
        this.listView.setXListViewListener(this);

        this.adapter = new AppListAdapter(this, this.appList, this.listView, imageCache);
        this.listView.setAdapter(this.adapter);

        this.listView.setOnItemClickListener(new AppListItemClickListener(this));

        this.progressBar = findViewById(R.id.progressBar1);
        // url must be set before loadCachedApps runs, because the cache file name is built from
        // it.
        this.url = "https://www.apphost.example/apiv1/app/listAll";

        // The cached page is shown first so that the list has content while the network request is
        // still running.
        loadCachedApps();
        fetchAppList();

        AppDownloader.initNotification(this);
    }

    private void loadCachedApps() {
        try {
            // The name is url followed by page, for example the listAll URL followed by 1 for the
            // first page, then made file-name safe by FileUtils.sanitizeFileName.
            String cacheFileName = url + page;
            cacheFileName = FileUtils.sanitizeFileName(cacheFileName);
            String s = loader.readCache(cacheFileName);
            // Any failure while reading, parsing or showing goes to the catch below and leaves the
            // list unchanged.
            List<AppModel> models = gson.fromJson(s, appListType);
            showApps(models);
        } catch (Exception e) {
            // ignore a missing or unreadable cache
        }
    }

    private void fetchAppList() {
        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        // page is read here, so callers set it before calling.
        params.put("page", page + "");

        AsyncHttpClient client = new AsyncHttpClient();
        url = "https://www.apphost.example/apiv1/app/listAll";

        client.post(ApiUrls.appendSignedParams(url), params, listHandler = new AppListHandler(this));
    }

    void showApps(List<AppModel> models) {
        // An empty result changes nothing, not even the load-more state.
        if (!models.isEmpty()) {
            // Page 1 replaces the list and later pages append to it. For example, 20 items on page
            // 1 followed by 7 on page 2 leave 27 rows.
            if (page == 1) {
                this.appList.clear();
                this.appList.addAll(models);
            } else {
                this.appList.addAll(models);
            }

            // With PAGE_SIZE 20, a page of 20 keeps load-more on and a page of 7 turns it off.
            if (models.size() < PAGE_SIZE) {
                this.listView.setPullLoadEnable(false);
            } else {
                this.listView.setPullLoadEnable(true);
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    private void searchApps() {
        AppUtils.hideKeyboard(this);

        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        // The keyword is trimmed, which matches the blank check that onRefresh and onLoadMore use
        // to choose search over listing.
        params.put("keyword", this.searchInput.getText().toString().trim());
        params.put("page", page + "");

        AsyncHttpClient client = new AsyncHttpClient();

        client.post("https://www.apphost.example/apiv1/app/search", params, searchHandler = new AppListRefreshHandler(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_next:
                Intent openCameraIntent = new Intent();
                openCameraIntent
                        .setClass(AppListActivity.this, MipcaActivityCapture.class);
                startActivityWithAnimation(openCameraIntent);
                break;
            case R.id.btn_search:
                // A new search starts from page 1 so that its results replace the current list.
                page = 1;
                searchApps();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppState.appListsStale is a shared flag. When it is set, page 1 is reloaded from the
        // server and the flag is cleared, so the next resume does not reload again.
        if (AppState.appListsStale) {
            page = 1;
            fetchAppList();
            AppState.appListsStale = false;
        }
    }

    @Override
    public void onRefresh() {
        // page is reset before the request because both request methods read it.
        page = 1;
        if (StringUtils.isBlank(this.searchInput.getText().toString().trim())) {
            fetchAppList();
        } else {
            searchApps();
        }
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request. For example, from page 2 the next load asks for
        // page 3, and showApps appends the result.
        page += 1;
        if (StringUtils.isBlank(this.searchInput.getText().toString().trim())) {
            fetchAppList();
        } else {
            searchApps();
        }
    }

}
