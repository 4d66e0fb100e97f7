/*
 * Loads and lists the current user's football-pitch reservations. onCreate reads the user id from
 * the local user store, sets the title and calls initView, which wires the back button, shows a
 * masked HUD and calls getData. getData sends an OkHttp GET whose callback runs on a worker
 * thread. That callback parses the JSON array into maps appended to listItems2, then posts to the
 * main-looper handler to dismiss the HUD and attach Myadpater. Myadpater renders each map into a
 * row whose views are cached in a ViewHolder.
 */
package com.example.tjgym.view.yuyue.football;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.widget.SVProgressHUD;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballDingdan extends Activity{

	
	
	/**
	 * Stays null until a non-empty response arrives; it is created on the main thread inside the
	 * posted Runnable.
	 */
	private Myadpater myadpater;
	private ListView lv;
	private RequestQueue mRequestQueue;
	/**
	 * Filled on the OkHttp worker thread and then handed to the adapter on the main thread, which
	 * keeps the same reference. getData only appends and never clears, so each further call adds
	 * its rows after the existing ones.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private CustomProgressDialog progressLoading = null;
	/**
	 * Bound to the main looper so code running in OkHttp callbacks can touch views and show toasts
	 * through post.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private String UserID;
	/**
	 * Reassigned to a fresh HashMap for every array element, so each row in listItems2 is its own
	 * map.
	 */
	private Map<String, Object> item;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footballfingdan);
		//网络请求队列
		mRequestQueue = Volley.newRequestQueue(this);
		//获取用户id
		UserService service1 = new UserDao(this);
		String[] selectionArgs = { "1" };
		Map<String, String> user = service1.vewUser(selectionArgs);
		// If the stored map has no UserID entry, this is null and the request URL ends in the text
		// null.
		UserID = (String) user.get("UserID");
		
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("我的足球场预约");
		
		initView();
		
		
	}
	public void initView(){
		lv = (ListView) findViewById(R.id.lv);
		
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FootballDingdan.this.finish();
				
			}
		});
		
		// The failure, empty-result and success branches of getData each dismiss this HUD on the
		// main thread.
		SVProgressHUD.showWithMaskType(this,
				SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
		SVProgressHUD.show(this);
		
		getData();
		
		
	}
	public void getData(){
		// UserID is concatenated as is, with no URL encoding.
		String strUrl = "http://booking.example/index.php?g=home&m=foot&a=myfoot&user_id="+UserID;
		
		// 开启子线程异步网络请求 *******************************
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(strUrl).build();
		Call call = okHttpClient.newCall(request);
		// enqueue returns at once; both callbacks run off the main thread, which is why every UI
		// step below goes through handler.post.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				System.out.println("------>" + arg0.toString());
				handler.post(new Runnable() {
					public void run() {
						SVProgressHUD.dismiss(FootballDingdan.this);
						Toast.makeText(FootballDingdan.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			@Override
			public void onResponse(Response response) throws IOException {
				// The body can be read only once, so the whole text is kept in returndata for both
				// the empty check and parsing.
				String returndata = response.body().string();
				System.out.println("======>" + returndata);
				try {
					// Only the exact text [] counts as no reservations. A body such as [ ] with
					// spaces is parsed instead, giving zero rows and an empty list without the
					// toast.
					if (returndata.equals("[]")) {
						handler.post(new Runnable() {
							public void run() {
								// 停止刷新
								SVProgressHUD.dismiss(FootballDingdan.this);
								Toast.makeText(FootballDingdan.this, "对不起，您还没有预约场地", Toast.LENGTH_SHORT)
										.show();
							}
						});
					} else {
						// getString throws JSONException when a key is missing, which ends the
						// loop. Rows added before that stay in listItems2, but no adapter is
						// attached.
						JSONArray jsonArray = new JSONArray(returndata);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							item = new HashMap<String, Object>();
							
							item.put("Reservation_Id",
									jsonObject.getString("Reservation_Id"));
							item.put("Reservation_Time",
									jsonObject.getString("Reservation_Time"));
							item.put("Reservation_Date",
									jsonObject.getString("Reservation_Date"));
							item.put("Reservation_Changci",
									jsonObject.getString("Reservation_Changci"));
							item.put("Reservation_Price",
									jsonObject.getString("Reservation_Price"));
							item.put("Reservation_State",
									jsonObject.getString("Reservation_State"));
							
							item.put("Reservation_ClubName",
									jsonObject.getString("Reservation_ClubName"));
							item.put("Reservation_ClubImg",
									jsonObject.getString("Reservation_ClubImg"));
							item.put("Reservation_ClubAddress",
									jsonObject.getString("Reservation_ClubAddress"));
							item.put("Reservation_ClubTel",
									jsonObject.getString("Reservation_ClubTel"));
							
							listItems2.add(item);
						}
						
						

						handler.post(new Runnable() {
							public void run() {
								SVProgressHUD.dismiss(FootballDingdan.this);
								// The adapter holds listItems2 by reference rather than a copy, so
								// later changes to the list show up on the next layout pass.
								myadpater = new Myadpater(FootballDingdan.this, listItems2);
								lv.setAdapter(myadpater);
							}
						});
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}

				
			}
		});
	}

	public class ViewHolder {
		private TextView venen_state;
		private ImageView foot_picture;
		private TextView foot_name;
		private TextView foot_price;
		private TextView foot_date;
		private TextView foot_changci;
		
	}

	public class Myadpater extends BaseAdapter {

		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer;
		private Context mContext;

		public Myadpater(Context context, List<Map<String, Object>> data) {

			this.mContext = context;
			this.listItems = data;
			this.listContainer = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			
			ViewHolder viewHolder = null;
			
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups run only once per inflated row.
			if(convertView == null){
				viewHolder = new ViewHolder();

				convertView = listContainer.inflate(R.layout.item_zuqiuyuyue, null);

				viewHolder.foot_name = ((TextView) convertView.findViewById(R.id.foot_name));
				viewHolder.foot_price = ((TextView) convertView.findViewById(R.id.foot_price));
				viewHolder.foot_date = ((TextView) convertView.findViewById(R.id.foot_date));
				viewHolder.foot_changci = ((TextView) convertView.findViewById(R.id.foot_changci));
				viewHolder.foot_picture = ((ImageView) convertView.findViewById(R.id.foot_picture));
				viewHolder.venen_state = (TextView) convertView.findViewById(R.id.venue_state);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//订单的状态
			String state = listItems.get(position).get("Reservation_State").toString();
			// Only the values 0 to 3 set text. Any other value leaves the text a recycled row last
			// showed.
			if (state.equals("0")) {
				viewHolder.venen_state.setText("待商家确认");
			} else if (state.equals("1")) {
				viewHolder.venen_state.setText("商家已确认");

			} else if (state.equals("2")) {
				viewHolder.venen_state.setText("已使用");
			} else if (state.equals("3")) {
				viewHolder.venen_state.setText("用户已取消订单");
			}
			
			//时间
			String reservation_Date = listItems.get(position).get("Reservation_Date").toString();
			// Assumes at least six characters: positions 0–3 give the year, 4–5 the month and the
			// last two the day. With eight digits that yields yyyy-MM-dd, and shorter input throws
			// StringIndexOutOfBoundsException.
			String year = reservation_Date.substring(0, 4);
			String month = reservation_Date.substring(4, 6);
			String allday = reservation_Date.substring(reservation_Date.length()-2, reservation_Date.length());
			
			
			viewHolder.foot_name.setText("场馆: "+listItems.get(position).get("Reservation_ClubName").toString());
			viewHolder.foot_price.setText("价格：¥"+listItems.get(position).get("Reservation_Price").toString());
			viewHolder.foot_date.setText("日期："+year+"-"+month+"-"+allday);
			// Shows the session number and its time, e.g. Changci 3 and Time 18:00-20:00 give
			// 第3场(18:00-20:00).
			viewHolder.foot_changci.setText("场次：第"+listItems.get(position).get("Reservation_Changci").toString()+"场("+listItems.get(position).get("Reservation_Time").toString()+")");
			
			// Picasso loads asynchronously and retargets the request when a recycled ImageView
			// gets a new URL.
			Picasso.with(FootballDingdan.this)
			.load(listItems.get(position).get("Reservation_ClubImg").toString())
			.into(viewHolder.foot_picture);
			
			
			
			return convertView;
		}

	}

}
