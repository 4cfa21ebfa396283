/*
 * WebChromeClient for WebviewActivity. It routes page console output to logcat and turns
 * JavaScript confirm() calls into a short toast whose answer is always cancel.
 */
package com.yj.main;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class ConsoleChromeClient extends WebChromeClient {
	final WebviewActivity activity;
	
	ConsoleChromeClient(WebviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) { 
        Log.d("test", cm.message() + " -- From line "     
                             + cm.lineNumber() + " of "     
                             + cm.sourceId());
        // Returning true marks the message as handled, so WebView does not log it again itself.
        return true; 
    }
    
    @Override 
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) { 
    	Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    	// Only shown, not asked: the page gets "cancel" and its script goes on.
    	result.cancel();
        // Returning true tells WebView the dialog was handled, so it shows no dialog of its own.
        return true; 
    }
}
