/*
 * Shows whether the local login row holds a phone number and a WeChat openid. A null or empty
 * phone shows "未绑定"; otherwise the number itself is shown. The openid only switches between "已绑定"
 * and "未绑定" and is never displayed. Everything is read once in onCreate, with no network request.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.Map;

/**
 * 账号绑定（设置页进入，已登录时）：本机登录记录里的手机号和微信（openid）是否绑定。
 */
public class SetAccount extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_account);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		UserService service = new UserDao(this);
		String[] selectionArgs = { "1" };
		Map<String, Object> user = service.vewUser(selectionArgs);
		String phone = (String) user.get("UserPhone");
		String openid = (String) user.get("openid");
		((TextView) findViewById(R.id.account_phone)).setText(phone == null || phone.equals("") ? "未绑定" : phone);
		((TextView) findViewById(R.id.account_weixin)).setText(openid == null || openid.equals("") ? "未绑定" : "已绑定");
	}
}
