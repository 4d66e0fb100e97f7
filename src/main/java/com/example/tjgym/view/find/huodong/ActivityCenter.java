/*
 * Shows a list of activities for the user's city and lets a logged-in user open one in a web view.
 * onCreate reads the user id from the local user table and the city from shared preferences.
 * initView shows a loading dialog and builds the adapter around the shared listitem list, initData
 * sends one Volley request for page one, and setData attaches the adapter. A non-empty JSON array
 * is parsed into one map per activity and appended to listitem. An empty array makes the handler
 * show a notice that closes the screen.
 */
package com.example.tjgym.view.find.huodong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.ActivityWebview;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.changguan.VenueSearch1;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：ActivityCenter
 * @描述：活动中心，展示活动列表
 */

@SuppressLint("HandlerLeak")
public class ActivityCenter extends Activity implements OnClickListener {
	private ImageView go_back;
	private int start = 0;
	/**
	 * Holds the parsed rows; the adapter is given this same list instance, so rows appended by the
	 * response show up after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
	private String UserID;
	/**
	 * Sent as the PageNo query parameter; the shown code leaves it at 1, so one page is requested.
	 */
	private int PageNo = 1;
	private Map<String, Object> list;
	private Handler mHandlers;
	private static int refreshCnt = 0;
	/**
	 * Used as the SharedPreferences mode; 0 equals Context.MODE_PRIVATE.
	 */
	private static int MODE = 0;
	private Handler handler;
	private Handler handlist = null;
	private CustomProgressDialog progressLoading = null;
	LinearLayout fabu;
	private RelativeLayout venuebook;
	private RelativeLayout btn_ac_w;
	private LinearLayout lesson;
	private RelativeLayout showmain;
	private RelativeLayout ll_bottom_menu_mine;
	private LoadingDialog dialog;
	private SharedPreferences sharedPreferences;
	private String city_name = "天津";
	private XListView mXlist;
	private ActivityAdapter aAdapter;
	/**
	 * Created on the UI thread, so it runs there even when a background thread sends to it.
	 * Message 1001 closes the loading dialog and 1003 also shows the no-activity notice; other
	 * codes are ignored.
	 */
	private Handler mHandlerss = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001: {
				dialog.dismiss();
				break;
			}
			case 1003: {
				dialog.dismiss();
				showmTanChang();
			}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The notice cannot be cancelled, so the only way out is its button, which finishes this
	 * activity.
	 */
	public void showmTanChang() {
		new AlertDialog(this).builder().setTitle("温馨提示").setMsg("暂时没有活动！")
				.setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_center);
		((TextView) findViewById(R.id.top_title)).setText(R.string.title_myActivityCenter);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// Reads the user row found with the argument "1"; the UserID it yields may be null, and
		// that null is checked later when an activity image is tapped.
		UserService service1 = new UserDao(this);
		String[] selectionArgs = { "1" };
		UserID = (String) service1.vewUser(selectionArgs).get("UserID");

		go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCenter.this.finish();
			}
		});

		// 获取城市信息
		sharedPreferences = getSharedPreferences("city_list", MODE);
		// A stored non-empty city name replaces the default; otherwise the default city is kept
		// and sent to the server.
		if (!sharedPreferences.getString("city_name", "").equals("") && sharedPreferences.getString("city_name", "") != null) {
			city_name = sharedPreferences.getString("city_name", "");
		} else {
			city_name = "天津";
		}

		// The order matters: initView creates aAdapter and mXlist before setData attaches them,
		// and the request started by initData answers only later on the main thread, after the
		// adapter is attached.
		initView();
		initData();
		setData();
	}

	private void setData() {
		mXlist.setAdapter(aAdapter);
	}

	private void initView() {

		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be cancelled by the user; it is dismissed by message 1001 or 1003
		// from the load result, or when the load fails.
		dialog.show();
		ll_bottom_menu_mine = (RelativeLayout) findViewById(R.id.ll_bottom_menu_mine);
		ll_bottom_menu_mine.setOnClickListener(this);
		venuebook = (RelativeLayout) findViewById(R.id.venuebook);
		venuebook.setOnClickListener(this);
		if (fabu != null) {
			fabu.setOnClickListener(this);
		}
		lesson = (LinearLayout) findViewById(R.id.lesson);
		lesson.setOnClickListener(this);
		showmain = (RelativeLayout) findViewById(R.id.showmain);
		showmain.setOnClickListener(this);
		// The adapter shares listitem by reference rather than holding a copy.
		aAdapter = new ActivityAdapter(this, listitem);
		mXlist = (XListView) findViewById(R.id.xlv_activity_list);
	}

	private void initData() {
		// A new request queue is made for each call.
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		// The city is URL-encoded so that non-ASCII names such as the default survive the query
		// string; Type is fixed at 0.
		String strUrl = "http://fitness-api.example/index.php?g=home&m=activity&a=activity_new&UserId=" + UserID + "&PageNo=" + PageNo + "&Type=0&city=" + URLEncoder.encode(city_name);
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					if (arr.length() > 0) {
						// Dismissal waits on a separate thread, so parsing below runs right away
						// and the loading dialog closes about 1.5 seconds later through message
						// 1001.
						new Thread(new Runnable() {
							public void run() {
								try {
									// 延时1.5秒后关闭加载框
									Thread.sleep(1500);

									mHandlerss.sendEmptyMessage(1001);

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();

						list = new HashMap<String, Object>();
						for (int i = 0; i < arr.length(); i++) {

							JSONObject jsonObject = (JSONObject) arr.get(i);
							// A fresh map for each element keeps every row in listitem distinct.
							list = new HashMap<String, Object>();
							// getString throws JSONException if any of these keys is missing, and
							// the catch below then drops the rest of the page and shows an error.
							list.put("Activity_Id", jsonObject.getString("Activity_Id"));
							list.put("Activity_Name", jsonObject.getString("Activity_Name"));
							list.put("Activity_Img", jsonObject.getString("Activity_Img"));
							list.put("Activity_PNum", jsonObject.getString("Activity_PNum"));
							list.put("Activity_RegStartTime", jsonObject.getString("Activity_RegStartTime"));
							list.put("Activity_RegEndTime", jsonObject.getString("Activity_RegEndTime"));
							list.put("Activity_Money", jsonObject.getString("Activity_Money"));
							list.put("Activity_State", jsonObject.getString("Activity_State"));
							list.put("IS_Join", jsonObject.getString("IS_Join"));
							list.put("Activity_Timed", jsonObject.getString("Activity_Timed"));// 剩余时间（天）
							list.put("Activity_TimeH", jsonObject.getString("Activity_TimeH"));// 剩余时间（小时）
							list.put("Activity_Timei", jsonObject.getString("Activity_Timei"));// 剩余时间（分钟）
							listitem.add(list);

						}
						// Without this call the list view would not redraw with the appended rows.
						aAdapter.notifyDataSetChanged();
					} else {
						// 没有活动数据，提示后关闭页面
						listitem = null;
						mHandlerss.sendEmptyMessage(1003);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response closes the dialog at once and shows a network error
					// toast, but leaves the screen open.
					dialog.dismiss();
					Toast.makeText(ActivityCenter.this, "网络异常", Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or HTTP failure is handled the same way as malformed JSON: the dialog
				// closes and a toast is shown.
				dialog.dismiss();
				Toast.makeText(ActivityCenter.this, "网络异常", Toast.LENGTH_LONG).show();
			}
		});
		mRequestQueue.add(stringRequest);
	}

	/**
	 * Asks whether to log in; confirming opens MainActivity, and cancelling only closes the
	 * dialog.
	 */
	public void go_login() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(ActivityCenter.this, MainActivity.class);
				startActivity(intent_login);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		android.app.AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}

	@Override
	public void onClick(View v) {
		// Routes taps from the bottom menu by view id; lesson is registered too but has no case,
		// so its taps reach default and do nothing.
		switch (v.getId()) {
		case R.id.showmain:
			Intent activitycenter = new Intent(this, ShowMain.class);
			startActivity(activitycenter);
			break;
		case R.id.ll_bottom_menu_mine:
			startActivity(new Intent(this, ActivityMine.class));
			break;
		case R.id.venuebook:
			Intent intentVenueBook = new Intent(this, VenueSearch1.class);// 预约场馆
			startActivity(intentVenueBook);
			break;

		default:
			break;
		}
	}

	/**
	 * @类名：ActivityAdapter
	 * @描述：配置适配器
	 */
	private class ActivityAdapter extends BaseAdapter {
		private Context mContext;// 上下文
		private List<Map<String, Object>> data;
		private String goldnum;
		private String state_text;
		private String Act_Id;

		public ActivityAdapter(Context context, List<Map<String, Object>> data) {
			this.mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from data by position, so getItem and getItemId are not used
			// for binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity, null);
				holder.venuetime = (TextView) convertView.findViewById(R.id.venue_time);
				holder.xianshi = (ImageView) convertView.findViewById(R.id.xianshi);
				holder.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.venuephoto = (ImageView) convertView.findViewById(R.id.venuephoto);
				holder.stime = (TextView) convertView.findViewById(R.id.stime);
				holder.etime = (TextView) convertView.findViewById(R.id.etime);
				holder.goldnum = (TextView) convertView.findViewById(R.id.goldnum);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.actityid = (LinearLayout) convertView.findViewById(R.id.actityid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String Url = (String) data.get(position).get("Activity_Img");
			ImageLoader.getInstance().displayImage(Url, holder.venuephoto);
			holder.stime.setText((String) data.get(position).get("Activity_RegStartTime"));
			holder.venue_name.setText((String) data.get(position).get("Activity_Name"));
			holder.num.setText("" + (String) data.get(position).get("Activity_PNum"));
			// A minutes value of "0" shows the ended text whatever the day and hour values are.
			// For example, Timed "2", TimeH "5" and Timei "30" give "活动剩余时间：2天5小时30分".
			if (data.get(position).get("Activity_Timei").toString().equals("0")) {
				holder.venuetime.setText("活动剩余时间：0分（已结束）");
			} else {
				holder.venuetime.setText(
						"活动剩余时间：" + (String) data.get(position).get("Activity_Timed") + "天" + (String) data.get(position).get("Activity_TimeH") + "小时" + (String) data.get(position).get("Activity_Timei") + "分");
			}
			// The cost is shown with a coin suffix, so "20" becomes "20金币".
			goldnum = (String) data.get(position).get("Activity_Money") + "金币";
			holder.goldnum.setText(goldnum);
			state_text = (String) data.get(position).get("Activity_State");
			holder.xianshi.setVisibility(View.INVISIBLE);
			// State codes map to text: 0 is about to start, 1 is open for sign-up, 2 is sign-up
			// closed, 3 is in progress and 4 is ended. Any other code leaves the state text a
			// recycled row already had.
			if (state_text.equals("0")) {
				holder.state.setText("即将开始");
			} else if (state_text.equals("2")) {
				holder.state.setText("报名已结束");
			} else if (state_text.equals("1")) {
				holder.state.setText("报名中");
			} else if (state_text.equals("3")) {
				holder.state.setText("活动进行中");
			} else if (state_text.equals("4")) {
				holder.state.setText("活动结束");
				// The marker is made visible only here; it is hidden on every bind before the
				// state checks.
				holder.xianshi.setVisibility(View.VISIBLE);
			}
			Act_Id = (String) data.get(position).get("Activity_Id");
			// A new listener is set on every bind, so a recycled row never keeps an old position.
			// It opens the web view with the id of the row at that position only when UserID is
			// set, and otherwise asks the user to log in.
			holder.venuephoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserID != null) {
						Intent intent = new Intent(ActivityCenter.this, ActivityWebview.class);
						int post = position;
						String Act_Id = (String) listitem.get(post).get("Activity_Id");
						intent.putExtra("Activity_Id", Act_Id);
						ActivityCenter.this.startActivity(intent);
					} else {
						go_login();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * @类名：ViewHolder
	 * @描述：适配器中的对象
	 */
	private class ViewHolder {
		private TextView venuetime;
		private TextView venue_name;
		private TextView num, stime, etime, goldnum, state;
		private ImageView xianshi, venuephoto;
		private LinearLayout actityid;
	}
}
