/*
 * Shows a pull-to-refresh list of bookable venues on three tabs and lets the user filter it by
 * area and by fitness type through two spinners. On start the activity reads the saved user id,
 * takes the last known location, fills three date labels and loads page 1 of the first tab. Every
 * fetch goes through xUtils, parses a JSON array into maps in listItems2 (the same list
 * BookingAdapter holds), then notifies the adapter. Tab presses reset Type and PageNo and reload.
 * Spinner choices pick one of four request builders, while pull-to-refresh and load-more only page
 * through unfiltered results. Tapping a row opens VenueInformation for that venue.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.SVProgressHUD;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is the list's listener for both pull-to-refresh and load-more and for every
 * clickable header view, so onRefresh, onLoadMore and onClick all read and change the same shared
 * fields (Type, PageNo, area, xiangmu, listItems2).
 */
@SuppressLint({ "InlinedApi", "SimpleDateFormat", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.KITKAT)
public class VenueBooking1 extends Activity implements IXListViewListener, OnClickListener {
	// 3个条目
	private RelativeLayout btn_bespeak_p;
	private TextView btn_bespeak_w;
	private LinearLayout fabu;
	private LinearLayout lesson;
	private ImageButton go_back;
	private TextView today, tomorrow, after_tomorrow;
	private ImageView iv_venue_venuesearch;
	private Button btn_selected;
	private RelativeLayout showmain, activi;	//首页
	// 当前预约 每日预约 预约排行
	private FrameLayout btn_nowbook, btn_twobook, btn_threebook;
	private String typeLabel;
	// 预约类型 位置
	private String Type;
	// 页数
	private int PageNo;
	// 储存用户id和用户type
	private String UserID, Username, UserUrl;
	// RGB_565 stores two bytes per pixel instead of four, halving decoded bitmap memory, and
	// EXACTLY scales each image to its target view size.
	private DisplayImageOptions options;// 图片配置

	// 搜索框
	private Spinner spinner_area, spinner_xiangmu;

	private Intent intent;
	// Single backing list for the venue rows. The adapter keeps this same reference, so rows added
	// or removed here appear once notifyDataSetChanged runs or a new adapter is set. Load-more
	// appends to it, and every other reload clears it first.
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private BookingAdapter nowbook;

	private XListView myXlist;
	// Scratch slot for the row being parsed: each JSON element gets a fresh HashMap stored here
	// and then added to listItems2, so earlier rows are never overwritten.
	private Map<String, Object> list;//填充数据
	// Created in initView on the main thread; onRefresh and onLoadMore post their delayed reloads
	// to it.
	private Handler mHandler; // 设置下拉刷新多长时间完成加载
	private Handler hand;
	// 无信息提示
	private TextView nodata,line1,line2,line3;

	// 进度条
	private ProgressDialog dialog = null;

	// 记录经纬度
	private String self_weidu;// 我的纬度
	// Both coordinates stay null until getlocation finds a fix; they are then sent as text in the
	// list and filter URLs.
	private String self_jindu;// 我的经度
	//计算两个经纬度距离涉及的变量
    private final double EARTH_RADIUS = 6378137.0;    
	private RequestQueue mRequestQueue;
	private CustomProgressDialog progressLoading = null;
	private LocationManager locationManager;

	// Current area and type filters. They start as 全部 and are overwritten with the spinner texts,
	// which onRefresh and onLoadMore compare to decide whether paging is allowed.
	private String area = "全部";
	private String xiangmu = "全部";
	// Bound to the main looper, so the empty-result dialogs built in the fetch callbacks are
	// created on the UI thread.
	private Handler handler = new Handler(Looper.getMainLooper());
	private int firstcomein = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_booking);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// 初始化 页面 脚布局
		intent = getIntent();
		// 读取本地存储的用户信息
		UserService service  = new UserDao(this);
		String[] userInfoStr = {"1"};
		UserID = (String) service.vewUser(userInfoStr).get("UserID");
		// 通过图片Url显示图片
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xun_lian77)// 图片等待时的图片
				.showImageForEmptyUri(R.drawable.xun_lian77)// 图片加载地址为空时的图片
				.showImageOnFail(R.drawable.xun_lian77)// 图片加载失败的图片
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisc(true)// 启用外存缓存
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)// 对图片进行压缩
				.build();
		// The location service must be obtained before initView, because initView calls
		// getlocation straight away.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// initView ends by issuing MyGetData, so when onCreate returns, a request for page 1 of
		// tab 0 is already in flight.
		initView();
	}

	// 获取最近一次已知位置
	private void getlocation() {
		String provider = null;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 设置为最大精度
		criteria.setAltitudeRequired(false);// 不要求海拔信息
		criteria.setBearingRequired(false);// 不要求方位信息
		criteria.setCostAllowed(true);// 是否允许付费
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 对电量的要求
		criteria.setSpeedRequired(false);// 是否返回速度信息
		// With enabledOnly set to true, getBestProvider returns null when no matching provider is
		// enabled, and the ternary below turns that into a null location.
		provider = locationManager.getBestProvider(criteria, true);
		
		// Only the cached last fix is read and no updates are requested, so the coordinates are
		// whatever the provider last stored, and may be stale or absent.
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		gps_loc(location);
	}

	// Stores the fix as decimal strings in self_weidu and self_jindu. With no fix it only shows a
	// toast and leaves any earlier values as they were.
	private void gps_loc(Location location) {
		if (location != null) {
			// 获取纬度
			self_weidu = String.valueOf(location.getLatitude()).trim();
			// 获取经度
			self_jindu = String.valueOf(location.getLongitude()).trim();
			Log.d("纬度", self_weidu);
			Log.d("精度", self_jindu);
		} else {
			Toast.makeText(this, "您的gps信号弱或者未开启", Toast.LENGTH_LONG).show();
		}
	}
	private TextView top_title;
	// Order matters here. getlocation runs before any request so the first MyGetData can include
	// coordinates. The adapter is attached before the spinner listeners and the first fetch, since
	// their callbacks call notifyDataSetChanged on it.
	private void initView() {
		top_title=(TextView) findViewById(R.id.top_title);
		// The HUD shown here stays up until a fetch callback dismisses it.
		SVProgressHUD.showWithMaskType(this, SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
		SVProgressHUD.show(this);
		getlocation();
		// 请求队列
		mRequestQueue = Volley.newRequestQueue(this);
		btn_bespeak_p = (RelativeLayout) findViewById(R.id.venuebook);
		showmain = (RelativeLayout) findViewById(R.id.showmain);
		showmain.setOnClickListener(this);
		if (fabu != null) fabu.setOnClickListener(this);
		lesson = (LinearLayout) findViewById(R.id.lesson);
		lesson.setOnClickListener(this);
		if (activi != null) activi.setOnClickListener(this);
		// 没有数据
		nodata = (TextView) findViewById(R.id.nodata);
		// 返回
		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		// Start on the first tab: Type 0, page 1.
		Type = "0";
		PageNo = 1;
		typeLabel = "one";
		// 当前预约
		btn_nowbook = (FrameLayout) findViewById(R.id.btn_nowbook);
		btn_nowbook.setOnClickListener(this);
		// 日期点击
		today = (TextView) findViewById(R.id.today);
		// 每日预约
		btn_twobook = (FrameLayout) findViewById(R.id.btn_twobook);
		btn_twobook.setOnClickListener(this);
		tomorrow = (TextView) findViewById(R.id.tomorrow);
		// 预约排行
		btn_threebook = (FrameLayout) findViewById(R.id.btn_threebook);
		btn_threebook.setOnClickListener(this);
		after_tomorrow = (TextView) findViewById(R.id.after_tomorrow);
		// 日期
		SetDateData();
		// 放大镜
		iv_venue_venuesearch = (ImageView) findViewById(R.id.iv_venue_venuesearch);
		iv_venue_venuesearch.setOnClickListener(this);
		// 初始化
		mHandler = new Handler();
		myXlist = (XListView) findViewById(R.id.list);
		// Turns on the list footer whose pull triggers onLoadMore.
		myXlist.setPullLoadEnable(true);
		myXlist.setXListViewListener(this);
		// The adapter is given listItems2 itself, so the activity and adapter share one list.
		nowbook = new BookingAdapter(this, listItems2);
		myXlist.setAdapter(nowbook);
		line1=(TextView) findViewById(R.id.line1);
		line2=(TextView) findViewById(R.id.line2);
		line3=(TextView) findViewById(R.id.line3);
		// 搜索框
		// 区域搜索
		spinner_area = (Spinner) findViewById(R.id.spinner_area);
		// 项目搜索
		spinner_xiangmu = (Spinner) findViewById(R.id.spinner_xiangmu);
		// 设置初始选项时不触发选择回调
		spinner_area.setSelection(0,false);
		// Area handler: the chosen area comes from R.array.area by position, while the type is the
		// other spinner's current text. The four ifs test placeholder combinations and exactly one
		// of them matches per call.
		spinner_area.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								listItems2.clear();
								area = getResources().getStringArray(R.array.area)[position].toString();
								// 读取当前项目
								xiangmu = spinner_xiangmu.getSelectedItem().toString();
								// Both spinners on their prompts: nothing is fetched, only a hint
								// toast is shown.
								if (xiangmu.equals("请选择健身项目")&& area.equals("请选择区域")) {
									Toast.makeText(VenueBooking1.this, "请选择区域以及类型搜索", Toast.LENGTH_SHORT).show();
								}
								//有项目，无区域
								if (!xiangmu.equals("请选择健身项目") && area.equals("请选择区域")) {
									SVProgressHUD.show(VenueBooking1.this);
									MyGetData1();
								} 
								//无项目，有区域
								if(xiangmu.equals("请选择健身项目") && !area.equals("请选择区域")){
									SVProgressHUD.show(VenueBooking1.this);
									//项目临时按全部查询
									xiangmu = "全部";
									if (xiangmu.equals("全部")&& area.equals("全部")) {
										MyGetData();
									} else {
										SVProgressHUD.show(VenueBooking1.this);
										MyGetData3();
									}
									//复原spinner_xiangmu的点击效果
									xiangmu = "请选择健身项目";
								}
								//两个都有
								if (!xiangmu.equals("请选择健身项目") && !area.equals("请选择区域")) {
									// Both chosen: 全部 for both means the unfiltered tab list with
									// paging, and any other pair goes to MyGetData3.
									if (xiangmu.equals("全部")&& area.equals("全部")) {
										SVProgressHUD.show(VenueBooking1.this);
										MyGetData();
									} else {
										SVProgressHUD.show(VenueBooking1.this);
										MyGetData3();
									}
								}
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
		spinner_xiangmu.setSelection(0,false);
		// Type handler mirrors the area handler with the roles swapped: the type comes from
		// R.array.xiangmu by position and the area from the other spinner's current text.
		spinner_xiangmu.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listItems2.clear();
				xiangmu = getResources().getStringArray(R.array.xiangmu)[position].toString();
				// 读取当前区域
				area = spinner_area.getSelectedItem().toString();
				if (xiangmu.equals("请选择健身项目")&& area.equals("请选择区域")) {
					Toast.makeText(VenueBooking1.this, "请选择区域以及类型搜索", Toast.LENGTH_SHORT).show();
				}
				//有项目，无区域
				if (!xiangmu.equals("请选择健身项目") && area.equals("请选择区域")) {
					SVProgressHUD.show(VenueBooking1.this);
					// Here a type of 全部 with no area falls back to the unfiltered MyGetData
					// instead of MyGetData1.
					if (xiangmu.equals("全部")) {
						MyGetData();
					} else {
						MyGetData1();
					}
				}
				//无项目，有区域
				if(xiangmu.equals("请选择健身项目") && !area.equals("请选择区域")){
					SVProgressHUD.show(VenueBooking1.this);
						// Area chosen with no type: MyGetData2 sends leixing 全部 together with the
						// chosen region.
						MyGetData2();
				}
				//两个都有
				if (!xiangmu.equals("请选择健身项目") && !area.equals("请选择区域")) {
					if (xiangmu.equals("全部")&& area.equals("全部")) {
						SVProgressHUD.show(VenueBooking1.this);
						MyGetData();
					} else {
						SVProgressHUD.show(VenueBooking1.this);
						MyGetData3();
					}
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 数据连接
		MyGetData();
		
	}

	/*
	 * 
	 * 设置日期
	 */
	private void SetDateData() {
		// One clock reading feeds all three labels, so they stay consecutive even if the method
		// runs across midnight.
		long countTime = System.currentTimeMillis();
		Date da = new Date(countTime);
		// MM-dd yields the zero-padded month and day joined by a hyphen, with no year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		String today_time = dateFormat.format(da);
		today.setText(today_time);

		// 24*60*60*1000 is 86,400,000 ms, one day. The 48-hour offset below is 172,800,000. Both
		// fit in int before being added to the long.
		long countTime2 = countTime + 24 * 60 * 60 * 1000;
		Date da2 = new Date(countTime2);
		String tomorrow_time = dateFormat.format(da2);
		tomorrow.setText(tomorrow_time);
		
		long countTime3 = countTime + 48 * 60 * 60 * 1000;
		Date da3 = new Date(countTime3);
		String after_tomorrow_time = dateFormat.format(da3);
		after_tomorrow.setText(after_tomorrow_time);
	}

	// Called right after a reload request is issued, not when its response arrives, so the header
	// and footer indicators stop while data may still be loading.
	private void onLoad() {
		myXlist.stopRefresh();
		myXlist.stopLoadMore();
		myXlist.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Paging is only allowed while the filters describe the whole list, meaning area and type
		// are each 全部 or still their prompt text. Example: area 全部 with type on its prompt
		// reloads, while any real area or type only stops the indicators, because the filter
		// requests take no page number.
		if(area.equals("全部") && xiangmu.equals("全部") || area.equals("请选择区域") && xiangmu.equals("全部")
			|| area.equals("全部") && xiangmu.equals("请选择健身项目") || area.equals("请选择区域") && xiangmu.equals("请选择健身项目")	){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Refresh restarts at page 1 and clears the rows before fetching, so the list
					// is replaced rather than appended to.
					PageNo = 1;
					listItems2.clear();
						MyGetData();
					onLoad();
				}
			}, 2000);
		}else{
			onLoad();
		}
	}
	@Override
	public void onLoadMore() {
		if(area.equals("全部") && xiangmu.equals("全部") || area.equals("请选择区域") && xiangmu.equals("全部")
				|| area.equals("全部") && xiangmu.equals("请选择健身项目") || area.equals("请选择区域") && xiangmu.equals("请选择健身项目")	){
			// The 2000 ms delay keeps the footer visible at least that long before the next page
			// is requested.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Load-more keeps the existing rows and bumps the page, so MyGetData appends.
					// Example: after a fresh tab, two load-mores request pages 2 and 3 on top of
					// page 1.
					PageNo = PageNo + 1;
					MyGetData();
					onLoad();
				}
			}, 2000);// 至少2秒后执行
		}else{
			onLoad();
		}
	}

	/*
	 * 
	 * 当前预约 每日预约 预约排行
	 */
	public void MyGetData() {
		// The query carries the current tab (Type), the page and the user's coordinates. If no fix
		// was found, the coordinate fields are null and string concatenation writes the text null
		// into those parameters.
		String strUrl = "http://venue-service.example/index.php?g=home&m=reservation&a=reg_list" + "&Type=" + Type + "&PageNo="+ PageNo + "&User_long=" + self_jindu + "&User_lat=" + self_weidu;
		// 参数设置
		RequestParams params = new RequestParams(strUrl);

		x.http().get(params,new Callback.CacheCallback<String>() {
					@Override
					public boolean onCache(String result) {
						// Returning false tells xUtils not to accept a cached body as the result,
						// so the network response is what reaches onSuccess.
						return false;
					}

					@Override
					public void onSuccess(String result) {
						// A blank body or the literal text null counts as no match: a dialog is
						// posted to the main thread and no rows are added.
						try {if (TextUtils.isEmpty(result) || result.equalsIgnoreCase("null")) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listItems2.clear();
										new AlertDialog.Builder(VenueBooking1.this).setTitle("温馨提示").setMessage("没有符合条件的场馆！").setPositiveButton("确定",new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														listItems2.clear();
													}
												}).show();
									}
								});

							}else{
								SVProgressHUD.dismiss(VenueBooking1.this);
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									// Each array element becomes one map with the keys
									// BookingAdapter reads. getInt and getDouble store Integer and
									// Double values, which getView later casts back to. A missing
									// key or wrong type throws JSONException, which is only
									// logged.
									list = new HashMap<String, Object>();
									list.put("Id", jsonObject.getString("Id"));
									list.put("Facility_Id",jsonObject.getString("Facility_Id"));
									list.put("Facility_Type",jsonObject.getInt("Facility_Type"));
									list.put("Facility_Name",jsonObject.getString("Facility_Name"));
									list.put("Facility_Longitude",	jsonObject.getDouble("Facility_Longitude"));
									list.put("Facility_Latitude",jsonObject	.getDouble("Facility_Latitude"));
									list.put("Facility_Img",jsonObject.getString("Facility_Img"));
									list.put("Facility_distant",jsonObject.getDouble("Facility_distant"));
									list.put("Facility_re_day", jsonObject.getInt("Facility_re_day"));
									listItems2.add(list);
								}
								// Rows were appended to the shared list, so a data-changed notice
								// is enough and no new adapter is needed.
								nowbook.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A network error only closes the HUD and shows a toast; listItems2 keeps
						// whatever it held.
						loadFailed();
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	public void MyGetData1() {
		listItems2.clear();
		// Type-only filter: User_long and User_lat are fixed to 1 and region to 全部, so neither
		// location nor page affects the result. The list is cleared up front, before the response
		// arrives.
		String strUrl = "http://venue-service.example/index.php?g=home&m=gym&a=shaixuan&User_long=1&User_lat=1&leixing=" + xiangmu + "&region=全部";
		RequestParams params = new RequestParams(strUrl);
		// 参数设置
		x.http().get(params, new Callback.CacheCallback<String>() {
					@Override
					public boolean onCache(String result) {
						return false;
					}

					@Override
					public void onSuccess(String result) {
						try {
							if (TextUtils.isEmpty(result) || result.equalsIgnoreCase("null")) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listItems2.clear();
										// Unlike MyGetData, the filter variants also close the HUD
										// when the result is empty.
										SVProgressHUD.dismiss(VenueBooking1.this);
										new AlertDialog.Builder(VenueBooking1.this)
												.setTitle("温馨提示")
												.setMessage("没有符合条件的场馆！")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																listItems2.clear();
															}
														}).show();
									}
								});
							} else {
								SVProgressHUD.dismiss(VenueBooking1.this);
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray
											.get(i);
									list = new HashMap<String, Object>();
									list.put("Id", jsonObject.getString("Id"));
									list.put("Facility_Id",
											jsonObject.getString("Facility_Id"));
									list.put("Facility_Type",
											jsonObject.getInt("Facility_Type"));
									list.put("Facility_Name",
											jsonObject.getString("Facility_Name"));
									list.put("Facility_Longitude",
											jsonObject.getDouble("Facility_Longitude"));
									list.put("Facility_Latitude",
											jsonObject.getDouble("Facility_Latitude"));
									list.put("Facility_Img",
											jsonObject.getString("Facility_Img"));
									list.put("Facility_distant", jsonObject.getDouble("Facility_distant"));
									list.put("Facility_re_day", jsonObject.getInt("Facility_re_day"));
									listItems2.add(list);
								}
								nowbook.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						loadFailed();
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	public void MyGetData2() {
		listItems2.clear();
		// Area-only filter: leixing is fixed to 全部 and region is the chosen area. User_long and
		// User_lat each appear twice, first as 1 and then with the device coordinates.
		String strUrl = "http://venue-service.example/index.php?g=home&m=gym&a=shaixuan"
				+ "&User_long=1"
				+ "&User_lat=1"
 				+ "&leixing="
				+ "全部"
				+ "&region="
				+ area
				+ "&User_long="
				+ self_jindu
				+ "&User_lat="
				+ self_weidu;
		RequestParams params = new RequestParams(strUrl);
		// 参数设置
		x.http().get(params, new Callback.CacheCallback<String>() {
					@Override
					public boolean onCache(String result) {
						return false;
					}

					@Override
					public void onSuccess(String result) {
						try {
							if (TextUtils.isEmpty(result) || result.equalsIgnoreCase("null")) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listItems2.clear();
										SVProgressHUD.dismiss(VenueBooking1.this);
										new AlertDialog.Builder(VenueBooking1.this).setTitle("温馨提示").setMessage("没有符合条件的场馆！").setPositiveButton("确定",new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														listItems2.clear();
													}
												}).show();
									}
								});
							} else {
								SVProgressHUD.dismiss(VenueBooking1.this);
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									list = new HashMap<String, Object>();
									list.put("Id", jsonObject.getString("Id"));
									list.put("Facility_Id",jsonObject.getString("Facility_Id"));
									list.put("Facility_Type",jsonObject.getInt("Facility_Type"));
									list.put("Facility_Name",jsonObject.getString("Facility_Name"));
									list.put("Facility_Longitude",	jsonObject.getDouble("Facility_Longitude"));
									list.put("Facility_Latitude",jsonObject	.getDouble("Facility_Latitude"));
									list.put("Facility_Img",jsonObject.getString("Facility_Img"));
									list.put("Facility_distant",jsonObject.getDouble("Facility_distant"));
									list.put("Facility_re_day", jsonObject.getInt("Facility_re_day"));
									listItems2.add(list);
								}
								nowbook.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						loadFailed();
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	public void MyGetData3() {
		listItems2.clear();
		// Both filters at once: leixing and region come from the current spinner values, with the
		// same paired location parameters as MyGetData2.
		String strUrl = "http://venue-service.example/index.php?g=home&m=gym&a=shaixuan"
										+ "&User_long=1"
										+ "&User_lat=1"
										+ "&leixing="
										+ xiangmu
										+ "&region="
										+ area
										+ "&User_long="
										+ self_jindu
										+ "&User_lat="
										+ self_weidu;
		RequestParams params = new RequestParams(strUrl);
		// 参数设置
		x.http().get(params, new Callback.CacheCallback<String>() {
					@Override
					public boolean onCache(String result) {
						return false;
					}

					@Override
					public void onSuccess(String result) {
						try {
							if (TextUtils.isEmpty(result)|| result.equalsIgnoreCase("null")) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listItems2.clear();
										SVProgressHUD.dismiss(VenueBooking1.this);
										new AlertDialog.Builder(VenueBooking1.this).setTitle("温馨提示").setMessage("没有符合条件的场馆！").setPositiveButton("确定",new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,int which) {
														listItems2.clear();
													}
												}).show();
									}
								});

							} else {
								SVProgressHUD.dismiss(VenueBooking1.this);
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									list = new HashMap<String, Object>();
									list.put("Id", jsonObject.getString("Id"));
									list.put("Facility_Id",jsonObject.getString("Facility_Id"));
									list.put("Facility_Type",jsonObject.getInt("Facility_Type"));
									list.put("Facility_Name",jsonObject.getString("Facility_Name"));
									list.put("Facility_Longitude",	jsonObject.getDouble("Facility_Longitude"));
									list.put("Facility_Latitude",jsonObject	.getDouble("Facility_Latitude"));
									list.put("Facility_Img",jsonObject.getString("Facility_Img"));
									list.put("Facility_distant",jsonObject.getDouble("Facility_distant"));
									list.put("Facility_re_day", jsonObject.getInt("Facility_re_day"));
									listItems2.add(list);
								}
								nowbook.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						loadFailed();
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:// 返回
			finish();
			break;
		case R.id.btn_nowbook:// 当前预约 
			// Each tab does the same steps: set its Type (0, 1 or 2), restart at page 1, clear the
			// rows and fetch, then bind a fresh adapter over the same list. The white bar marks
			// the chosen tab and the other two are reset to the accent colour.
			SVProgressHUD.show(VenueBooking1.this);
			Type = "0";
			PageNo = 1;
			typeLabel = "one";
			listItems2.clear();
			MyGetData();
			nowbook = new BookingAdapter(VenueBooking1.this, listItems2);
			myXlist.setAdapter(nowbook);
			line1.setBackgroundColor(Color.parseColor("#FFFFFF"));	//设置后面的背景颜色
			line2.setBackgroundColor(Color.parseColor("#00BCD4"));
			line3.setBackgroundColor(Color.parseColor("#00BCD4"));
			break;
		case R.id.btn_twobook:
			SVProgressHUD.show(VenueBooking1.this);
			// Same sequence as the first tab, with Type 1.
			Type = "1";
			PageNo = 1;
			typeLabel = "two";
			listItems2.clear();
			MyGetData();
			nowbook = new BookingAdapter(VenueBooking1.this, listItems2);
			myXlist.setAdapter(nowbook);
			line2.setBackgroundColor(Color.parseColor("#FFFFFF"));	//设置后面的背景颜色
			line1.setBackgroundColor(Color.parseColor("#00BCD4"));
			line3.setBackgroundColor(Color.parseColor("#00BCD4"));
			break;
		case R.id.btn_threebook:
			SVProgressHUD.show(VenueBooking1.this);
			// Same sequence again, with Type 2.
			Type = "2";
			PageNo = 1;
			typeLabel = "three";
			listItems2.clear();
			MyGetData();
			nowbook = new BookingAdapter(VenueBooking1.this, listItems2);
			myXlist.setAdapter(nowbook);
			line3.setBackgroundColor(Color.parseColor("#FFFFFF"));	//设置后面的背景颜色
			line1.setBackgroundColor(Color.parseColor("#00BCD4"));
			line2.setBackgroundColor(Color.parseColor("#00BCD4"));
			break;
		case R.id.lesson:
			// The course and search screens open on top of this one, which stays in the back
			// stack.
			Intent lesson = new Intent(VenueBooking1.this, LessonCenter.class);
			startActivity(lesson);
			break;
		case R.id.iv_venue_venuesearch:
			startActivity(new Intent(VenueBooking1.this,VenueSearchList.class));
			break;
		case R.id.showmain:
			Intent intent_VenueBook=new Intent(VenueBooking1.this, ShowMain.class);
			intent_VenueBook.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// setFlags replaces the whole flag set, so only FLAG_ACTIVITY_CLEAR_TOP is in effect
			// when ShowMain starts; this screen then finishes itself.
			intent_VenueBook.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      
			startActivity(intent_VenueBook);
			finish();
			break;
		default:
			break;
		}
	}

	// Asks whether to log in. Confirming starts MainActivity, and cancelling only closes the
	// dialog.
	public void go_login() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(VenueBooking1.this,MainActivity.class);
				startActivity(intent_login);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}

	@SuppressLint("InflateParams")
	public class BookingAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private List<Map<String, Object>> listItems;
		private Context mContext;

		public BookingAdapter(Context context,
				List<Map<String, Object>> data) {
			mContext = context;
			listItems = data;
			this.listContainer = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count is read live from the shared list, so the activity's clears and appends
			// change it without any copying.
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, so row data is always read from listItems
			// by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// Row views are recycled. A new row inflates item_booking and caches its children in a
			// ViewHolder tag, and a recycled row reuses that tag, so every field below must be set
			// on every call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_booking, null);
				viewHolder.tv_order_num = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				viewHolder.book_state = (TextView) convertView
						.findViewById(R.id.book_state);
				viewHolder.venue_name = (TextView) convertView
						.findViewById(R.id.venue_name);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				viewHolder.btn_book = (Button) convertView
						.findViewById(R.id.btn_book);
				viewHolder.facility_Img = (ImageView) convertView
						.findViewById(R.id.facility_Img);
				viewHolder.fbooking = (FrameLayout) convertView
						.findViewById(R.id.fbooking);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//字符串拼接
			viewHolder.tv_order_num.setText("共可预约次数：" + listItems.get(position).get("Facility_re_day"));

			viewHolder.venue_name.setText((String) listItems.get(position).get(
					"Facility_Name"));
			// 类型 0 优选 1 精选 2 vip
			int Facility_Type = (Integer) listItems.get(position).get(
					"Facility_Type");
			String Facility_Type_str;
			// Facility_Type 0 and 1 map to fixed labels, and every other value shows VIP.
			if (Facility_Type == 0) {
				Facility_Type_str = "优选";
			} else if (Facility_Type == 1) {
				Facility_Type_str = "精选";
			} else {
				Facility_Type_str = "VIP";
			}
			viewHolder.book_state.setText(Facility_Type_str);
			// 距离
			Double db_distant = (Double) listItems.get(position).get(
					"Facility_distant");
			// Distances above 500 show the locating text instead of a number. Example: 3.2 shows
			// 距离：3.2Km, and 600 shows 定位中....
			if (db_distant > 500) {
				viewHolder.distance.setText("定位中...");
			} else {
				viewHolder.distance.setText("距离：" + db_distant +"Km");
			}

			// Uses the options built in onCreate, so an empty or failing URL shows the xun_lian77
			// drawable.
			ImageLoader.getInstance().displayImage(
					(String) listItems.get(position).get("Facility_Img"),
					viewHolder.facility_Img, options);
			// A new listener is attached on each bind so a recycled row opens the venue at its
			// current position. The Id extra carries the tab Type at click time, and RegId is the
			// row's Id field.
			viewHolder.fbooking.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VenueBooking1.this,VenueInformation.class);
					intent.putExtra("RegId", (String) listItems.get(position).get("Id"));
					intent.putExtra("Facility_Id",
							(String) listItems.get(position).get("Facility_Id"));
					intent.putExtra("Id", Type);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			private TextView tv_order_num;
			private TextView book_state;
			private TextView venue_name;
			private TextView distance;
			private Button btn_book;
			private ImageView facility_Img;
			private FrameLayout fbooking;
		}
	}

	/** 列表请求失败：关闭转圈并提示 */
	private void loadFailed() {
		SVProgressHUD.dismiss(VenueBooking1.this);
		Toast.makeText(VenueBooking1.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
