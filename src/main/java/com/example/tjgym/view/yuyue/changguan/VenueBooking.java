/*
 * Lists bookable gym venues for today, tomorrow and the day after, fetched as JSON from the server
 * and shown in a pull-to-refresh list that can also be filtered by area and fitness project.
 * onCreate reads the local user id and sets up the image options, then initView binds the views,
 * reads the last known location and requests the first page. All requests write into the single
 * shared list listItems2, which every BookingAdapter built here wraps. Type and PageNo choose the
 * day and page, the area and xiangmu spinners choose which of four request methods runs, and
 * listRequestSeq lets only the newest unfiltered request apply its reply. Tapping a row opens
 * VenueInformation with that venue's ids and the current Type.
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
import com.example.tjgym.widget.SVProgressHUD.SVProgressHUDMaskType;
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
import org.xutils.common.Callback.CacheCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own list listener and click listener, so onRefresh, onLoadMore and onClick
 * below are where the UI enters; every network callback appends to or clears listItems2 and then
 * notifies the adapter.
 */
@SuppressLint({ "InlinedApi", "SimpleDateFormat", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.KITKAT)
public class VenueBooking extends Activity implements IXListViewListener,
		OnClickListener {
	private RelativeLayout activi, btn_bespeak_p, showmain;;
	private LinearLayout lesson, fabu;
	private FrameLayout btn_nowbook, btn_twobook, btn_threebook;
	private Button btn_selected;;
	private BookingAdapter nowbook;
	private ProgressDialog dialog = null;
	private ImageButton go_back;
	private TextView btn_bespeak_w, nodata, today, tomorrow, after_tomorrow,
			line1, line2, line3, top_title;
	private ImageView iv_venue_venuesearch;
	private Intent intent;
	// PageNo starts at 1 and is reset to 1 on a tab switch and on pull-to-refresh; onLoadMore
	// increments it, and MyGetData steps it back when a later page comes back empty.
	private int PageNo, firstcomein;
	// Type is the day selector sent to the server and passed on to VenueInformation: "0", "1" or
	// "2" for the three date tabs.
	private String Username, UserUrl, str, UserID, Type;
	// The one list instance every BookingAdapter here is built over; requests clear and append to
	// it in place, so a change shows after notifyDataSetChanged.
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	// 最近一次列表请求的序号，只处理最新请求的返回
	private int listRequestSeq;
	private Handler hand;
	private Spinner spinner_area, spinner_xiangmu;

	private RequestQueue mRequestQueue;
	// Scratch reference that gets a fresh HashMap for each parsed venue, so rows already added to
	// listItems2 are not overwritten.
	private Map<String, Object> list;
	// Created in initView on the UI thread and used only to delay refresh and load-more by 2000
	// ms.
	private Handler mHandler;
	private XListView myXlist;

	private DisplayImageOptions options;
	private LocationManager locationManager;
	// Latitude and longitude as text from the last known location; they stay null when no fix was
	// found, and string concatenation then puts the word null into the request URLs.
	private String self_weidu, self_jindu;
	private final double EARTH_RADIUS = 6378137.0;
	private CustomProgressDialog progressLoading = null;
	// Both "全部" and the spinner placeholder text count as no filter in onRefresh and onLoadMore.
	private String area = "全部";// 区域
	private String xiangmu = "全部";// 项目

	/**
	 * 创建Handler，用于更新UI
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	// Order matters: locationManager must be set before initView, because initView calls
	// getlocation and then sends the first request with whatever coordinates it found.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_booking);

		// Translucent status and navigation bars let the layout draw behind the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		intent = getIntent();
		UserService userService = new UserDao(this);

		String[] sb = { "1" };

		// Takes UserID from the map the local user store returns for the argument {"1"}.
		UserID = (String) userService.vewUser(sb).get("UserID");

		// Thumbnail options: the same drawable shows while loading, for an empty URL and on
		// failure; images are cached in memory and on disk and decoded as RGB_565, two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xun_lian77)
				.showImageForEmptyUri(R.drawable.xun_lian77)
				.showImageOnFail(R.drawable.xun_lian77).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		initView();
	}

	/**
	 * 获得 经纬度的位置
	 */
	private void getlocation() {
		// Picks the best enabled provider for fine accuracy at low power and reads only its last
		// known fix; no updates are requested, so the coordinates stay fixed while this screen is
		// open. With no enabled provider the location is null and gps_loc shows the weak-GPS
		// toast.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低耗电
		criteria.setSpeedRequired(false);
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = provider != null ? locationManager
				.getLastKnownLocation(provider) : null;
		gps_loc(location);
	}

	/**
	 * 重新获取经纬度
	 */
	private void gps_loc(Location location) {
		// Latitude goes to self_weidu and longitude to self_jindu; on null the previous values are
		// kept and only a toast is shown.
		if (location != null) {
			self_weidu = String.valueOf(location.getLatitude()).trim();
			self_jindu = String.valueOf(location.getLongitude()).trim();
			Log.d("纬度", self_weidu);
			Log.d("精度", self_jindu);
		} else {
			Toast.makeText(this, "您的gps信号弱或者未开启", Toast.LENGTH_LONG).show();
		}
	}

	private void initView() {

		top_title = (TextView) findViewById(R.id.top_title);

		// 开启转圈圈 读取中
		SVProgressHUD.showWithMaskType(this,
				SVProgressHUDMaskType.ClearCancel);
		// The HUD stays up until a request with a non-empty reply dismisses it, or until
		// loadFailed runs.
		SVProgressHUD.show(this);

		// Location is read before the MyGetData call at the end of this method, so the first URL
		// carries coordinates whenever a fix exists.
		getlocation();
		mRequestQueue = Volley.newRequestQueue(this);
		btn_bespeak_p = (RelativeLayout) findViewById(R.id.venuebook);
		showmain = (RelativeLayout) findViewById(R.id.showmain);
		showmain.setOnClickListener(this);
		// ---跳转到课程---
		if (fabu != null) {
			fabu.setOnClickListener(this);
		}
		lesson = (LinearLayout) findViewById(R.id.lesson);
		lesson.setOnClickListener(this);
		if (activi != null) {
			activi.setOnClickListener(this);
		}

		nodata = (TextView) findViewById(R.id.nodata);
		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		// Initial state matches the first tab: Type "0", page 1.
		Type = "0";
		PageNo = 1;
		str = "one";
		btn_nowbook = (FrameLayout) findViewById(R.id.btn_nowbook);
		btn_nowbook.setOnClickListener(this);
		today = (TextView) findViewById(R.id.today);
		btn_twobook = (FrameLayout) findViewById(R.id.btn_twobook);
		btn_twobook.setOnClickListener(this);
		tomorrow = (TextView) findViewById(R.id.tomorrow);
		btn_threebook = (FrameLayout) findViewById(R.id.btn_threebook);
		btn_threebook.setOnClickListener(this);
		after_tomorrow = (TextView) findViewById(R.id.after_tomorrow);
		// Must run after today, tomorrow and after_tomorrow are bound, since it writes their text.
		SetDateData();
		iv_venue_venuesearch = (ImageView) findViewById(R.id.iv_venue_venuesearch);
		iv_venue_venuesearch.setOnClickListener(this);
		mHandler = new Handler();

		myXlist = (XListView) findViewById(R.id.list);
		// Pull-up loading is enabled, and this activity receives onRefresh and onLoadMore.
		myXlist.setPullLoadEnable(true);
		myXlist.setXListViewListener(this);

		// The adapter wraps listItems2 itself, so later clear and add calls show up after
		// notifyDataSetChanged.
		nowbook = new BookingAdapter(this, listItems2);
		myXlist.setAdapter(nowbook);

		// 下面的横线
		line1 = (TextView) findViewById(R.id.line1);
		line2 = (TextView) findViewById(R.id.line2);
		line3 = (TextView) findViewById(R.id.line3);

		spinner_area = (Spinner) findViewById(R.id.spinner_area);
		spinner_xiangmu = (Spinner) findViewById(R.id.spinner_xiangmu);

		// Both spinners start at their first entry before their listeners are attached.
		spinner_area.setSelection(0, false);
		spinner_area
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// ---调用前清空原先的集合数据---
						listItems2.clear();
						// The area comes from the R.array.area entry at the chosen position and
						// the project from the other spinner's current text; the four branches
						// then choose a request by which of the two still shows its placeholder.
						area = getResources().getStringArray(R.array.area)[position]
								.toString();
						xiangmu = spinner_xiangmu.getSelectedItem().toString();
						// 全部相应的条件设置
						if (xiangmu.equals("请选择健身项目")
								&& area.equals("请选择区域")) {
							Toast.makeText(VenueBooking.this, "请选择区域以及类型搜索",
									Toast.LENGTH_SHORT).show();
						}
						if (!xiangmu.equals("请选择健身项目")
								&& area.equals("请选择区域")) {
							SVProgressHUD.show(VenueBooking.this);
							MyGetData1();
						}
						// Example: area "全部" with the project placeholder sets xiangmu to "全部"
						// only for this check, so MyGetData runs; a specific area runs MyGetData3
						// with leixing 全部, because the URL is built inside that call before the
						// reset. xiangmu then goes back to the placeholder, so onRefresh sees the
						// spinner's real state.
						if (xiangmu.equals("请选择健身项目")
								&& !area.equals("请选择区域")) {
							// 项目未选时按全部项目搜索
							SVProgressHUD.show(VenueBooking.this);
							xiangmu = "全部";
							if (xiangmu.equals("全部") && area.equals("全部")) {
								MyGetData();
							} else {
								SVProgressHUD.show(VenueBooking.this);
								MyGetData3();
							}
							xiangmu = "请选择健身项目";
						}
						// Both chosen: the pair 全部/全部 means the paged day list; any other pair
						// goes to MyGetData3 with both filters.
						if (!xiangmu.equals("请选择健身项目")
								&& !area.equals("请选择区域")) {
							if (xiangmu.equals("全部") && area.equals("全部")) {
								SVProgressHUD.show(VenueBooking.this);
								MyGetData();
							} else {
								SVProgressHUD.show(VenueBooking.this);
								MyGetData3();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spinner_xiangmu.setSelection(0, false);
		spinner_xiangmu
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// ---调用前清空原先的集合数据---
						listItems2.clear();
						// Mirror of the area listener with the roles swapped: a project with the
						// area placeholder uses MyGetData for "全部" and MyGetData1 otherwise, and
						// an area with the project placeholder uses MyGetData2.
						xiangmu = getResources().getStringArray(R.array.xiangmu)[position]
								.toString();
						area = spinner_area.getSelectedItem().toString();

						// 全部相应的条件设置
						if (xiangmu.equals("请选择健身项目")
								&& area.equals("请选择区域")) {
							Toast.makeText(VenueBooking.this, "请选择区域以及类型搜索",
									Toast.LENGTH_SHORT).show();
						}
						if (!xiangmu.equals("请选择健身项目")
								&& area.equals("请选择区域")) {
							SVProgressHUD.show(VenueBooking.this);
							if (xiangmu.equals("全部")) {
								MyGetData();
							} else {
								MyGetData1();
							}
						}
						if (xiangmu.equals("请选择健身项目")
								&& !area.equals("请选择区域")) {
							SVProgressHUD.show(VenueBooking.this);
							MyGetData2();
						}
						if (!xiangmu.equals("请选择健身项目")
								&& !area.equals("请选择区域")) {
							if (xiangmu.equals("全部") && area.equals("全部")) {
								SVProgressHUD.show(VenueBooking.this);
								MyGetData();
							} else {
								SVProgressHUD.show(VenueBooking.this);
								MyGetData3();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		MyGetData();
	}

	private void SetDateData() {

		// Labels the tabs with month-day for now, now plus 86,400,000 ms and now plus 172,800,000
		// ms; both products fit in int, so the int arithmetic does not overflow before it is added
		// to the long.
		long currentTime = System.currentTimeMillis();
		// 取时间
		java.util.Date da = new Date(currentTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		String today_time = dateFormat.format(da);
		today.setText(today_time);

		// 取明天
		long tom = currentTime + 1000 * 60 * 60 * 24;
		java.util.Date da2 = new Date(tom);
		String tomorrow_time = dateFormat.format(da2);
		tomorrow.setText(tomorrow_time);
		// 取后天
		long after_tom = currentTime + 1000 * 60 * 60 * 24 * 2;
		java.util.Date da3 = new Date(after_tom);
		String after_tomorrow_time = dateFormat.format(da3);
		after_tomorrow.setText(after_tomorrow_time);

	}

	// Stops both the refresh header and the load-more footer; it is called right after a delayed
	// request is sent, not when the reply arrives, so the animation ends before the data shows.
	private void onLoad() {
		myXlist.stopRefresh();
		myXlist.stopLoadMore();
		myXlist.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// 只有未筛选时才重新请求数据
		if ((area.equals("全部") && xiangmu.equals("全部"))
				|| (area.equals("请选择区域") && xiangmu.equals("全部"))
				|| (area.equals("全部") && xiangmu.equals("请选择健身项目"))
				|| (area.equals("请选择区域") && xiangmu.equals("请选择健身项目"))) {
			// 这个是延时
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// After the 2000 ms delay a refresh restarts at page 1 and empties the list,
					// because MyGetData only appends.
					PageNo = 1;
					listItems2.clear();
					MyGetData();
					onLoad();
				}
			}, 2000);
		} else {
			// Filter results are not paged, so a pull with any filter applied only ends the
			// animation.
			onLoad();
		}
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Same no-filter test as onRefresh. Example: on page 2 a pull-up sets PageNo to 3 and
		// appends that page; if page 3 comes back empty, MyGetData steps PageNo back to 2 and
		// keeps the rows already shown.
		if ((area.equals("全部") && xiangmu.equals("全部"))
				|| (area.equals("请选择区域") && xiangmu.equals("全部"))
				|| (area.equals("全部") && xiangmu.equals("请选择健身项目"))
				|| (area.equals("请选择区域") && xiangmu.equals("请选择健身项目"))) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PageNo++;
					MyGetData();
					onLoad();
				}
			}, 2000);
		} else {
			onLoad();
		}

	}

	// Requests one page of the day list for Type and PageNo with the device coordinates and
	// appends the rows to listItems2; it never clears the list, so callers that want a fresh list
	// clear it first.
	public void MyGetData() {
		// 请求当前场馆预约的入口，参数是type（预约时间）和pageNo（分页）以及当前用户的经纬度
		String strUrl = "http://gym-api.example/index.php?g=home&m=reservation&a=reg_list&Type="
				+ Type
				+ "&PageNo="
				+ PageNo
				+ "&User_long="
				+ self_jindu + "&User_lat=" + self_weidu;

		// Each call takes a new sequence number, and MyGetData1, MyGetData2 and MyGetData3 also
		// bump listRequestSeq, so a slower reply to an older MyGetData is dropped in onSuccess and
		// onError instead of mixing into the newer list.
		final int seq = ++listRequestSeq;
		RequestParams params = new RequestParams(strUrl);
		x.http().get(params, new CacheCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				if (seq != listRequestSeq) {
					return;
				}
				try {
					// An empty body or the literal text null counts as no data.
					if ((!TextUtils.isEmpty(result))
							&& (!result.equalsIgnoreCase("null")))// 当请求结果结果集不为空的时候,即服务器有返回值的时候.
					{
						// 关闭转圈圈 读取中
						SVProgressHUD.dismiss(VenueBooking.this);

						// The body must be a JSON array of objects carrying all nine keys; a
						// missing key or a non-array body throws JSONException, which is only
						// printed, leaving any rows already added in the list and the adapter not
						// yet notified.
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
							list.put("Facility_distant",
									jsonObject.getDouble("Facility_distant"));
							list.put("Facility_re_day",
									jsonObject.getInt("Facility_re_day"));
							listItems2.add(list);
						}
						// listItems2就是用于装载信息的容器
						nowbook.notifyDataSetChanged();
					} else {
						// 这里写的是从网上获取不到数据的逻辑
						handler.post(new Runnable() {
							public void run() {
								// An empty page after the first undoes the increment from
								// onLoadMore and keeps what is shown; an empty first page clears
								// the list and shows the no-venues dialog.
								if (PageNo > 1) {
									PageNo--;
									return;
								}
								listItems2.clear();
								nowbook.notifyDataSetChanged();
								showmTanChang();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (seq != listRequestSeq) {
					return;
				}
				// Only the newest MyGetData reports a failure; replies to superseded calls return
				// above.
				loadFailed();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}
		});
	}

	// Project filter across all areas: it bumps listRequestSeq so any pending MyGetData reply is
	// ignored, and clears the list itself because filter results replace the list instead of
	// adding to it. Its own replies carry no sequence check.
	public void MyGetData1() {
		listRequestSeq++;
		// --------每次调用清空集合的数据防止有数据残留-------
		listItems2.clear();
		// This query sends the coordinate values 1 and region 全部, so it does not depend on the
		// device fix.
		String strUrl = "http://gym-api.example/index.php?g=home&m=gym&a=shaixuan&User_long=1&User_lat=1&leixing="
				+ xiangmu + "&region=" + "全部";

		RequestParams params = new RequestParams(strUrl);
		x.http().get(params, new CacheCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				try {
					if ((!TextUtils.isEmpty(result))
							&& (!result.equalsIgnoreCase("null")))// 当请求结果结果集不为空的时候,即服务器有返回值的时候.
					{
						// 关闭转圈圈 读取中
						SVProgressHUD.dismiss(VenueBooking.this);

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
							list.put("Facility_distant",
									jsonObject.getDouble("Facility_distant"));
							list.put("Facility_re_day",
									jsonObject.getInt("Facility_re_day"));
							listItems2.add(list);
						}
						// listItems2就是用于装载信息的容器
						nowbook.notifyDataSetChanged();
					} else {
						// There is no page to roll back here: an empty reply clears the list,
						// closes the HUD and shows the no-venues dialog.
						handler.post(new Runnable() {
							public void run() {
								listItems2.clear();
								nowbook.notifyDataSetChanged();
								SVProgressHUD.dismiss(VenueBooking.this);
								showmTanChang();
							}
						});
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
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}
		});
	}

	// Area filter across all projects: same flow as MyGetData1, with leixing fixed to 全部 and the
	// device coordinates appended.
	public void MyGetData2() {
		listRequestSeq++;

		listItems2.clear();
		String strUrl = "http://gym-api.example/index.php?g=home&m=gym&a=shaixuan&User_long=1&User_lat=1&leixing="
				+ "全部"
				+ "&region="
				+ area
				+ "&User_long="
				+ self_jindu
				+ "&User_lat=" + self_weidu;

		RequestParams params = new RequestParams(strUrl);
		x.http().get(params, new CacheCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				try {
					if ((!TextUtils.isEmpty(result))
							&& (!result.equalsIgnoreCase("null")))// 当请求结果结果集不为空的时候,即服务器有返回值的时候.
					{
						// 关闭转圈圈 读取中
						SVProgressHUD.dismiss(VenueBooking.this);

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
							list.put("Facility_distant",
									jsonObject.getDouble("Facility_distant"));
							list.put("Facility_re_day",
									jsonObject.getInt("Facility_re_day"));
							listItems2.add(list);
						}
						// listItems2就是用于装载信息的容器
						nowbook.notifyDataSetChanged();
					} else {
						handler.post(new Runnable() {
							public void run() {
								listItems2.clear();
								nowbook.notifyDataSetChanged();
								SVProgressHUD.dismiss(VenueBooking.this);
								showmTanChang();
							}
						});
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
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}
		});
	}

	// Both filters from the current area and xiangmu fields; the spinner listeners call it for
	// every chosen pair except 全部/全部, including the case where xiangmu is set to 全部 only for the
	// call.
	public void MyGetData3() {
		listRequestSeq++;
		listItems2.clear();
		String strUrl = "http://gym-api.example/index.php?g=home&m=gym&a=shaixuan&User_long=1&User_lat=1&leixing="
				+ xiangmu
				+ "&region="
				+ area
				+ "&User_long="
				+ self_jindu
				+ "&User_lat=" + self_weidu;

		RequestParams params = new RequestParams(strUrl);
		x.http().get(params, new CacheCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				try {
					if ((!TextUtils.isEmpty(result))
							&& (!result.equalsIgnoreCase("null")))// 当请求结果结果集不为空的时候,即服务器有返回值的时候.
					{
						// 关闭转圈圈 读取中
						SVProgressHUD.dismiss(VenueBooking.this);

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
							list.put("Facility_distant",
									jsonObject.getDouble("Facility_distant"));
							list.put("Facility_re_day",
									jsonObject.getInt("Facility_re_day"));
							listItems2.add(list);
						}
						// listItems2就是用于装载信息的容器
						nowbook.notifyDataSetChanged();
					} else {
						handler.post(new Runnable() {
							public void run() {
								listItems2.clear();
								nowbook.notifyDataSetChanged();
								SVProgressHUD.dismiss(VenueBooking.this);
								showmTanChang();
							}
						});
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
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		// Each date tab sets Type, resets to page 1, clears the list before MyGetData because that
		// method only appends, and sets a new adapter over the same listItems2; the chosen tab's
		// underline turns white and the other two turn #00BCD4.
		case R.id.btn_nowbook:
			if (dialog != null) {
				dialog.show();// 等待框才会显示
			}
			Type = "0";
			PageNo = 1;
			str = "one";
			listItems2.clear();
			MyGetData();
			// The new adapter wraps the same list instance, so the rows from the request just sent
			// still show when the reply arrives.
			nowbook = new BookingAdapter(VenueBooking.this, listItems2);
			myXlist.setAdapter(nowbook);
			// 设置UI的变化
			line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line2.setBackgroundColor(Color.parseColor("#00BCD4"));
			line3.setBackgroundColor(Color.parseColor("#00BCD4"));
			break;
		case R.id.btn_twobook:
			if (dialog != null) {
				dialog.show();
			}
			Type = "1";
			PageNo = 1;
			str = "two";
			listItems2.clear();
			MyGetData();
			nowbook = new BookingAdapter(VenueBooking.this, listItems2);
			myXlist.setAdapter(nowbook);
			line2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line1.setBackgroundColor(Color.parseColor("#00BCD4"));
			line3.setBackgroundColor(Color.parseColor("#00BCD4"));
			break;
		case R.id.btn_threebook:
			if (dialog != null) {
				dialog.show();
			}
			Type = "2";
			PageNo = 1;
			str = "three";
			listItems2.clear();
			MyGetData();
			nowbook = new BookingAdapter(VenueBooking.this, listItems2);
			myXlist.setAdapter(nowbook);
			line3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line1.setBackgroundColor(Color.parseColor("#00BCD4"));
			line2.setBackgroundColor(Color.parseColor("#00BCD4"));
			break;
		// ---跳转到课程视觉中心---
		case R.id.lesson:
			Intent lesson = new Intent(VenueBooking.this, LessonCenter.class);
			startActivity(lesson);
			break;
		case R.id.iv_venue_venuesearch:
			Intent intent22 = new Intent(this, VenueSearchList.class);
			startActivity(intent22);
			break;
		case R.id.showmain:
			// Opens ShowMain with clear-top, and finish removes this screen so back does not
			// return here.
			Intent intentVenueBook = new Intent(this, ShowMain.class);
			intentVenueBook.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentVenueBook.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentVenueBook);
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * 是否登录的弹窗
	 */
	public void go_login() {

		// Asks whether to log in; confirm opens MainActivity and cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(VenueBooking.this,
						MainActivity.class);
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

	/**
	 * 没有场馆的情况
	 */
	public void showmTanChang() {
		// Non-cancelable notice built with the app's own dialog widget, shown by the request
		// methods when a reply has no rows; the OK listener body is empty.
		new com.example.tjgym.widget.AlertDialog(this).builder().setTitle("温馨提示")
				.setMsg("没有符合条件的场馆！").setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	// Row adapter over the venue maps: each row shows the remaining booking count, tier label,
	// name, distance and thumbnail, and its frame opens VenueInformation.
	@SuppressLint("InflateParams")
	public class BookingAdapter extends BaseAdapter {
		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer; // 视图容器
		private Context mContext;

		public BookingAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.listItems = data;
			listContainer = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Returns the size of the activity's listItems2; every adapter in this activity is
			// built over that same list, so this equals the size of listItems.
			if (listItems != null) {
				return listItems2.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as the id, since rows carry no stable id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are looked up once per inflated row and found again through the tag when the
			// list recycles that row.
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

			viewHolder.tv_order_num.setText("共可预约次数："
					+ listItems.get(position).get("Facility_re_day"));
			viewHolder.venue_name.setText((String) listItems.get(position).get(
					"Facility_Name"));
			// Tier label: 0 gives 优选, 1 gives 精选, and any other value gives VIP. The cast needs
			// Facility_Type stored as Integer, which the parsers do through getInt.
			int Facility_Type = (Integer) listItems.get(position).get(
					"Facility_Type");
			String Facility_Type_str;
			if (Facility_Type == 0) {
				Facility_Type_str = "优选";
			} else if (Facility_Type == 1) {
				Facility_Type_str = "精选";
			} else {
				Facility_Type_str = "VIP";
			}
			viewHolder.book_state.setText(Facility_Type_str);

			Double db_distant = (Double) listItems.get(position).get(
					"Facility_distant");
			// Distances above 500 show a locating placeholder instead of a number; for example 3.2
			// shows 距离：3.2Km and 900 shows 定位中....
			if (db_distant > 500) {
				viewHolder.distance.setText("定位中...");
			} else {
				viewHolder.distance.setText("距离：" + db_distant + "Km");
			}

			// Loads the thumbnail URL asynchronously with the activity's options, so a recycled
			// row shows the stub drawable until its own image arrives.
			ImageLoader.getInstance().displayImage(
					(String) listItems.get(position).get("Facility_Img"),
					viewHolder.facility_Img, options);
			final ViewHolder myHolder = viewHolder;

			// The listener is set again on every bind and captures this call's position, so a
			// recycled row opens the venue it now shows. RegId is the row's Id, Facility_Id is the
			// venue, and Id is the current day Type.
			myHolder.fbooking.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VenueBooking.this,
							VenueInformation.class);
					if (listItems != null) {
						if (listItems.size() > 0) {
							intent.putExtra("RegId",
									(String) listItems.get(position).get("Id"));
							intent.putExtra("Facility_Id",
									(String) listItems.get(position).get(
											"Facility_Id"));
							intent.putExtra("Id", Type);
							startActivity(intent);
						}
					}

				}
			});

			return convertView;
		}

		// ---商家数据详情---
		public final class ViewHolder {
			private TextView tv_order_num, book_state, venue_name, distance;
			private Button btn_book;
			private ImageView facility_Img;
			private FrameLayout fbooking;
		}
	}

	/** 列表请求失败：关闭转圈并提示 */
	private void loadFailed() {
		// Called from every onError; for MyGetData it runs only when the failing call is still the
		// newest.
		SVProgressHUD.dismiss(VenueBooking.this);
		Toast.makeText(VenueBooking.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
