package com.lantevan.setting;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {

	final WebActivity activity;
	
	WebChromeHandler(WebActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returning true suppresses WebView's default dialog for page alert() calls; the alert is
	 * confirmed so that the page's script goes on.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		result.confirm();
		return true;
	}
}
