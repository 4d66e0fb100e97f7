/*
 * Searches venues by keyword and shows the results in an XListView. onCreate builds the image
 * options, reads the city from the "city_list" preferences (falling back to 天津) and calls
 * initView, which creates the UI-thread Handler. A search click clears listItems, URL-encodes the
 * input and starts a thread that queues a Volley request built from the MyApplication coordinates,
 * PageNo, the keyword and the city. The response is parsed into maps that are appended to the
 * shared listItems. A message code tells the Handler to attach a new adapter (1), show the
 * no-result panel (2), refresh the adapter (3) or toast a network error (10). BookingAdapter
 * renders each map and opens VenueInformation on tap.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.widget.SVProgressHUD;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class VenueSearchList extends Activity implements XListView.IXListViewListener, View.OnClickListener {
	
	private EditText et_search_list_edittext;
	private TextView tv_search_list_search;
	private ImageButton search_list_go_back;
	private TextView btn_bespeak_w;
	private RelativeLayout btn_bespeak_p;
	private XListView xlv_venue_search_list;
	private RelativeLayout rl_no_search_result;
	private RequestQueue mRequestQueue;
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	// Holds the SharedPreferences file "city_list", despite the field's name.
	private SharedPreferences editor;									//取出城市信息
	public static int MODE = Activity.MODE_PRIVATE;
	private String Type;
	private String str;
	private String longitude;
	private String latitude;
	private LocationManager locationm;
	private Handler hand;
	private Map<String, Object> map;
	private BookingAdapter nowbook;
	private ProgressDialog dialog = null;
	private DisplayImageOptions options;
	// Page sent as PageNo in the URL. It is set to 1 in initView, and any value above 1 makes the
	// response handler send code 3 instead of 1 or 2.
	private int PageNo;
	// Keyword already URL-encoded with UTF-8, ready to be appended to the query string.
	private String edit_search_content = null;
	private CustomProgressDialog progressLoading = null;
	public String city_name="天津";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		setContentView(R.layout.activity_venue_search_list);
		
		options = new DisplayImageOptions.Builder()
		
		.showStubImage(R.drawable.u88) 
		.showImageForEmptyUri(R.drawable.u88)
		.showImageOnFail(R.drawable.u88)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY).build();
		
		btn_bespeak_p = (RelativeLayout) findViewById(R.id.venuebook);
		
		editor=getSharedPreferences("city_list", MODE);
		city_name = editor.getString("city_name", "");
		// getString is given "" as its default, so a missing key and a stored empty value both end
		// here. For example, with no saved city, city_name becomes 天津.
		if (editor.getString("city_name", "").equals("") || editor.getString("city_name", "")==null) {
			city_name="天津";
		}else {
			city_name = editor.getString("city_name", "");
		}
		
		initView();
	
	}

	//（馆）初始化控件的方法     
	private void initView() {
		// Type "0" is later passed to VenueInformation as the "Id" extra.
		Type="0";
		tv_search_list_search = (TextView) findViewById(R.id.tv_search_list_search);
		et_search_list_edittext = (EditText) findViewById(R.id.et_search_list_edittext);
		search_list_go_back = (ImageButton) findViewById(R.id.search_list_go_back);
		xlv_venue_search_list = (XListView) findViewById(R.id.xlv_venue_search_list);
		rl_no_search_result = (RelativeLayout) findViewById(R.id.rl_no_search_result);
		
		tv_search_list_search.setOnClickListener(this);
		search_list_go_back.setOnClickListener(this);
		
		mRequestQueue = Volley.newRequestQueue(this);
		// Fills only the latitude and longitude fields; the search URL uses MyApplication.jindu
		// and weidu instead.
		getlocation();									//得到经纬度的方法

		PageNo=1;
	
		// Created on the main thread, so handleMessage runs on the UI thread and may touch views.
		// Every handled code dismisses the progress HUD shown by the search click.
		hand=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SVProgressHUD.dismiss(VenueSearchList.this);
					xlv_venue_search_list.setVisibility(View.VISIBLE);
					rl_no_search_result.setVisibility(View.GONE);
					// The new adapter wraps the same listItems list that the response handler
					// appends to.
					nowbook = new BookingAdapter(VenueSearchList.this,listItems);
					xlv_venue_search_list.setAdapter(nowbook);
					break;
				case 2:
					SVProgressHUD.dismiss(VenueSearchList.this);
					rl_no_search_result.setVisibility(View.VISIBLE);
					xlv_venue_search_list.setVisibility(View.GONE);
					break;
				case 3:
					SVProgressHUD.dismiss(VenueSearchList.this);
					// For later pages the rows were appended to the list the adapter already
					// holds, so a notify is enough.
					nowbook.notifyDataSetChanged();
					break;
				case 10:
					SVProgressHUD.dismiss(VenueSearchList.this);
					Toast.makeText(VenueSearchList.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		};
		//设置上拉加载
		xlv_venue_search_list.setPullLoadEnable(true);
		// Pull-to-refresh and load-more gestures call back onRefresh and onLoadMore below.
		xlv_venue_search_list.setXListViewListener(this);
	}
	

	private void getlocation() {
		locationm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// With enabledOnly set to true, getBestProvider returns null when no matching provider is
		// enabled, and the next line treats that case as no location.
		String provider = locationm.getBestProvider(criteria, true);
		// 没有可用的定位提供者时按无定位处理
		Location location = provider != null ? locationm.getLastKnownLocation(provider) : null;
		gps_loc(location);
	}

	private void gps_loc(Location location) {
		if (location != null) {
			latitude = String.valueOf(location.getLatitude()).trim();
			longitude = String.valueOf(location.getLongitude()).trim();
		} else {
			Toast.makeText(this, "您的gps信号弱或者未开启", Toast.LENGTH_LONG).show();
		}
	}
	// Ends both the refresh and the load-more animations and labels the last refresh as 刚刚,
	// whichever gesture triggered it.
	private void onLoad() {

		xlv_venue_search_list.stopRefresh();
		xlv_venue_search_list.stopLoadMore();
		xlv_venue_search_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 2000 ms the shared list is emptied and a fresh adapter is attached. No request is
		// sent here, so a refresh leaves the list empty.
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				listItems.clear();
				nowbook = new BookingAdapter(VenueSearchList.this,listItems);
				xlv_venue_search_list.setAdapter(nowbook);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Only redraws the current rows after 2000 ms. The null check covers a load-more gesture
		// before any search has produced an adapter.
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (nowbook != null) {
					nowbook.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}

	// The thread only builds the request and adds it to the queue; Volley delivers onResponse and
	// onErrorResponse on the main thread.
	public class MyThreadGetSearchList implements Runnable {
		@Override
		public void run() {
			String strUrl = "http://venue-booking.example/index.php?g=home&m=reservation&a=search_new&User_long="+MyApplication.jindu+"&User_lat="+MyApplication.weidu+"&PageNo="+PageNo+"&sousuo="+edit_search_content+"&city="+city_name;	
			Log.e("hehehe", ""+strUrl);
			// One Message is obtained per request and filled by whichever callback fires, so it is
			// sent exactly once.
			final Message msg = Message.obtain();

			MyStringRequest stringRequest = new MyStringRequest(strUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONArray arr = new JSONArray(response);
								Log.e("hehehehe", response);
								// An empty array gives code 2. Each parsed item sets code 1, so
								// any non-empty page ends with 1 unless the PageNo check below
								// overrides it.
								if (arr.length()>0) {
									for (int i = 0; i < arr.length();i++) {
										JSONObject jsonObject = (JSONObject) arr.get(i);
										map = new HashMap<String, Object>();
										map.put("Id", jsonObject.optString("Id"));
										map.put("Facility_Id", jsonObject.optString("Facility_Id"));
										// getInt and getDouble throw JSONException when a key is
										// missing or not numeric. The catch then sends code 2, but
										// the items already added stay in listItems.
										map.put("Facility_Type",jsonObject.getInt("Facility_Type"));
										map.put("Facility_Name",jsonObject.optString("Facility_Name"));

										map.put("Facility_Longitude",jsonObject.getDouble("Facility_Longitude"));
										map.put("Facility_Latitude",jsonObject.getDouble("Facility_Latitude"));
										map.put("Facility_Img",jsonObject.optString("Facility_Img"));
										// Distance as returned by the server; the adapter treats
										// values above 500 as "still locating".
										map.put("Facility_distant", jsonObject.getDouble("Facility_distant"));
										map.put("Facility_re_day", jsonObject.getInt("Facility_re_day"));									
										listItems.add(map);	
										msg.what=1;
									}
								}else {
									msg.what=2;
								}
								// Any page after the first sends code 3, even when that page came
								// back empty.
								if (PageNo>1) {
									msg.what=3;
								}
								msg.obj = listItems;
								hand.sendMessage(msg);
							} catch (JSONException e) {
								// A body that is not a JSON array, or an item that fails to parse,
								// is shown as "no results".
								msg.what=2;
								hand.sendMessage(msg);
								e.printStackTrace();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							msg.what=10;
							hand.sendMessage(msg);
						}
					});
			mRequestQueue.add(stringRequest);
		}
	}

	// Passes straight through to StringRequest, whose three-argument constructor issues a GET.
	class MyStringRequest extends StringRequest {
		public MyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(url, listener, errorListener);
		}
	}

	public class BookingAdapter extends BaseAdapter {
		private LayoutInflater listContainer; 
		/**
		 * A reference to the caller's list, not a copy, so appends made elsewhere appear after
		 * notifyDataSetChanged.
		 */
		private List<Map<String, Object>> listItems; 
		private Context mContext;

		public BookingAdapter(Context context,
				List<Map<String, Object>> DATA) {
			this.mContext = context;
			this.listItems = DATA;
			listContainer = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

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
	
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag; only new rows inflate the
			// layout and look up their views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(
						R.layout.item_booking, null);
				holder.tv_order_num = (TextView) convertView
				.findViewById(R.id.tv_order_num);
				holder.book_state = (TextView) convertView
				.findViewById(R.id.book_state);
				holder.venue_name = (TextView) convertView
				.findViewById(R.id.venue_name);
				holder.distance = (TextView) convertView
				.findViewById(R.id.distance);
				holder.btn_book = (Button) convertView
				.findViewById(R.id.btn_book);			
				holder.facility_Img = (ImageView) convertView.findViewById(R.id.facility_Img);
				holder.fbooking=(FrameLayout) convertView.findViewById(R.id.fbooking);
				convertView.setTag(holder); 
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.venue_name.setText((String) listItems.get(position).get("Facility_Name"));
			// The map stores an Integer from getInt, so this unboxing cast holds. Type 0 shows 优选,
			// 1 shows 精选, and any other value (for example 2) shows VIP.
			int Facility_Type_str=(Integer) listItems.get(position).get("Facility_Type");
			String Facility_Type_str1="";
			if(Facility_Type_str==0){
				Facility_Type_str1="优选";
			}else if(Facility_Type_str==1) {
				Facility_Type_str1="精选";
			}else {
				Facility_Type_str1="VIP";
			}
			holder.book_state.setText(Facility_Type_str1);
			Double db_distant=(Double) listItems.get(position).get("Facility_distant");
			// For example, 3.2 displays "距离：3.2Km", while 600 displays 定位中....
			if(db_distant>500){
				holder.distance.setText("定位中...");
			}else{
				holder.distance.setText("距离："+db_distant+"Km");
			}
			holder.tv_order_num.setText("共可预约次数："+listItems.get(position).get("Facility_re_day"));
			ImageLoader.getInstance().displayImage((String) listItems.get(position).get("Facility_Img"), holder.facility_Img, options);			//商家头像
			
			// The listener is reattached on every bind because a recycled row may now show a
			// different position.
			holder.fbooking.setOnClickListener(new View.OnClickListener(){		
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(VenueSearchList.this, VenueInformation.class);		
					intent.putExtra("RegId",((String)listItems.get(position).get("Id")));
					intent.putExtra("Facility_Id",((String)listItems.get(position).get("Facility_Id")));
					intent.putExtra("Id",Type);
					startActivity(intent);
				}});	
			
			return convertView;
		}
		public final class ViewHolder {
			private TextView tv_order_num, venue_name;
			private TextView book_state, distance;
			private Button btn_book;
			private FrameLayout fbooking;
			private ImageView facility_Img;
		}
	}

	@Override  
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_list_go_back:
			this.finish();
			break;
		case R.id.tv_search_list_search:
			// The list is cleared before the input is checked, so even an empty search drops the
			// old data; the adapter is notified right away.
			listItems.clear();
			if (nowbook != null) {
				nowbook.notifyDataSetChanged();
			}
			try {
				// UTF-8 is always supported in Java, so the catch is not expected to run.
				edit_search_content = URLEncoder.encode(et_search_list_edittext.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Empty input encodes to an empty string and only triggers the toast. Spaces-only
			// input encodes to plus signs and is searched.
			if (edit_search_content.length()<=0) {
				Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
			}else {
				// The HUD stays up until the Handler receives one of the codes 1, 2, 3 or 10.
				SVProgressHUD.showWithMaskType(this,SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
				SVProgressHUD.show(VenueSearchList.this);
				new Thread(new MyThreadGetSearchList()).start();
			}
			break;
		default:
			break;
		}
	}

}
