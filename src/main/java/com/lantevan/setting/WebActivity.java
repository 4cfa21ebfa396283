/*
 * Shows a web page inside the app. The URL and the title arrive as the "jumpUrl" and "title"
 * intent extras, as SettingItemClickListener sends them. initViews configures the WebView, loads
 * the URL and then attaches WebChromeHandler and WebPageClient. Those clients read webView and
 * progressBar from this activity, so these fields stay package-visible. The back button closes the
 * activity with an animation.
 */
package com.lantevan.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantevan.R;
import com.yj.main.BaseActivity;

public class WebActivity extends BaseActivity {

	WebView webView = null;
	
	ProgressBar progressBar;
	
	private TextView prevButton,titleView,nextButton;
	
	private String jumpUrl = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		initViews();
	}

	private void initViews() {
		webView = (WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);// 设置支持缩放
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.requestFocus();
		webView.getSettings().setLoadWithOverviewMode(true);

		prevButton = (TextView)findViewById(R.id.btn_pre);
		titleView = (TextView)findViewById(R.id.title);
		
		nextButton = (TextView)findViewById(R.id.btn_next);
		nextButton.setVisibility(View.GONE);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		// Without the extra, the title keeps the text from the layout.
		if (getIntent().hasExtra("jumpUrl")) {
			jumpUrl = getIntent().getStringExtra("jumpUrl");
			titleView.setText(getIntent().getStringExtra("title"));
		}
		prevButton.setClickable(true);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		webView.loadUrl(jumpUrl);
		webView.setWebChromeClient(new WebChromeHandler(this));
		webView.setWebViewClient(new WebPageClient(this));
	}

	@Override
	public void onClick(View v) {
		// super.onClick is not called, so only the back button is handled; clicks on the hidden
		// next button fall to the default case.
		switch (v.getId()) {
		case R.id.btn_pre:{
			finishAnimated();
			break;
		}
		default:
			break;
		}
	}

}
