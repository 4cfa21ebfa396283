/*
 * WebViewClient for WebviewActivity that drives its progress bar and title and intercepts APK
 * links. Page start shows the bar, or a network-error toast when offline. Finish and error both
 * hide the bar, and finish also copies the page title into the header. Links ending in ".apk" open
 * a confirm dialog handled by DownloadClickListener instead of being loaded.
 */
package com.yj.main;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.yj.util2.DialogUtils;
import com.yj.util2.LogUtils;
import com.yj.util2.UrlUtils;

class PageClient extends WebViewClient {
	final WebviewActivity activity;
	
	PageClient(WebviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// When offline, only the toast is shown, the progress bar stays hidden and super is
		// skipped.
		if (!activity.isNetworkAvailable()) {
			Toast.makeText(activity, "网络出错了", Toast.LENGTH_SHORT).show();
		}else {
			activity.progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
		activity.titleView.setText(view.getTitle());
		super.onPageFinished(view, url);
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		activity.progressBar.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		// The suffix check is case-sensitive and sees the whole URL. For example, "x/app.apk"
		// matches, but "x/app.apk?v=2" does not. Returning true stops WebView from navigating;
		// false lets it load the URL itself.
		if (url.endsWith(".apk")) {
			LogUtils.info("url", url);
			DialogUtils.showConfirmDialog(activity, "是否下载?", UrlUtils.getFileName(url), new DownloadClickListener(PageClient.this, url));
	        return true; 
		} else {
			return false;
		}
	}
}
