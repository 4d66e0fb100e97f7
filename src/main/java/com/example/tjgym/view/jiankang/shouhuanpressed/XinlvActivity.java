/*
 * Fetches the current user's heart-rate history from a web API and shows two of the readings.
 * onCreate reads UserID from the local user store before initView binds the views and initData
 * sends an asynchronous GET, so the id is in place when the URL is built. On success the JSON
 * array becomes arryList, and setData copies up to seven entries into yValues in reverse, then
 * shows slots 6 and 5 as today and yesterday. The back layout, the connection label and the back
 * key all open the health main screen.
 */
package com.example.tjgym.view.jiankang.shouhuanpressed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.jiankang.JianKangMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 心率的界面*/
public class XinlvActivity extends Activity {
	private LinearLayout xinlv_tv_back;
	private TextView taday_xinlv, zuotian_xinlv;//心率数据;
	private TextView xinlv_tv;
	private List<Integer> arryList;//存放请求到的心率数据
	private String UserID;
	private int MaxColilu;
	/**
	 * Seven slots filled from the end by setData. Slot 6 takes the first list element, and slots
	 * without a matching element are set to 0.
	 */
	int[] yValues = {0, 0, 0, 0, 0, 0, 0};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinlv);
		Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		UserService service1 = new UserDao(this);
		String[] selectionArgs = {"1"};
		HashMap hashMap1 = service1.vewUser(selectionArgs);
		UserID = (String) hashMap1.get("UserID");
		initView();
		initData();
	}
	/**进行数据的初始化*/
	private void initData() {
		arryList = new ArrayList<Integer>();
		RequestParams params = new RequestParams("http://fitness-api" +
				".example/index.php?g=home&m=bracelet&a=data&user_id=" + UserID + "&canshu=heart_rate");

		x.http().get(params,
				new Callback.CacheCallback<String>() {
					// Reused for each array element; holds the parsed heart rate before it is
					// appended to arryList.
					private int caloriie;
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						if (result != null) {
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(result);
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jonobj = jsonArray.optJSONObject(i);
										// A blank or literal "null" value counts as 0. getString
										// throws JSONException when the key is missing, which
										// leaves the loop through the catch block before setData
										// runs.
										if (jonobj.getString("heart_rate") != null
												&&!jonobj.getString("heart_rate").equals("")
												&&!jonobj.getString("heart_rate").equals("null")) {
											caloriie = Integer.valueOf(jonobj.getString("heart_rate"));
										} else {
											caloriie = 0;
										}
										arryList.add(caloriie);
									}
									// Collections.max in setData throws on an empty list, so an
									// empty response leaves the views unchanged.
									if (arryList.size() > 0) {
										setData();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public boolean onCache(String result) {
						// Returning false does not accept the cached response, so the display
						// comes from the network reply.
						return false;
					}
				});
	}
	/**显示从网络请求到的数据*/
	private void setData() {
		MaxColilu = Collections.max(arryList);
		// Example: a list of 72, 80, 65 gives yValues 0,0,0,0,65,80,72, so today shows 72 and
		// yesterday 80. A one-entry list shows 0 for yesterday.
		for (int i = yValues.length - 1, j = 0; i >= 0; i--, j++) {
			if (j < arryList.size()) {
				yValues[i] = arryList.get(j);
			} else {
				yValues[i] = 0;
			}
		}
		taday_xinlv.setText(String.valueOf(yValues[6]));
		zuotian_xinlv.setText(String.valueOf(yValues[5]));
	}
	private void initView() {
		xinlv_tv_back = (LinearLayout) findViewById(R.id.xinlv_tv_back);
		xinlv_tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XinlvActivity.this, JianKangMainActivity.class));
			}
		});
		zuotian_xinlv = (TextView) this.findViewById(R.id.zuotian_xinlv);
		taday_xinlv = (TextView) this.findViewById(R.id.taday_xinlv);
		//链接状态//
		xinlv_tv = (TextView) findViewById(R.id.xinlv_tv_connect);
		xinlv_tv.setText(MyApplication.state_conected);
		// Unlike the back layout, this tap also finishes the activity.
		xinlv_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XinlvActivity.this, JianKangMainActivity.class));
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(XinlvActivity.this, JianKangMainActivity.class));
			finish();
		} else {
			// 调用父类的onKeyDown()使默认动作发生
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
