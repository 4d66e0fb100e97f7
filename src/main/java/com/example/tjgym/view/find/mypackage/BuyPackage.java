/*
 * Shows a pageable list of purchasable packages for the user's saved city and sends taps on to
 * purchase screens. onCreate reads the user ID from the local user store and the city from
 * preferences; initView then shows a loading dialog and starts a thread that calls inData, which
 * queues a Volley request whose listener parses rows into listItems. One second later the thread
 * posts message 1 to HandlerList, which binds MyAdapter to that list. Pull-to-refresh and
 * load-more reuse inData, with PageNo reset or incremented. listItems, PageNo and mAdapter are
 * shared by the UI thread, the worker threads and the Volley callback.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyPackage extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Set to the running activity in onCreate so it can be reached statically; it stays null until
	 * then.
	 */
	public static BuyPackage instance = null;

	private SharedPreferences editor;
	private LoadingDialog dialog;

	private String pack_title = "";

	/**
	 * Holds the row currently being parsed; a fresh HashMap is created for every package, so each
	 * added row is a distinct map.
	 */
	private Map<String, Object> item;

	/**
	 * Rows shown by the list, each a map of one package's string fields. It becomes null when page
	 * 1 returns no packages, and the handler treats that as no data.
	 */
	private List<Map<String, Object>> listItems;

	/**
	 * One-based page number sent to the server; onRefresh resets it to 1 and onLoadMore increments
	 * it before each request.
	 */
	private int PageNo = 1;

	private Handler HandlerList;

	private XListView listview;

	private RequestQueue mRequestQueue;

	private MyAdapter mAdapter;

	private Handler mHandler;

	/**
	 * buy() branches on this value; with the initial empty string it falls through to the
	 * choose-a-package toast.
	 */
	private String T_Id = "";
	private String T_Name;
	private String T_Money;
	private String T_Content;
	private String T_Img;
	private String T_UseState;

	private MyApplication myApplication;
	private String userID;

	private TextView package_rule;

	private Button button_duihuan;
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_package);
		myApplication = (MyApplication) getApplication();

		UserService service1 = new UserDao(BuyPackage.this);
		String[] selectionArgs1 = {"1"};
		// Reads the UserID column of the local user record selected with argument "1"; this ID
		// goes into every list request and into the member-exchange intent.
		userID = (String) service1.vewUser(selectionArgs1).get( "UserID");

		mRequestQueue = Volley.newRequestQueue(this);
		
		package_rule = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tag, null).findViewById(R.id.package_rule);

		Button btn = (Button) findViewById(R.id.but_buy);
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		listview = (XListView) findViewById(R.id.buypack);
		btn.setOnClickListener(this);
		go_back.setOnClickListener(this);
		top_title.setText(R.string.title_buyPackage);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		instance = this;

		// MODE is 0, the same value as Context.MODE_PRIVATE.
		editor = this.getSharedPreferences("city_list", MODE);

		city_name = editor.getString("city_name", "");

		// getString returns "" both for a missing key and for an empty saved value, so either case
		// falls back to 天津.
		if (editor.getString("city_name", "").equals("") || editor.getString("city_name", "") == null) {
			city_name = "天津";

		} else {
			city_name = editor.getString("city_name", "");// 已保存的分馆城市名称
		}
		initView();
	}
	
	public static int MODE = 0;
	public String city_name = "天津";// 当前分馆城市名称

	

	@SuppressLint("HandlerLeak")
	private void initView() {
		
		button_duihuan = (Button) findViewById(R.id.btn_huiyuanduihuan_buy);
		button_duihuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				huiyuanduihuan();
			}
		});

		// The user cannot dismiss this dialog; only handler message 1 closes it, once the first
		// page is bound.
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCancelable(false); // 设置点击不会取消
		dialog.setCanceledOnTouchOutside(false); // 设置点击屏幕不会取消
		dialog.show();

		listItems = new ArrayList<Map<String, Object>>();
		listview.setXListViewListener(this);
		// Enables the footer, so scrolling to the bottom triggers onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();

		// inData only queues the request and returns at once. The one-second sleep is what gives
		// the response time to fill listItems before message 1 binds the adapter; a slower
		// response shows up later through notifyDataSetChanged in the listener.
		new Thread() {
			public void run() {

				inData();

				Message msg = new Message();
				msg.what = 1;
				try {
					// 延时1000ms后刷新列表
					Thread.sleep(1000);
					HandlerList.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();

		HandlerList = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 comes from the first load in initView, and what 2 from onLoadMore.
				switch (msg.what) {
				case 1:

					dialog.dismiss();

					// listItems is null only when page 1 returned no packages.
					if (listItems != null) {
						mAdapter = new MyAdapter(BuyPackage.this, listItems);
						listview.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
					}

					break;
				case 2:
					mAdapter.notifyDataSetChanged();
					onLoad();

					break;
				default:
					break;
				}
			};

		};

		// list选项条接口
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Click positions run one ahead of listItems indices, so position 1 opens row 0.
				int i = position - 1;

				String show = (String) listItems.get(i).get("T_show");

				Intent intent = new Intent(BuyPackage.this, BuyInfoTwo.class);
				intent.putExtra("T_Id", (String) listItems.get(i).get("T_Id"));
				intent.putExtra("T_Name", (String) listItems.get(i).get("T_Name"));
				intent.putExtra("T_Img", (String) listItems.get(i).get("T_Img"));
				intent.putExtra("T_Money", (String) listItems.get(i).get("T_Money"));
				intent.putExtra("T_show", (String) listItems.get(i).get("T_show"));
				intent.putExtra("T_a", (String) listItems.get(i).get("T_a"));
				intent.putExtra("positons", "" + i);
				intent.putExtra("T_UseState", (String) listItems.get(i).get("T_UseState"));
				intent.putExtra("url_string", (String) listItems.get(i).get("url_string"));
				intent.putExtra("from_act", "package");
				// T_show "0" opens BuyInfoTwo with stata "3" and "1" opens it with stata "1"; any
				// other value opens nothing.
				if (show.equals("0")) {
					intent.putExtra("stata", "3");
					startActivity(intent);
				} else if (show.equals("1")) {
					intent.putExtra("stata", "1");
					startActivity(intent);
				}
			}
		});
	}
	

	/**
	 * 跳转到会员兑换界面
	 */
	protected void huiyuanduihuan() {
		
		// Passes the locally stored user ID under the key "UserId".
		Intent intent_huiyuanduihuan = new Intent(this,HuiYuanDH.class);
		
		intent_huiyuanduihuan.putExtra("UserId", userID);
		
		startActivity(intent_huiyuanduihuan);
	}

	/**
	 * 套餐数据
	 */
	private void inData() {

		String urls;

		// The city name may be non-ASCII, so it is URL-encoded; the single-argument encode uses
		// the platform default charset.
		urls = "http://gym-api.example/index.php?g=home&m=combo&a=cate_new&city=" + URLEncoder.encode(city_name)
				+ "&user_id=" + userID + "&PageNo=" + PageNo;

		StringRequest stringRequest = new StringRequest(urls, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);

					// Expects a JSON array whose first object carries T_Directions text and a
					// T_PackageArray of package objects. Any missing key throws JSONException,
					// which is logged and drops the rest of that page.
					JSONArray jsonArray = new JSONArray(response);

					// 描述文字
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);

					pack_title = jsonObject.getString("T_Directions");
					 
					JSONArray JsonArr1 = jsonObject.getJSONArray("T_PackageArray");

					if (JsonArr1.length() > 0) {

						for (int i = 0; i < JsonArr1.length(); i++) {
							item = new HashMap<String, Object>();
							JSONObject job = (JSONObject) JsonArr1.get(i);

							// Every row keeps the whole raw response string, which is forwarded to
							// BuyInfoTwo as url_string.
							item.put("url_string", response);

							item.put("T_Id", job.getString("T_Id"));
							item.put("T_Type", job.getString("T_Type"));
							item.put("T_Name", job.getString("T_Name"));
							item.put("T_Img", job.getString("T_Img"));
							item.put("T_Money", job.getString("T_Money"));
							item.put("T_a", job.getString("T_a"));
							item.put("T_down", job.getString("T_down"));
							item.put("T_UseState", job.getString("T_UseState"));
							item.put("T_Time", job.getString("T_Time"));
							item.put("T_Use", job.getString("T_Use"));
							item.put("T_show", job.getString("T_show"));
							item.put("T_Info", job.getString("T_Info"));

							String T_yifen = (String) job.get("T_yifen");
							// Packages whose T_yifen parses to 1 are skipped; values such as "0"
							// or "2" are added.
							if (Integer.parseInt(T_yifen) != 1) {
								listItems.add(item);
							}
						}
					} else if (PageNo == 1) {
						listItems = null;
					}

					// Rows are appended to the same list the bound adapter holds, so notifying it
					// redraws them when the response arrives after binding.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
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

	/**
	 * Turns a Unix time in seconds into a "yyyy-MM-dd " string that ends with a space. Appending
	 * "000" converts seconds to milliseconds, so "1000" becomes 1000000 ms. Non-numeric input
	 * throws NumberFormatException.
	 */
	public String TimeStamp2Date1(String timeString) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd ");

		String sd2 = sdf2.format(new Date(Long.parseLong(timeString + "000")));
		return sd2;
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.but_buy:
			buy();
			break;
		default:
			break;
		}
	}

	private void buy() {
		// "12" is tested before "6", so an ID that contains both, such as "126", opens BuyInfo.
		if (T_Id != "" && T_Id.contains("12")) {
			Intent intent = new Intent(BuyPackage.this, BuyInfo.class);
			intent.putExtra("T_Id", T_Id);
			intent.putExtra("T_Name", T_Name);
			intent.putExtra("T_Img", T_Img);
			intent.putExtra("T_Money", T_Money);
			intent.putExtra("T_UseState", T_UseState);
			intent.putExtra("from_act", "package");
			startActivity(intent);

		} else if (T_Id != "" && T_Id.contains("6")) {
			Intent intent = new Intent(BuyPackage.this, BuyInfoTwo.class);
			intent.putExtra("T_Id", T_Id);
			intent.putExtra("T_Name", T_Name);
			intent.putExtra("T_Img", T_Img);
			intent.putExtra("T_Money", T_Money);
			intent.putExtra("T_UseState", T_UseState);
			intent.putExtra("from_act", "package");
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "请选择套餐", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one is running.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {

		// Runs on the main thread after one second. It clears the shared list, resets to page 1
		// and queues a new request. The new adapter starts empty and fills when the response
		// listener notifies it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (listItems != null) {
					listItems.clear();
				} else {
					// Recreates the list when page 1 had returned nothing and left it null.
					listItems = new ArrayList<Map<String, Object>>();
				}

				PageNo = 1;

				inData();

				mAdapter = new MyAdapter(BuyPackage.this, listItems);
				listview.setAdapter(mAdapter);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {

		// Increments the page and queues its request. After one second it sends message 2, so the
		// handler notifies the adapter and onLoad stops the footer.
		new Thread() {

			public void run() {

				PageNo = PageNo + 1;

				inData();

				Message msg = new Message();
				msg.what = 2;
				try {
					// 延时1000ms后刷新列表
					Thread.sleep(1000);
					HandlerList.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();

	}

	// 查询界面数据适配
	public class MyAdapter extends BaseAdapter {

		/**
		 * This is the same list object as the activity's listItems at construction, so rows that
		 * inData appends later appear here too.
		 */
		private List<Map<String, Object>> listItems;

		private LayoutInflater listContainer;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			listItems = data;
			listContainer = LayoutInflater.from(context);

			// Adds one false flag per row present at construction; rows appended later get no
			// flag.
			for (int i = 0; i < data.size(); i++) {
				mchecked.add(false);
			}
		}

		private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		private List<Boolean> mchecked = new ArrayList<Boolean>();

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@SuppressLint({ "InflateParams", "CutPasteId" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Each row view is inflated once, and its child views are cached in a ViewHolder
			// stored as the tag; recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = listContainer.inflate(R.layout.item_package_info, null);

				
				holder.text_xiugai = (TextView) convertView.findViewById(R.id.text_xiugai);
				holder.package_class = (TextView) convertView.findViewById(R.id.package_class);
				holder.package_money = (TextView) convertView.findViewById(R.id.package_money);
				holder.package_img = (ImageView) convertView.findViewById(R.id.package_img);
				holder.package_choice = (RadioButton) convertView.findViewById(R.id.package_choice);
				holder.package_info = (TextView) convertView.findViewById(R.id.package_info);
				holder.package_time = (TextView) convertView.findViewById(R.id.package_time);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			listItems.get(position).get("T_Id").toString();

			String state = "使用有效期：" + listItems.get(position).get("T_UseState") + "天";
			
			Log.e("state",""+listItems.get(position).get("T_UseState"));
			
			holder.package_time.setText(state);
			
			

			// 套餐类型
			String type = (String) listItems.get(position).get("T_Type");
			String T_Name_str = "";
			// T_Type "0", "1" and "2" each put a bracketed label before the name; any other type
			// leaves the title empty.
			if (type.equals("0")) {
				T_Name_str = " " + "【优选】 " + (String) listItems.get(position).get("T_Name");
			} else if (type.equals("1")) {
				T_Name_str = " " + "【精选】 " + (String) listItems.get(position).get("T_Name");
			}else if (type.equals("2")) {
				T_Name_str = " " + "【VIP】 " + (String) listItems.get(position).get("T_Name");
			}
			holder.package_class.setText(T_Name_str);

			// T_show "0" hides the price. "1" shows T_Money and, when T_down is not "0", also
			// shows T_down struck through, so T_down "199" renders as a crossed-out ¥199.
			if (listItems.get(position).get("T_show").equals("0")) {
				
				holder.package_money.setText("");
				holder.text_xiugai.setVisibility(View.GONE);
				
			}else if (listItems.get(position).get("T_show").equals("1")) {
				
				if(!listItems.get(position).get("T_down").toString().equals("0")){
					
					String xiugaijia = "¥"+listItems.get(position).get("T_down").toString();
					SpannableString sp = new SpannableString(xiugaijia);
					sp.setSpan(new StrikethroughSpan(),0,xiugaijia.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置删除线
					
					holder.text_xiugai.setText(sp);
					holder.text_xiugai.setVisibility(View.VISIBLE);
				}else{
					holder.text_xiugai.setVisibility(View.GONE);
				}
				
				
				holder.package_money.setText("¥"+listItems.get(position).get("T_Money"));
					
				
			}
			
			ImageLoader.getInstance().displayImage((String) listItems.get(position).get("T_Img"), holder.package_img);
			
            String user_infor = (String) listItems.get(position).get("T_Use");
			
			holder.package_info.setText(""+user_infor);
			
			// The selection button is always hidden in this list.
			holder.package_choice.setVisibility(View.GONE);
			
			return convertView;
		}

		/**
		 * Holds the child views of one row so getView does not repeat findViewById on recycled
		 * views.
		 */
		public final class ViewHolder {
			public TextView text_xiugai;
			public TextView package_class;
			public TextView package_money;
			public TextView package_time;
			public ImageView package_img;
			public RadioButton package_choice;
			public TextView package_info;
		}
	}
}
