/*
 * Shows the page named by the "intent_url" extra, with the "intent_title" extra as the toolbar
 * title.
 */
package com.ralvafen.android.app.webview;

public class WebViewActivity extends BaseWebActivity {

  @Override
  public String getUrl() {
    return getIntent().getStringExtra("intent_url");
  }

  @Override
  public void setupContent() {
    String title = getIntent().getStringExtra("intent_title");
    setupToolbar(title);
  }
}
