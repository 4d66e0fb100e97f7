/*
 * Shows a grid of people to add as friends, twelve per page, fetched for a fitness id from the
 * launching intent and the locally stored user id. Each load runs on a background thread that
 * queues a Volley request, sleeps one second, then messages the main-thread handler. Meanwhile the
 * request's response listener refills the shared listItems_default, which the handler wraps in
 * MyAdapter. Ticking a grid cell sends a second request to add that person.
 */
package com.example.tjgym.view.find.xiuchang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriends extends Activity implements View.OnClickListener {
	GridView gridview;
	MyAdapter mAdapter;
	private HashMap<String, Object> list;
	private String FitnessId;
	private String UserID;
	private Handler handler = null;
	private Handler handler_reset = null;
	/**
	 * Shared by the response listener, both handlers and the adapter. It is cleared and refilled
	 * in place on each response, and set to null when a page comes back empty; the refresh handler
	 * tests for that null.
	 */
	private List<Map<String, Object>> listItems_default = new ArrayList<Map<String, Object>>();
	/**
	 * Page sent by inData: it starts at 1, each refresh click adds one, and an empty page resets
	 * it to 1.
	 */
	private int PageNo = 1;
	private int PageSize = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);

		String[] selectionArgs = { "1" };
		UserService service = new UserDao(AddFriends.this);
		// The stored user row found with selection argument "1" supplies the UserID sent with
		// every request on this screen.
		HashMap<String, Object> map = service.vewUser(selectionArgs);
		UserID = (String) map.get("UserID");

		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		Intent intent = getIntent();
		FitnessId = intent.getStringExtra("String_body");
		LinearLayout fresh = (LinearLayout) findViewById(R.id.friends_instead);
		fresh.setOnClickListener(this);

		Button pass = (Button) findViewById(R.id.btn_pass);
		pass.setOnClickListener(this);

		LinearLayout next = (LinearLayout) findViewById(R.id.btn_next);
		next.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.ch_friend);
		// inData only queues the request and returns, so the one-second sleep gives the response
		// time to fill listItems_default before message 1 builds the first adapter.
		new Thread() {
			public void run() {
				inData();
				Message msg = new Message();
				msg.what = 1;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();

		handler = new Handler() {
			public void handleMessage(Message what) {
				super.handleMessage(what);
				switch (what.what) {
				case 1:// 首次进入加载页面
					mAdapter = new MyAdapter(AddFriends.this,
							(List<Map<String, Object>>) listItems_default);
					gridview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				// A non-null list means the response listener has already swapped in a new adapter
				// over the new page. A null list means the page past the last came back empty, so
				// paging restarts at 1 and message 9 rebuilds the grid. Example: with three full
				// pages, the third click asks for page 4, gets an empty array, and the grid
				// returns to page 1.
				case 2:// 换一换
					if (listItems_default != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						new Thread() {
							public void run() {
								PageNo = 1;
								inData();
								Message msg = new Message();
								msg.what = 9;
								try {
									Thread.sleep(1000);
									handler_reset.sendMessage(msg);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}.start();

						/**** 处理最后一页时，换一换还是等于数据为空时 ****/
						handler_reset = new Handler() {
							public void handleMessage(Message what) {
								super.handleMessage(what);
								switch (what.what) {
								case 9:
									mAdapter = new MyAdapter(
											AddFriends.this,
											(List<Map<String, Object>>) listItems_default);
									gridview.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
									break;
								}
							}

						};
					}
					break;
				}
			}

		};
	}

	/**
	 * Builds the tag_user query from FitnessId, UserID, PageSize and PageNo and queues it on a new
	 * Volley queue; the method returns at once and the result arrives later in onResponse on the
	 * main thread.
	 */
	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		String strUrl = "http://api.fitness.example/index.php?m=user&a=tag_user&" + "FitnessId=" + FitnessId
				+ "&UserId=" + UserID + "&PageSize=" + PageSize + "&PageNo="
				+ PageNo;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (listItems_default != null) {
								listItems_default.clear();
							} else {
								listItems_default = new ArrayList<Map<String, Object>>();
							}
							JSONArray arr;
							arr = new JSONArray(response);

							// Each object must carry all six string keys. getString throws on a
							// missing one, the catch stops parsing, and rows added before it stay
							// in the list.
							if (arr.length() > 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr
											.get(i);
									list = new HashMap<String, Object>();
									list.put("FriendHeadImg",
											jsonObject.getString("FriendHeadImg"));
									list.put("FriendName",
											jsonObject.getString("FriendName"));
									list.put("FriendId",
											jsonObject.getString("FriendId"));
									list.put("IMSDKUserId",
											jsonObject.getString("IMSDKUserId"));
									list.put("IsFriend",
											jsonObject.getString("IsFriend"));
									list.put("FriendCoach",
											jsonObject.getString("FriendCoach"));
									listItems_default.add(list);
								}
							} else {
								listItems_default = null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs only once the first load has made an adapter. The grid then gets a
						// fresh adapter over the current list, which also resets the per-position
						// tick state.
						if (mAdapter != null) {
							mAdapter = new MyAdapter(AddFriends.this,
									listItems_default);
							gridview.setAdapter(mAdapter);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_instead:
			new Thread() {
				public void run() {
					PageNo = PageNo + 1;
					inData();
					Message msg = new Message();
					msg.what = 2;
					try {
						Thread.sleep(1000);
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();

					}
				}
			}.start();
			break;
		// Both buttons start ShowMain without finishing this screen.
		case R.id.btn_pass:
			Intent intent = new Intent(AddFriends.this, ShowMain.class);
			startActivity(intent);
			break;
		case R.id.btn_next:
			Intent intent1 = new Intent(AddFriends.this, ShowMain.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Renders one grid cell per friend map. mchecked records, by position, which boxes were ticked
	 * since this adapter was built, so recycled cells show the right state.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer;
		private List<Boolean> mchecked = new ArrayList<Boolean>();

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			listItems = data;
			listContainer = LayoutInflater.from(context);

			if (data != null) {
				for (int i = 0; i < data.size(); i++) {
					mchecked.add(false);
				}
			}
		}

		@Override
		public int getCount() {
			return listItems == null ? 0 : listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item5, null);
				holder.add_friend = (CheckBox) convertView
						.findViewById(R.id.add_friend);
				holder.cover_user_photo = (CircularImage) convertView
						.findViewById(R.id.cover_user_photo);
				holder.friend_name = (TextView) convertView
						.findViewById(R.id.friend_name);
				holder.coach_photo = (ImageView) convertView
						.findViewById(R.id.coach_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int i = position;
			// Grows mchecked to at least position+1 entries so the get and set by position stay in
			// range.
			while (mchecked.size() <= position) {
				mchecked.add(false);
			}
			holder.add_friend.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("HandlerLeak")
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// Only a tick acts; the box is then locked, so each person is requested at
					// most once per adapter.
					if (cb.isChecked()) {
						//点击加好友，一旦点击立马禁掉，不可再选
						cb.setEnabled(false);
						cb.setClickable(false);//不可点击；
						cb.setChecked(true);//选中
						mchecked.set(i, true);
						// The target id passes to inAdd through the activity field UserImsdkId,
						// which inAdd reads when its thread runs.
						UserImsdkId = (String) listItems.get(i).get("IMSDKUserId");// 对方IMsdk的ID
						new Thread() {
							public void run() {
								inAdd();
							}
						}.start();
						// Volley delivers inAdd's response on the main thread, which is busy in
						// this click handler until it returns, so handler_add is set before the
						// result is sent. Only a Result of "8000" is logged.
						handler_add = new Handler() {
							public void handleMessage(Message what) {
								super.handleMessage(what);
								if ("8000".equals(what.obj)) {
									System.out.println("--what="
											+ what.obj);
								}
							}
						};
					}
				}
			});

			holder.friend_name.setText((String) listItems.get(position).get(
					"FriendName"));
			String UserUrl = (String) listItems.get(position).get("FriendHeadImg");
			ImageLoader.getInstance()
					.displayImage(UserUrl, holder.cover_user_photo);
			String If_IsFriend = (String) listItems.get(position).get("IsFriend");
			String FriendCoach = (String) listItems.get(position).get("FriendCoach");
			//如果是已经添加的好友，就禁掉，不可再被点击
			if (If_IsFriend.equals("1")) {
				holder.add_friend.setEnabled(false);
				holder.add_friend.setClickable(false);
				holder.add_friend.setChecked(true);
			} else if (If_IsFriend.equals("0")) {
				boolean checked = mchecked.get(position);
				holder.add_friend.setEnabled(!checked);
				holder.add_friend.setClickable(!checked);
				holder.add_friend.setChecked(checked);
				}
			// GONE is set in the else branch because cells are recycled and may still show another
			// row's badge.
			if (FriendCoach.equals("1")) {
				holder.coach_photo.setVisibility(View.VISIBLE);
			} else {
				holder.coach_photo.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds a cell's child views in its tag so reuse skips findViewById.
	 */
	public final class ViewHolder {
		public CheckBox add_friend;
		public CircularImage cover_user_photo;
		public TextView friend_name;
		private ImageView coach_photo;
	}

	private String UserImsdkId = "";// 点击对应checkbox，对用户的imsdk
	private Handler handler_add = null;

	/**
	 * Sends the nexus request with Type=0, UserID and UserImsdkId, then passes the first object's
	 * Result string to handler_add as msg.obj. An empty array sends nothing.
	 */
	private void inAdd() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		System.out.println("--UserImsdkId!!!=" + UserImsdkId);
		String strUrl = "http://api.fitness.example/index.php?g=home&m=user&a=nexus&" + "Type=0" + "&UserId="
				+ UserID + "&UserImsdkId=" + UserImsdkId;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr;
							arr = new JSONArray(response);
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr
										.get(0);
								String Result = jsonObject
										.getString("Result");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = Result;
								handler_add.sendMessage(msg);
							}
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
