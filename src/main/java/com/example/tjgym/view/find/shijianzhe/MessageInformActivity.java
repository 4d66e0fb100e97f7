/*
 * Builds one article URL from the type and inform extras and loads it into the WebView. The back
 * button only finishes the activity.
 */
package com.example.tjgym.view.find.shijianzhe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.config.NetConfig;

/**
 * 文章详情：type为"shijianzhe"时显示食健者文章（inform为P_id），
 * 为"sanfengzhong"时显示三分钟干货（inform为T_id）
 */
public class MessageInformActivity extends Activity {
	private Button mButtonBack;
	private TextView mTitle;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_inform);
		String type = getIntent().getStringExtra("type");
		String inform = getIntent().getStringExtra("inform");

		mButtonBack = (Button) findViewById(R.id.back_shouye);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.tv_inform_title);
		mWebView = (WebView) findViewById(R.id.wv_message_inform);
		// 页面里的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient());

		String url;
		// Any type other than "shijianzhe", including a missing one, takes the three-minute
		// branch.
		if ("shijianzhe".equals(type)) {
			mTitle.setText("食健者");
			// The article id sits between the start and end parts from NetConfig; the other branch
			// only appends it.
			url = NetConfig.SHIJAINZHE_XQ_STAR + inform + NetConfig.SHIJAINZHE_XQ_END;
		} else {
			mTitle.setText("三分钟干货");
			url = NetConfig.MESSAGE_INFORMATION + inform;
		}
		mWebView.loadUrl(url);
	}

}
