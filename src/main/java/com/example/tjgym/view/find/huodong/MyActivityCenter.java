/*
 * Lists the activities the current user signed up for. onCreate reads UserID from the local user
 * store, binds listitem to the inner adapter and requests page 1 of my_activity. The response
 * fills listitem, toggles the empty view and refreshes the list. Tapping a row opens
 * ActivityWebview with that row's Activity_Id. listitem is shared by the request callback, the
 * click listener and the adapter.
 */
package com.example.tjgym.view.find.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.ActivityWebview;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：MyActivityCenter
 * @描述：我的活动，列出我报名的活动，点开进入活动详情页
 */
public class MyActivityCenter extends Activity {
	/**
	 * Labels indexed by the numeric Activity_State from the server, 0 to 4. For example, state 2
	 * shows 报名已结束. A value outside that range throws when the row is bound.
	 */
	private static final String[] STATES = { "即将开始", "报名中", "报名已结束", "活动进行中", "活动结束" };
	private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
	private MyActivityAdapter adapter;
	private String UserID;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_activity_center);
		((TextView) findViewById(R.id.top_title)).setText(R.string.title_my_activities);
		findViewById(R.id.go_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserService service = new UserDao(this);
		// Takes UserID from the map returned by the store's vewUser call. The value then becomes
		// part of the request URL.
		UserID = (String) service.vewUser(new String[] { "1" }).get("UserID");

		empty = (TextView) findViewById(R.id.empty);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new MyActivityAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyActivityCenter.this, ActivityWebview.class);
				// position indexes listitem directly, which matches because the list has no header
				// views.
				intent.putExtra("Activity_Id", (String) listitem.get(position).get("Activity_Id"));
				startActivity(intent);
			}
		});
		// Runs after the adapter is attached, so the response callback can notify it.
		initData();
	}

	private void initData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		// Only page 1 is ever requested.
		String strUrl = "http://fitness-api.example/index.php?g=home&m=activity&a=my_activity&UserId=" + UserID + "&PageNo=1";
		mRequestQueue.add(new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					// Items are appended to listitem rather than replacing earlier ones.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("Activity_Id", jsonObject.getString("Activity_Id"));
						item.put("Activity_Name", jsonObject.getString("Activity_Name"));
						item.put("Activity_Img", jsonObject.getString("Activity_Img"));
						item.put("Activity_State", jsonObject.getString("Activity_State"));
						item.put("Activity_Timed", jsonObject.getString("Activity_Timed"));// 剩余时间（天）
						item.put("Activity_TimeH", jsonObject.getString("Activity_TimeH"));// 剩余时间（小时）
						item.put("Activity_Timei", jsonObject.getString("Activity_Timei"));// 剩余时间（分钟）
						listitem.add(item);
					}
					// The empty view changes only after a successful parse. Zero items shows it;
					// on a network error or bad JSON it keeps its layout visibility.
					empty.setVisibility(listitem.isEmpty() ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A malformed reply or missing field stops parsing at that point. Items
					// already added stay in listitem, but the adapter is not notified.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a toast appears; the list is left as it was.
				Toast.makeText(MyActivityCenter.this, "网络异常", Toast.LENGTH_LONG).show();
			}
		}));
	}

	private class MyActivityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listitem.size();
		}

		@Override
		public Object getItem(int position) {
			return listitem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row. Views are looked up again on every bind because no holder
			// is kept.
			if (convertView == null)
				convertView = LayoutInflater.from(MyActivityCenter.this).inflate(R.layout.item_my_activity, parent, false);
			Map<String, Object> item = listitem.get(position);
			ImageLoader.getInstance().displayImage((String) item.get("Activity_Img"), (ImageView) convertView.findViewById(R.id.venuephoto));
			((TextView) convertView.findViewById(R.id.venue_name)).setText((String) item.get("Activity_Name"));
			((TextView) convertView.findViewById(R.id.venue_time)).setText("活动剩余时间：" + item.get("Activity_Timed") + "天"
					+ item.get("Activity_TimeH") + "小时" + item.get("Activity_Timei") + "分");
			// The state is parsed at bind time, so a non-numeric Activity_State throws while the
			// list draws.
			int state = Integer.parseInt((String) item.get("Activity_State"));
			((TextView) convertView.findViewById(R.id.state)).setText(STATES[state]);
			return convertView;
		}
	}
}
