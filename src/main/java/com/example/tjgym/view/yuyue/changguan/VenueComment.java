/*
 * Shows one venue's comments a page at a time, filtered as all, good or bad, and opens the compose
 * screen. Every load starts a MyThreadData runnable. It builds a GET query from Facility_ID,
 * PageNo and Type and enqueues it on the shared Volley queue. The response listener turns the JSON
 * array into maps, appends them to listItems2 and posts a code to hand. Code 1 builds a new
 * VcAdapter, code 2 shows the retryable empty view and code 3 only notifies the existing adapter,
 * so PageNo and Type must be set before each runnable starts.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明：场馆(评论界面)
 */
@SuppressLint({"InlinedApi", "HandlerLeak"})
public class VenueComment extends Activity implements IXListViewListener,
		OnClickListener {

	private XListView mXlist;
	// Used only to delay refresh and load-more by 2000 ms; it does not handle result codes.
	private Handler mHandler;
	private TextView rcomment, com_all, com_bad, com_good, ComNum;
	private String str;

	// Counts taken from the intent and appended to the good and bad filter labels.
	private String Good, Bad;

	private View v;

	/**
	 * 标记为0表示转入界面是全部评论
	 */
	private int PageNo, Type;

	private ArrayList<String> items = new ArrayList<String>();
	// Holds the rows of every loaded page. Each response appends to it, and the adapter reads this
	// same list, so paging accumulates rows; it is cleared only when page 1 is reloaded.
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listItems_grid = new ArrayList<Map<String, Object>>();
	private int[] photo = { R.drawable.face, R.drawable.u98 };

	// Receives the result codes posted from MyThreadData's listeners; the switch in initView
	// explains each code.
	private Handler hand;
	// 数据适配器
	private VcAdapter VcAdapter;

	// Reassigned to a fresh HashMap for every parsed row, so each entry in listItems2 is a
	// distinct map.
	private Map<String, Object> list;

	private String Facility_ID, Facility_ComNum;
	// type
	private String daodianTime;
	// 报名id
	private String RegId;

	private RequestQueue mRequestQueue;

	private ProgressDialog dialog = null;
	private TextView nodata;
	private CustomProgressDialog progressLoading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_comment_center);

		// Must exist before initView runs, because initView starts the first load.
		mRequestQueue = Volley.newRequestQueue(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	private void initView() {
		// 进度条加载
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在加载,请稍后...");
		dialog.setCancelable(false);

		// Shown at once and dismissed only by code 1 or 2, so a first load must end in one of
		// those.
		progressLoading = CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(false);
		progressLoading.show();

		// 返回按钮
		ImageButton btn_back = (ImageButton) findViewById(R.id.go_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The first load is page 1 of all comments (Type 0).
		PageNo = 1;
		Type = 0;
		Facility_ID = getIntent().getStringExtra("Facility_ID");
		Facility_ComNum = getIntent().getStringExtra("Facility_ComNum");
		Good = getIntent().getStringExtra("Facility_GComNum");
		Bad = getIntent().getStringExtra("Facility_BComNum");
		// The intent's "Type" extra is kept in daodianTime and only forwarded to the compose
		// screen; the request's Type field is the filter instead.
		daodianTime = getIntent().getStringExtra("Type");
		RegId = getIntent().getStringExtra("RegId");

		rcomment = (TextView) findViewById(R.id.rcomment);
		rcomment.setOnClickListener(this);
		str = "all";
		mXlist = (XListView) findViewById(R.id.list);
		// Only pull-up load-more is enabled here.
		mXlist.setPullLoadEnable(true);
		mXlist.setPullRefreshEnable(false);
		mXlist.setXListViewListener(this);

		// ListView 头部
		ComNum = (TextView) findViewById(R.id.ComNum);
		com_all = (TextView) findViewById(R.id.com_all);
		com_good = (TextView) findViewById(R.id.com_good);
		com_bad = (TextView) findViewById(R.id.com_bad);

		// 统一头部数据
		ComNum.setText(Facility_ComNum);
		// With a Good extra of "12" the label reads 好评12.
		String strGood = "好评" + Good;
		com_good.setText(strGood);
		String strBad = "差评" + Bad;
		com_bad.setText(strBad);

		mHandler = new Handler();
		com_all.setOnClickListener(this);
		com_good.setOnClickListener(this);
		com_bad.setOnClickListener(this);

		nodata = (TextView) findViewById(R.id.nodata);

		// The load starts before hand is assigned below. The Volley listener runs later on the
		// main thread, after initView has returned, so hand is set by then.
		new Thread(new MyThreadData()).start();

		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 1 means the first page has rows, code 2 means the first page is empty or
				// failed, and code 3 means a later page finished.
				switch (msg.what) {
					case 1:
						progressLoading.dismiss();
						nodata.setVisibility(View.GONE);
						mXlist.setVisibility(View.VISIBLE);
						VcAdapter = new VcAdapter(VenueComment.this, listItems2);
						mXlist.setAdapter(VcAdapter);
						break;
					case 2:
						progressLoading.dismiss();
						nodata.setVisibility(View.VISIBLE);
						// A tap on the empty view retries with the current PageNo and Type and
						// does not clear listItems2.
						nodata.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new Thread(new MyThreadData()).start();
							}
						});
						mXlist.setVisibility(View.GONE);
						break;
					case 3:
						// Depends on an earlier code 1 having created VcAdapter; the new rows are
						// already in listItems2.
						VcAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		};
	}

	// Ends the list's header and footer loading state. The callers run it right after starting a
	// load, not when the load finishes.
	private void onLoad() {
		mXlist.stopRefresh();
		mXlist.stopLoadMore();
		mXlist.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 2000 ms, resets to page 1, clears the rows and reloads with the current Type.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PageNo = 1;
				listItems2.clear();
				new Thread(new MyThreadData()).start();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After 2000 ms, advances PageNo and loads. Because PageNo > 1, the response sends code 3,
		// so the rows are appended. An empty page also sends 3, and PageNo stays advanced.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PageNo = PageNo + 1;
				new Thread(new MyThreadData()).start();
				onLoad();
			}
		}, 2000);
	}

	// Caches each row's child views on the recycled convertView's tag, so findViewById runs once
	// per inflated row.
	public class ViewHolder {
		private TextView friend_venue;
		private CircularImage cover_user_photo;
		private TextView friend_name;
		private TextView friend_time;
		private TextView comtitle;
		private TextView comment_state;
		private TextView evaluate;
		private TextView content;
		private LinearLayout pinglun;
	}

	// 适配器
	private class VcAdapter extends BaseAdapter {
		/**
		 * The same list object passed in, which is listItems2, so appends made elsewhere appear
		 * after notifyDataSetChanged.
		 */
		private List<Map<String, Object>> listItems;
		private Context mContext;

		public VcAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.listItems = data;
		}

		@Override
		public int getCount() {
			return listItems.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_venue_commet, null);
				holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
				holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
				holder.friend_time = (TextView) convertView.findViewById(R.id.friend_time);
				holder.comment_state = (TextView) convertView.findViewById(R.id.comment_state);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
				holder.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/*
			 * 设置相应的值
			 */

			// 头像地址加时间戳参数，避免使用缓存的旧头像
			String times = "?" + String.valueOf(System.currentTimeMillis());
			ImageLoader.getInstance().displayImage((String) listItems.get(position).get("Com_UserHeadImg") + times, holder.cover_user_photo);
			holder.friend_name.setText((String) listItems.get(position).get("Com_UserName"));
			holder.friend_time.setText((String) listItems.get(position).get("Com_SendDate"));

			// "1" shows (好评) and "2" shows (差评). Any other value shows empty text, and a recycled
			// view keeps its previous color.
			String Type = (String) listItems.get(position).get("Com_Type");
			String TypeStr = "";
			if (Type.equals("1")) {
				TypeStr = "(好评)";
				holder.comment_state.setTextColor(Color.parseColor("#ec6778"));
			} else if (Type.equals("2")) {
				TypeStr = "(差评)";
				holder.comment_state.setTextColor(Color.parseColor("#a7adad"));
			}
			holder.comment_state.setText(TypeStr);
			holder.content.setText((String) listItems.get(position).get("Com_Content"));

			return convertView;
		}

	}

	// rcomment opens the compose screen with the venue id, the intent Type and RegId. Each filter
	// button resets to page 1 with Type 0, 1 or 2, clears the rows, shows the loader, starts a
	// load, and highlights itself while the other two revert.
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rcomment:
				Intent intent = new Intent(VenueComment.this, VenueReleaseComment.class);
				intent.putExtra("Facility_ID", Facility_ID);
				intent.putExtra("Type", daodianTime);
				intent.putExtra("RegId", RegId);
				startActivity(intent);
				break;

			case R.id.com_all:
				progressLoading.show();
				listItems2.clear();
				PageNo = 1;
				Type = 0;
				new Thread(new MyThreadData()).start();
				com_all.setBackgroundResource(R.drawable.u60);
				com_all.setTextColor(Color.parseColor("#FFFFFF"));
				com_good.setBackgroundResource(R.drawable.u53);
				com_good.setTextColor(Color.parseColor("#31C37C"));
				com_bad.setBackgroundResource(R.drawable.u53);
				com_bad.setTextColor(Color.parseColor("#31C37C"));

				break;

			case R.id.com_good:
				progressLoading.show();
				listItems2.clear();
				PageNo = 1;
				Type = 1;
				new Thread(new MyThreadData()).start();
				com_good.setBackgroundResource(R.drawable.u60);
				com_good.setTextColor(Color.parseColor("#FFFFFF"));
				com_all.setBackgroundResource(R.drawable.u53);
				com_all.setTextColor(Color.parseColor("#31C37C"));
				com_bad.setBackgroundResource(R.drawable.u53);
				com_bad.setTextColor(Color.parseColor("#31C37C"));
				break;

			case R.id.com_bad:
				progressLoading.show();
				listItems2.clear();
				PageNo = 1;
				Type = 2;
				new Thread(new MyThreadData()).start();
				com_bad.setBackgroundResource(R.drawable.u60);
				com_bad.setTextColor(Color.parseColor("#FFFFFF"));
				com_good.setBackgroundResource(R.drawable.u53);
				com_good.setTextColor(Color.parseColor("#31C37C"));
				com_all.setBackgroundResource(R.drawable.u53);
				com_all.setTextColor(Color.parseColor("#31C37C"));
				break;
		}

	}

	// The thread only builds the URL and enqueues the request; Volley does the network work and
	// calls the listeners on the main thread. PageNo and Type are read when run executes, which is
	// why callers set them before starting the thread.
	public class MyThreadData implements Runnable {
		public void run() {
			String strUrl = "http://gym-server.example/index.php?g=home&m=gym&a=comment" + "&Id="
					+ Facility_ID + "&PageNo=" + PageNo + "&Type=" + Type;

			StringRequest stringRequest = new StringRequest(strUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The response must be a JSON array of comment objects; a missing key
							// throws JSONException.
							try {
								Message msg = new Message();
								JSONArray arr = new JSONArray(response);// json格式保存服务器数据
								if (arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject jObject = (JSONObject) arr.get(i);// 第i条数据
										list = new HashMap<String, Object>();
										list.put("Id", jObject.getString("Id"));
										list.put("Com_UserHeadImg", jObject.getString("Com_UserHeadImg"));
										list.put("Com_UserName", jObject.getString("Com_UserName"));
										list.put("Com_Type", jObject.getString("Com_Type"));
										list.put("Com_SendDate", jObject.getString("Com_SendDate"));
										list.put("Com_Content", jObject.getString("Com_Content"));
										list.put("Com_Commentary", jObject.getString("Com_Commentary"));
										listItems2.add(list);
										// Set to 1 once at least one row has been added.
										msg.what = 1;
									}
								} else {
									msg.what = 2;
								}
								// Any page after the first overrides this with 3, even when empty,
								// so later pages never rebuild the adapter or show nodata.
								if (PageNo > 1) {
									msg.what = 3;
								}
								hand.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse error maps to 3 on later pages and to 2 on the first.
								// Rows added before the failing element stay in listItems2.
								hand.sendEmptyMessage(PageNo > 1 ? 3 : 2);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", "失败StringRequest");
					// A network failure uses the same mapping as a parse error.
					hand.sendEmptyMessage(PageNo > 1 ? 3 : 2);
				}
			});
			mRequestQueue.add(stringRequest);
		}
	}
}
