/*
 * Lists nearby indoor football venues and opens a booking screen for a chosen one. initView shows
 * a loading dialog and reads the last known location into self_weidu/self_jindu. It then starts a
 * thread that runs GetDataFootball, which queues a Volley request carrying those coordinates. The
 * parsed rows go into listItems2, and message 291 makes handleFootball attach FootballAdapter.
 * Every message handleFootball gets starts a one-second timer that makes mHandlers close the
 * dialog. Each row's booking button passes the venue's id, name and reservation value to
 * Football_detile.
 */
package com.example.tjgym.view.yuyue.football;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.util.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballRoom extends Activity {
	// 请求队列
	private RequestQueue mRequestQueue;
	/**
	 * Reassigned to a new map for every array element; its name aside, it holds a single venue
	 * row.
	 */
	private Map<String, Object> list;
	private CustomProgressDialog progressLoading = null;
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	
	private ListView list_football;
	private FootballAdapter footballAdapter;
	private Handler handleFootball;
	private LoadingDialog dialog;
	private Handler mHandler;
	// 当前用户的经纬度
	private LocationManager locationManager;
	/**
	 * Stays null when no location is found, and the request URL then carries the text null for
	 * both coordinates.
	 */
	private String self_jindu;
	private String self_weidu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.football_room);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("室内足球");
		
		initView();
		
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FootballRoom.this.finish();
				
			}
		});
	}
	private void getlocation() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setSpeedRequired(false);
		// With enabledOnly true, only enabled providers count, and null means none matches.
		String provider = locationManager.getBestProvider(criteria, true);
		// 没有可用的定位方式时按无定位处理
		Location location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
		gps_loc(location);
	}

	private void gps_loc(Location location) {
		if (location != null) {
			// 获取纬度，经度
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			self_weidu = String.valueOf(latitude).trim();
			self_jindu = String.valueOf(longitude).trim();
		} else {
			// 查找不到用户对应的定位信息
			Toast.makeText(this, "您的gps信号弱或者未开启", Toast.LENGTH_LONG).show();
		}
	}
	
	@SuppressLint("HandlerLeak")
	public void initView(){
		// 网络请求队列
		mRequestQueue = Volley.newRequestQueue(this);
		// The dialog is shown before the location lookup and request, and only mHandlers dismisses
		// it.
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCancelable(true);// 可以用“返回键”取消
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		getlocation();
		mHandler = new Handler();
		list_football = (ListView) findViewById(R.id.list_football);
		// Volley delivers responses on the main thread, which is still running initView here, so
		// handleFootball is assigned before onResponse can use it.
		new Thread(new GetDataFootball()).start();
		
		handleFootball = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each message starts a thread that sleeps one second and then signals mHandlers,
				// so the dialog stays up about a second after the list appears.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

						mHandlers.sendEmptyMessage(1);// 一秒后关闭加载框
					}
				});

				thread.start();
				
				// Only 291 attaches the adapter. A message with what 0, sent when the array is
				// empty, just triggers the delayed dialog close.
				switch (msg.what) {
				case 291:
					
					footballAdapter = new FootballAdapter(FootballRoom.this, listItems2);
					list_football.setAdapter(footballAdapter);
					break;
				
				default:
					break;
				}
				
			}
		};
	}
	/**
	 *  适配器
	 */
	public class FootballAdapter extends BaseAdapter{

		private Context mContext;
		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer;
		
		public FootballAdapter(Context context, List<Map<String, Object>> data){
			this.mContext = context;
			this.listItems = data;
			listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView==null) {
				holder = new ViewHolder();
				
				convertView = listContainer.inflate(R.layout.item_zuqiuliebiao, null);
				
				holder.Xiu_F_Name = (TextView) convertView.findViewById(R.id.venue_name);
				holder.Xiu_F_Address = (TextView) convertView.findViewById(R.id.tv_order_num);
				holder.Xiu_F_distant = (TextView) convertView.findViewById(R.id.distance1);
				holder.Xiu_F_Img = (ImageView) convertView.findViewById(R.id.facility_Img);
				holder.fbooking =  (FrameLayout) convertView.findViewById(R.id.fbooking);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// String concatenation turns a missing value into the text null instead of throwing.
			holder.Xiu_F_Name.setText(""+listItems.get(position).get("Xiu_F_Name"));
			holder.Xiu_F_Address.setText(""+listItems.get(position).get("Xiu_F_Address"));
			
			// Stored from getDouble, so the cast holds. Values above 500 show the locating text:
			// 3.2 gives 3.2Km, while 812.0 gives 定位中....
			Double db_distant = (Double) listItems.get(position).get("Xiu_F_distant");
			if (db_distant>500) {
				holder.Xiu_F_distant.setText("定位中...");
			}else {
				holder.Xiu_F_distant.setText(db_distant+"Km");
			}
			
			// The placeholder image shows until the download finishes or fails.
			Picasso.with(FootballRoom.this)
			.load(listItems2.get(position).get("Xiu_F_Img").toString())
			.placeholder(R.drawable.xun_lian77)
			.into(holder.Xiu_F_Img);

			
			//预订
			holder.fbooking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//跳转到排期页面
					Intent intent =new Intent(FootballRoom.this, Football_detile.class);
					Bundle bundle = new Bundle();
					// toString throws on a missing key, but every row gets this key from getString
					// during parsing.
					bundle.putString("Xiu_F_Reservation", listItems.get(position).get("Xiu_F_Reservation").toString());
					bundle.putString("Xiu_F_Id", ""+listItems.get(position).get("Xiu_F_Id"));
					bundle.putString("Xiu_F_Name", ""+listItems.get(position).get("Xiu_F_Name"));
					intent.putExtras(bundle);
					
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		
	}
	
	public class ViewHolder {
		public TextView Xiu_F_Name ;
		public TextView Xiu_F_distant ;
		public TextView Xiu_F_Address ;
		public ImageView Xiu_F_Img ;
		public FrameLayout fbooking; 
	}
	//数据请求
	public class GetDataFootball implements Runnable{
		
		@Override
		public void run() {
			//	开启子线程异步网络请求 *******************************						
			String stringURL = "http://booking.example/index.php?g=home&m=foot&a=foot_list&PageNo=1"+"&User_long="+self_jindu+"&User_lat="+self_weidu;
			// One Message per request run; it is sent at most once, after all rows are parsed.
			final Message message = Message.obtain();
	        StringRequest stringRequest = new StringRequest(stringURL,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                    	try {
	    						JSONArray arr= new JSONArray(response);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject=(JSONObject) arr.get(i);
									list=new HashMap<String, Object>();
									
									list.put("Xiu_F_Id",jsonObject.getString("Xiu_F_Id"));
									list.put("Xiu_F_Name",jsonObject.getString("Xiu_F_Name"));
									list.put("Xiu_F_Content",jsonObject.getString("Xiu_F_Content"));
									list.put("Xiu_F_Address",jsonObject.getString("Xiu_F_Address"));
									list.put("Xiu_F_Img",jsonObject.getString("Xiu_F_Img"));
									list.put("Xiu_F_Longitude",jsonObject.getString("Xiu_F_Longitude"));
									list.put("Xiu_F_Latitude",jsonObject.getString("Xiu_F_Latitude"));
									// org.json's getDouble also accepts numeric strings, so "3.2"
									// and 3.2 both store 3.2. A missing or non-numeric value
									// throws JSONException.
									list.put("Xiu_F_distant",jsonObject.getDouble("Xiu_F_distant"));
									list.put("Xiu_F_Reservation",jsonObject.getString("Xiu_F_Reservation"));
									
									//将单条数据添加到集合里
									listItems2.add(list);
									// Set inside the loop, so an empty array leaves what at 0 and
									// handleFootball attaches no adapter.
									message.what = 291;
								}
								message.obj = listItems2;
								handleFootball.sendMessage(message);
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
	                    	
	                    	
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	// Unlike the success path, this closes the dialog at once, with no
	                    	// one-second delay.
	                    	mHandlers.sendEmptyMessage(1);// 关闭加载框
	                    	Toast.makeText(FootballRoom.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
	                    }
	                });
	        // Add the request to the RequestQueue.
	        
	        

	        mRequestQueue.add(stringRequest);
		}
	
	}
	
	/**
	 * Created during Activity construction on the main thread, so it runs there. Overriding
	 * dispatchMessage makes every message dismiss the dialog whatever its what value, and
	 * handleMessage is never reached.
	 */
	private Handler mHandlers = new Handler() {
		
		public void dispatchMessage(android.os.Message msg) {
		
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			
		};
	};
}
