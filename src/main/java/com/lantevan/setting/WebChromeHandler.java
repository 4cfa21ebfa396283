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
	 * Returning true suppresses WebView's default dialog for page alert() calls.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return true;
	}
}
