/*
 * Shows the paged version history of the app named by the "aKey" extra. On creation it first fills
 * the list from a cached copy of the current page, then asks the server. OtherAppResponseHandler
 * caches each answer and passes it to updateList, reading this activity's page, requestUrl, gson,
 * listType, progressBar, listView and inherited loader. Pull-to-refresh restarts at page 1 and
 * load-more advances the page.
 */
package com.lantevan.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.lantevan.model.OtherAppModel;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.AppState;
import com.yj.util.FileUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.AppDownloader;
import com.yj.util2.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class OtherAppListActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private OtherAppAdapter adapter;
    /**
     * Not sent to the server; it is only compared with the returned count to decide whether
     * another page may exist.
     */
    private static final int PAGE_SIZE = 20;
    private String appKey;
    XListView listView;
    private TextView btnPre, titleView, btnNext;
    Gson gson = new GsonBuilder().create();
    /**
     * Generic List<OtherAppModel> type taken from the token subclass, used by Gson to parse the
     * cached and fetched arrays.
     */
    Type listType = new OtherAppTypeToken(this).getType();
    /**
     * The same list instance is given to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private  List<OtherAppModel> models=new ArrayList<OtherAppModel>();
    String requestUrl = "";
    /**
     * One-based page number. Together with requestUrl it forms the cache key, and it is sent as
     * the "page" parameter.
     */
    int page = 1;
    // loopj keeps a response handler only weakly: held here until its answer is handled.
    private OtherAppResponseHandler listHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        initViews();
    }

    private void initViews() {
        btnPre = (TextView) findViewById(R.id.btn_pre);
        btnPre.setClickable(true);
        btnPre.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("历史版本");
        btnNext = (TextView) findViewById(R.id.btn_next);
        btnNext.setVisibility(View.GONE);

        appKey = getIntent().getStringExtra("aKey");
        listView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new OtherAppAdapter(this, models, listView);
        listView.setAdapter(adapter);
        // Assigned before the request is sent, because the handler's onStart sets this view's
        // visibility.
        progressBar = findViewById(R.id.progressBar1);
        requestUrl = "https://www.appdist.example/apiv1/app/listAllHistoryVersions";
        // The cached page fills the screen while the fresh request is under way; the reply then
        // replaces or extends it.
        loadCachedList();
        requestList();

        AppDownloader.initNotification(this);
    }

    

    

    View progressBar;

    private boolean loadCachedList() {
        // The key is the sanitized requestUrl followed by the page number, which is the same key
        // the handler saves under. The caller ignores the boolean result.
        String content = loader
                .readCache(FileUtils.sanitizeFileName(requestUrl + page));
        if (!StringUtils.isEmpty(content)) {
            List<OtherAppModel> items = gson.fromJson(content, listType);
            updateList(items);
            return true;
        }
        return false;
    }

    private void requestList() {
        // Login fields are added to the parameters, then the page and app key are added; a missing
        // "aKey" extra is sent as null.
        RequestParams params = new ApiParams();
        LoginPrefs.initRequestParams(params);
        params.put("page", page + "");
        params.put("aKey", appKey);

        AsyncHttpClient client = new AsyncHttpClient();
        requestUrl = "https://www.appdist.example/apiv1/app/listAllHistoryVersions";
        String url = ApiUrls.appendSignedParams(requestUrl);
        // Keeping the handler in the field holds it until its answer is handled.
        client.post(url, params, listHandler = new OtherAppResponseHandler(this));
    }

    void updateList(List<OtherAppModel> items) {
        // An empty reply changes nothing: page 1 keeps its old rows and the load-more flag stays
        // as it was.
        if (!items.isEmpty()) {
            if (page == 1) {
                models.clear();
                models.addAll(items);
            } else {
                models.addAll(items);
            }
            // For example, page 1 with 20 items turns load-more on; page 2 with 7 items grows the
            // list to 27 and turns it off.
            if (items.size() < PAGE_SIZE) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pre:
                finishAnimated();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches with the current page value. If page is above 1, the result is appended rather
        // than reset, and the flag is cleared right after sending.
        if (AppState.appListsStale) {
            requestList();
            AppState.appListsStale = false;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestList();
    }


    @Override
    public void onLoadMore() {
        // The page is advanced before the request and stays advanced if no list arrives.
        page++;
        requestList();
    }

    
}
