/*
 * Shows the courses the logged-in user has bought. onCreate reads UserID from the local row and
 * prepares the list and a Handler. inData then requests page 1 of the user's courses and copies
 * seven fields of each entry into a map. After the loop, it sends a message whose handler sets a
 * fresh mLAdapter over the whole list. Only page 1 is ever requested.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.mLAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程：已购买的课程列表
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class MyLessList extends Activity {

	private ListView mListView;
	// Filled only by the response callback and read by mLAdapter. It is never cleared here, so
	// every call to inData appends to it.
	private List<Map<String, Object>> myless_listitem = new ArrayList<Map<String, Object>>();
	private Handler handler = null;
	private String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_less_list);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		UserService ird = new UserDao(this);
		String[] selectionArgs = { "1" };
		UserID = (String) ird.vewUser(selectionArgs).get("UserID");

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("我的课程");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.list);
		// Created in onCreate on the main thread, so handleMessage runs there and can touch the
		// ListView. It ignores msg.what.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A new adapter is set on each message instead of notifying an existing one, and
				// it reads myless_listitem directly.
				mListView.setAdapter(new mLAdapter(MyLessList.this, myless_listitem));
			}
		};
		inData();
	}

	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		String strUrl = "http://gym-service.example/index.php?g=home&m=course&a=user&UserId=" + UserID + "&PageNo=1";
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								Map<String, Object> item = new HashMap<String, Object>();
								// getString throws if a key is missing. Items added before the
								// throw stay in the list, but sendEmptyMessage is skipped, so no
								// adapter is set and the list stays empty.
								item.put("Class_Id", jsonObject.getString("Class_Id"));
								item.put("Class_Name", jsonObject.getString("Class_Name"));
								item.put("Class_Content", jsonObject.getString("Class_Content"));
								item.put("Class_Cycle", jsonObject.getString("Class_Cycle"));
								item.put("Class_OtherImg", jsonObject.getString("Class_OtherImg"));
								item.put("Class_Img", jsonObject.getString("Class_Img"));
								item.put("Class_VideoPath", jsonObject.getString("Class_VideoPath"));
								myless_listitem.add(item);
							}
							// The value 1 is not checked by the handler.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败StringRequest");
					}
				});
		mRequestQueue.add(stringRequest);
	}
}
