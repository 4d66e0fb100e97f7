/*
 * Opens the link passed in the URL_ONE extra in an in-app WebView with JavaScript enabled. The
 * back key walks the page history first.
 */
package com.example.tjgym;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 广告页：在 WebView 里打开轮播图的链接（extra URL_ONE）。
 */
public class WebView_H5 extends Activity {
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.top_title)).setText(R.string.webview_ad_title);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());// 链接在本页里打开
		webview.loadUrl(getIntent().getStringExtra("URL_ONE"));
	}

	@Override
	public void onBackPressed() {
		// canGoBack is false on the first page loaded, so back then falls through to the normal
		// behaviour and closes the screen.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
