/*
 * Shows one web page in a WebView under a header with a back button and a title. The URL comes
 * from the "jumpUrl" intent extra; without that extra, url keeps its initial value. PageClient and
 * ConsoleChromeClient receive this activity and update its progressBar and titleView, so those
 * fields are package-visible.
 */
package com.yj.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantevan.R;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {
    ProgressBar progressBar;
    TextView titleView;
    private WebView webView = null;
    private String url = "";
    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity already requested this feature; calling it again is still before
        // setContentView, as required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        initViews();
    }

    void initViews() {

        backButton = (TextView) findViewById(R.id.btn_pre);
        backButton.setVisibility(View.VISIBLE);
        backButton.setClickable(true);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("");

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled along with DOM storage and file access for the loaded pages;
        // confirm() calls are answered by ConsoleChromeClient.
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //开启viewport
        webSettings.setUseWideViewPort(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webView.requestFocus();
        // Wide viewport plus overview mode lays a page out at its viewport width and then zooms
        // out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        if (getIntent().hasExtra("jumpUrl")) {
            url = getIntent().getStringExtra("jumpUrl");
        }
        // Both clients are set before loadUrl, so the first page's start and finish callbacks
        // reach PageClient.
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ConsoleChromeClient(this));
        //超链接跳转
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
                finishAnimated();
                break;
        }
    }

}
