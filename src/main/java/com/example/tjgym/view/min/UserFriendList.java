/*
 * Shows the friends of the person given by the PersonId extra, grouped by letter, with a side
 * letter bar that jumps to a group. The local UserID and the PersonId go into one request. Each
 * reply entry becomes a map of "letter" and the raw "friend" string, and MyfriendAdpter is built
 * from those maps. The letter listener is registered before the reply arrives, so it must cope
 * with the adapter still being null.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.example.tjgym.util.MyfriendAdpter;
import com.example.tjgym.widget.RigetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：某人的好友（传入 PersonId），A-Z 排列，右边字母条跳到该字母
 */
public class UserFriendList extends Activity {
	private ListView sortListView;
	private MyfriendAdpter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend_center);
		((TextView) findViewById(R.id.top_title)).setText("TA的好友");
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		RigetView rigetView = (RigetView) findViewById(R.id.rigetview);
		rigetView.setTextView((TextView) findViewById(R.id.dialog));
		rigetView.setOnTouchingLetterChangedListener(new RigetView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Touches are ignored before the reply sets the adapter, and a null or empty
				// letter is ignored too. Only the first character is used to find a group.
				if (adapter != null && s != null && s.length() > 0) {
					int position = adapter.getPositionForSection(s.charAt(0));
					// -1 means no group starts with that letter, and the list stays where it is.
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});

		UserService service = new UserDao(this);
		String[] selectionArgs = { "1" };
		String UserID = (String) service.vewUser(selectionArgs).get("UserID");
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		String strUrl = "http://gym-api.example/index.php?g=home&m=user&a=friend&UserId=" + UserID + "&PersonId="
				+ getIntent().getStringExtra("PersonId");
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Built fresh for each reply. The adapter is set after the catch, so after a parse
				// error the groups read so far are still shown. For example, if the third entry
				// lacks "friend", the first two groups appear.
				List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
				try {
					JSONArray arr = new JSONArray(response);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jobject = arr.getJSONObject(i);
						Map<String, Object> group = new HashMap<String, Object>();
						group.put("letter", jobject.getString("letter"));
						group.put("friend", jobject.getString("friend"));
						groups.add(group);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new MyfriendAdpter(UserFriendList.this, groups);
				sortListView.setAdapter(adapter);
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
