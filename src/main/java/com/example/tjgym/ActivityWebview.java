/*
 * Shows an activity's detail page in a WebView. The page is identified by the Activity_Id extra
 * and the current user's ID, which is read from the local user table. The back key steps through
 * the WebView's history before leaving the screen.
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

import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

/**
 * 活动详情页：服务器的活动网页（extra Activity_Id），报名也在网页里。
 */
public class ActivityWebview extends Activity {
	private static final String URL_DETAIL = "http://gym-api.example/index.php?g=home&m=activity&a=detail";
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.top_title)).setText(R.string.webview_activity_title);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserService service = new UserDao(this);
		// The user row is fetched with the single selection argument "1", the same lookup the
		// fragments use for the current user.
		String UserID = (String) service.vewUser(new String[] { "1" }).get("UserID");

		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is turned on so that scripts on the page, including its sign-up flow, can
		// run.
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(URL_DETAIL + "&Activity_Id=" + getIntent().getStringExtra("Activity_Id") + "&UserId=" + UserID);
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
