/*
 * Shows a bundled HTML page in a WebView under a header title, with both chosen by the launching
 * intent's filename and title extras; RegisterActivity uses it for the agreement page. The back
 * button closes it with finishAnimated.
 */
package com.yj.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantevan.R;
import com.yj.main.BaseActivity;

public class StaticWebActivity extends BaseActivity {

  private TextView titleView;
  private TextView backButton;

  private WebView webView = null;

  /**
   * This and the title are replaced only when the intent carries the matching extra.
   */
  private String fileName = "";
  private String title = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which is why this call comes first.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.webview);
    initViews();
  }

  void initViews() {
    if (getIntent().hasExtra("filename"))
      fileName = getIntent().getStringExtra("filename");
    if (getIntent().hasExtra("title"))
      title = getIntent().getStringExtra("title");
    backButton = (TextView) findViewById(R.id.btn_pre);
    backButton.setClickable(true);
    backButton.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title);
    titleView.setText(title);
    webView = (WebView) findViewById(R.id.webview);
    // JavaScript is enabled, and cached content is used when available before going to the
    // network.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    // Pages are loaded from the app's bundled assets
    webView.loadUrl("file:///" + "android_asset/" + fileName + ".html");
    // Makes this activity callable from the page's scripts as the object gexin.
    webView.addJavascriptInterface(this, "gexin");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_pre:
      finishAnimated();
      break;
    default:
      break;
    }
  }

}
