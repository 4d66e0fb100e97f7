/*
 * Lets the user tick fitness tags in a grid and save them to their profile. onCreate reads the
 * user id from the local database, then initView starts a thread that queues a Volley request for
 * the tag list; its response goes to handler, which wraps the list in a MyAdapter and binds it to
 * the grid. Ticking or unticking a checkbox edits the shared fields str_text (names shown in the
 * label) and pro_id_all (ids). The save button sends pro_id_all to the server and, on a "5000"
 * result, hands the label text back to MyData with result code 30 and closes.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//健身标签
@SuppressLint({ "InlinedApi", "HandlerLeak" }) public class MyProgram extends Activity {

	// Put into the update URL by SaveData, so it must be loaded in onCreate before saving.
	private String UserID;// id用于修改
	private String UserNum;
	private HashMap<String, Object> list;
	private String str = "";
	private String str_text = "";
	private String pro_id = "";
	// Selected ids, each followed by a comma, e.g. "3,7,".
	private String pro_id_all = "";
	// pro_id_all without its trailing comma, e.g. "3,7", as sent to the server.
	private String pro_id_all_new = "";
	List<Map<String, Object>> listItems_result;
	private Handler handler = null;
	// Each map has the keys progrom_text and progrom_id; it is set to null when the server returns
	// an empty array.
	private List<Map<String, Object>> listItems_default = new ArrayList<Map<String, Object>>();
	// 程序label
	private int PageNo = 1;// 默认
	// These three values go into the tag list query, so only the first page of eight tags is
	// requested.
	private int PageSize = 8;// 默认
	private int Type = 1;// 默认
	private Handler handler_save = null;

	MyAdapter mAdapter;
	GridView gridview;
	TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata_program);
		// 创建数据库获取UserID
		UserService service = new UserDao(this); // 对userService进行实例化
		String[] selectionArgs = { "1" };
		// The id comes from the map returned for the argument "1".
		UserID = (String) service.vewUser(selectionArgs).get("UserID");// 得到id用于修改
		// 让状态栏和导航栏透明
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	private void initView() {
		// 初始化健身标签
		text = (TextView) findViewById(R.id.mypro);
		// New tag names are appended after whatever text the label starts with.
		str_text = text.getText().toString();// 得到初始化健身标签内容

		gridview = (GridView) findViewById(R.id.pro_grid);

		// The thread only queues the request; Volley calls its listeners on the main thread, which
		// is still inside initView, so handler below is set before any response arrives.
		new Thread() {
			public void run() {
				inData();
			}
		}.start();

		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				listItems_result = new ArrayList<Map<String, Object>>();
				// May be null when the server sent no tags; the adapter then reports zero items.
				listItems_result = (List<Map<String, Object>>) msg.obj;
				mAdapter = new MyAdapter(MyProgram.this, listItems_result);

				gridview.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		};

		// 返回键
		ImageButton btn_back = (ImageButton) findViewById(R.id.go_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyProgram.this.finish();
			}
		});

		// 保存键
		Button btn_ok = (Button) findViewById(R.id.keep);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With nothing ticked, no request is sent, the stored tags stay as they are and no
				// result is set.
				if (pro_id_all.isEmpty()) {// 没有选标签：不提交，保留原有标签
					MyProgram.this.finish();
					return;
				}
				// Takes the label text as it is at click time, which is what MyData receives.
				final String back_pgm = str_text;
				// Created before the thread starts so that the response listener in SaveData finds
				// it.
				handler_save = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Any other Result leaves the activity open.
						if ("5000".equals(msg.obj)) {
							Intent intent = new Intent(MyProgram.this, MyData.class);
							intent.putExtra("myprogram", back_pgm);
							MyProgram.this.setResult(30, intent);
							MyProgram.this.finish();
						}
					}
				};
				new Thread() {
					public void run() {
						SaveData();
					}
				}.start();

			}
		});

	}

	// 连接http取Program label
	private void inData() {

		// 调用volley
		// 初始化RequestQueue
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		String strUrl = "http://gym-api.example/index.php?g=home&m=tag&a=tag_list&PageNo="
				+ this.PageNo + "&PageSize=" + this.PageSize + "&Type=" + this.Type;

		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Expects a JSON array of objects carrying FitnessName and FitnessId.
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {

								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr
											.get(i);
									list = new HashMap<String, Object>();
									list.put("progrom_text",
											jsonObject.getString("FitnessName"));
									list.put("progrom_id",
											jsonObject.getString("FitnessId"));
									listItems_default.add(list);
								}
							}

							else {
								listItems_default = null;
							}

							Message msg = new Message();
							msg.what = 1;
							msg.obj = listItems_default;
							// Sent even when the list is null, so the grid is still given an
							// adapter.
							handler.sendMessage(msg);

						} catch (JSONException e) {
							// On a parse error no message is sent and the grid stays empty.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure is only logged and leaves the grid empty.
						Log.e("TAG", "失败StringRequest");

					}
				});
		mRequestQueue.add(stringRequest);

	}

	// 提交Program label
	private void SaveData() {

		RequestQueue mRequestQueue = Volley.newRequestQueue(this);

		// Needed because substring(0, -1) on an empty string would throw.
		if (!pro_id_all.isEmpty()) {
			// Drops the trailing comma: "3,7," becomes "3,7".
			pro_id_all_new = pro_id_all.substring(0, pro_id_all.length() - 1);
		}

		String strUrl = "http://gym-api.example/index.php?g=home&m=user&a=update_user&Id="
				+ UserID + "&UserFitnessProject=" + pro_id_all_new;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							// Only the first element's Result is read and passed on.
							if (arr.length() > 0) {// 这里是Result
								JSONObject jsonObject = (JSONObject) arr
										.get(0);
								String Result = jsonObject.getString("Result");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = Result;
								handler_save.sendMessage(msg);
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

	// Keeps each row's checked state in mchecked, parallel to listItems by position, so recycled
	// views show the right state.
	public class MyAdapter extends BaseAdapter {
		// 定义Context
		private Context mContext;
		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer; // 视图容器
		private List<Boolean> mchecked = new ArrayList<Boolean>();

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.listItems = data;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文

			// 刚开始时把CheckBox的状态都设置为false
			if (listItems != null) {
				for (int i = 0; i < data.size(); i++) {
					mchecked.add(false);
				}
			}
		}

		@Override
		public int getCount() {
			// A null list shows as an empty grid.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are inflated once and then reused; the holder stores the checkbox so
			// findViewById runs only on inflate.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item3, null);
				holder.progrom_text = (CheckBox) convertView
						.findViewById(R.id.progrom_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			final int p = position;
			// Set again on every bind so a recycled view acts on its current position.
			holder.progrom_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// 先将checkbox的状态保存到List中，避免错位
					mchecked.set(p, cb.isChecked());

					if (cb.isChecked()) {
						str = (String) listItems.get(p).get("progrom_text");
						// 标签名拼接
						str_text = str_text + str + " ";

						cb.setTextColor(Color.parseColor("#ffffff"));

						text.setText(str_text);

						// 标签ID拼接
						pro_id = (String) listItems.get(p).get("progrom_id");
						pro_id_all = pro_id_all + pro_id + ",";

					} else {
						str = (String) listItems.get(p).get("progrom_text");
						// Removes every occurrence of the name and its space: "Yoga Run " with Run
						// unticked becomes "Yoga ".
						str_text = str_text.replace(str + " ", "");
						text.setText(str_text);

						cb.setTextColor(Color.parseColor("#a7aeaf"));
						// 标签ID拼接
						pro_id = (String) listItems.get(p).get("progrom_id");
						// A leading comma lets the first id match too: unticking 3 from "3,7,"
						// gives ",3,7," then ",7," then "7,".
						pro_id_all = ("," + pro_id_all).replace("," + pro_id + ",", ",").substring(1);

					}
				}
			});

			holder.progrom_text.setText((String) listItems.get(position).get(
					"progrom_text"));

			// Restores the saved state rather than whatever the reused view last showed.
			holder.progrom_text.setChecked(mchecked.get(position));

			return convertView;
		}

	}

	// Holds the views of one inflated grid item, stored as that view's tag.
	public final class ViewHolder {
		public CheckBox progrom_text;
		public String progrom_id;
	}

}
