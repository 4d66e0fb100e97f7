/*
 * Lesson home screen that loads the recommended lessons and links to the lesson category and
 * my-lessons screens. inData queues a Volley request. Its callback turns each JSON object into a
 * string map, adds it to tuijian_listitem, then sends a message to the handler. The handler then
 * sets a new TjlAdapter over that list. The activity itself handles clicks on back, category and
 * my lessons.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.util.TjlAdapter;
import com.example.tjgym.view.min.MyLessonCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程（底部菜单"课程"页）：课程分类、我的课程入口，以及推荐课程列表
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class LessonCenter extends Activity implements View.OnClickListener {

	private ListView tuijian_list;// 推荐课程
	// Filled only by the response callback and read by the adapter; entries are only ever
	// appended.
	private List<Map<String, Object>> tuijian_listitem = new ArrayList<Map<String, Object>>();
	// Created in onCreate before inData runs, so it already exists when the response arrives.
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_center);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("课程");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		findViewById(R.id.btn_lesson_class).setOnClickListener(this);
		findViewById(R.id.btn_my_lesson).setOnClickListener(this);
		tuijian_list = (ListView) findViewById(R.id.list);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any message rebuilds the adapter from the whole list; the what value 1 is never
				// checked.
				tuijian_list.setAdapter(new TjlAdapter(LessonCenter.this, tuijian_listitem));
			}
		};
		inData();
	}

	/**
	 * 推荐课程
	 */
	private void inData() {
		// Volley delivers both callbacks on the main thread, so the list is filled on the same
		// thread that reads it.
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		String strUrl = "http://gym-service.example/index.php?g=home&m=course&a=recommend";
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								// 整条记录传给课程详情页(CourseCenter)，值均为字符串
								HashMap<String, Object> item = new HashMap<String, Object>();
								// Copies every key with getString, so numbers and booleans arrive
								// as text; for example, an id of 12 becomes "12".
								JSONArray names = jsonObject.names();
								for (int j = 0; j < names.length(); j++) {
									item.put(names.getString(j), jsonObject.getString(names.getString(j)));
								}
								tuijian_listitem.add(item);
							}
							// Sent once, after the whole array is parsed; a parse error partway
							// through skips it, so no adapter is set.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request is only logged, and the list stays empty.
						Log.e("TAG", "失败StringRequest");
					}
				});
		mRequestQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.btn_lesson_class:// 课程分类
			startActivity(new Intent(this, LessonClass.class));
			break;
		case R.id.btn_my_lesson:// 我的课程
			startActivity(new Intent(this, MyLessonCenter.class));
			break;
		default:
			break;
		}
	}
}
