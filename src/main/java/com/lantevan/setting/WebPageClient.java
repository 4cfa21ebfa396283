/*
 * Drives WebActivity's progress bar from page-load callbacks and keeps link navigation inside the
 * same WebView. The bar is shown when a page starts loading while the activity reports a network.
 * It is hidden when loading finishes or fails.
 */
package com.lantevan.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class WebPageClient extends WebViewClient {
	
	final WebActivity activity;
	
	WebPageClient(WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Without a network only a toast is shown and super is skipped. The bar stays hidden, but
		// the load itself is not stopped here.
		if (!activity.isNetworkAvailable()) {
			Toast.makeText(activity, "网络出错了", Toast.LENGTH_SHORT).show();
 		} else {
 			activity.progressBar.setVisibility(View.VISIBLE);
 			super.onPageStarted(view, url, favicon);
 		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL in the activity's WebView and returning true keeps navigation in the app
		// instead of handing it to another app.
		activity.webView.loadUrl(url);
		return true;
	}

	/**
	 *  网页页面加载时发生错误的时候调用的方法.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.progressBar.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	
}
