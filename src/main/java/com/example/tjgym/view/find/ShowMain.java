/*
 * Main screen activity that runs after launch. On create it reads the stored user record,
 * registers push alias and tags, and places IndexFragment under a loading dialog that the fragment
 * closes. It also starts periodic location updates and wires the top bar and bottom menu to other
 * screens. Profile loading, message sync and the coupon check each start a thread that queues a
 * Volley request. The response then hands off to a main-thread Handler that updates views or the
 * local message table. Every click also starts an update check that can download a new APK and
 * open it for install. The install only happens if the APK's package name and signatures match the
 * running app.
 */
package com.example.tjgym.view.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.citypicker.CityPickerActivity;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.fragment.Findfragment;
import com.example.tjgym.fragment.FindfragmentTiaoZao;
import com.example.tjgym.fragment.IndexFragment;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.util.WeChatShareUtil;
import com.example.tjgym.view.find.liaotian.Common;
import com.example.tjgym.view.find.mypackage.BuyPackage;
import com.example.tjgym.view.find.showmaindialog.ShapeLoadingDialog;
import com.example.tjgym.view.find.xiuchang.publish_dynamic;
import com.example.tjgym.view.jiankang.JianKangMainActivity;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.changguan.VenueBooking2;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.CustomDialog;
import com.example.tjgym.widget.CustomDialogGet;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.UTESQLOperate;
import com.yc.peddemo.utils.GlobalVariable;
import com.yc.pedometer.update.Updates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 第一个Activity页面   底部页面
 */
@SuppressLint("HandlerLeak")
public class ShowMain extends Activity implements OnClickListener {
	/**
	 * Result code from the coupon response. It stays 0 until a response is parsed. The coupon
	 * handler only acts on 1000, 1001 and 1002.
	 */
	private int resultCoupon;
	/**
	 * POST target of the version check in checkNewestVersionAsyncTask.
	 */
	public static final String SERVER_ADDRESS = "http://fitgym.example/static/index.php";
	public static final String SERVER_IP = "http://fitgym.example/static/";
	/**
	 * Download source for the update APK, built by appending a relative path to SERVER_IP.
	 */
	public static final String UPDATESOFTADDRESS = SERVER_IP + "apk/tjGym.apk";
	private MyApplication myApplication;
	private MyApplication myApplicationTiaoZao;
	private TextView iv_showman;
	private Fragment newFragment;
	/**
	 * Set to 1 by the message handler when it stores a first batch or sees a newer message.
	 * Nothing in this class resets it to 0.
	 */
	public static int if_read = 0;
	private LoadingDialog dialogss;
	/**
	 * Created on the main thread, so dismiss runs there. Message 1001 is sent from the
	 * IndexFragment callback registered in setDefaultFragment.
	 */
	private Handler mDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				dialogss.dismiss();
				break;
			default:
				break;
			}
		}
	};
	private IndexFragment indexFragment;
	private FindfragmentTiaoZao findfragmentTiaoZao;
	private Findfragment findfragment;
	private DrawerLayout mDrawerLayout;
	private LinearLayout mIntoCityList;
	private Handler handler1;
	private CircularImage cover_user_photo;
	private TextView user_name;
	private Handler handler;
	private IWXAPI msgApi;
	private String UserID;
	private String UserUrl;
	private String Username;
	/**
	 * Mode used to open the "city_list" preferences, both here and in onNewIntent.
	 */
	public static int MODE = MODE_PRIVATE;
	private SharedPreferences preferences;
	private RelativeLayout venuebook;
	private LinearLayout fabu;
	private LinearLayout main_ye;
	private int what_int;
	private TextView tv_top_right_plus;
	private TextView tv_min_log_set;
	private RelativeLayout ll_bottom_menu_mine;
	private LinearLayout lesson;
	private TextView but_search;
	private ImageView btn_show_p;
	private TextView btn_show_w;
	private RequestQueue myRequestQueue;
	private String user_phone;
	private final CharSequence items[] = { "场馆", "活动" };
	private String IMSDKPassWord;
	private String IMSDKUserId;
	private ImageView iv_show_coach_photo;
	private LinearLayout l;
	/**
	 * Starts as "" rather than null, so the equals("1") check in the profile handler cannot throw
	 * before a profile arrives.
	 */
	private String UserCoach = "";
	private Handler handler_msg;
	private HashMap<String, Object> list_msg;
	/**
	 * Rebuilt on each message response and read by handler_msg. It is set to null when the server
	 * returns an empty array.
	 */
	private List<Map<String, Object>> listItems_msg = new ArrayList<Map<String, Object>>();
	private UTESQLOperate mySQLOperate;

	/**
	 * Double-back-to-exit flag. It is true for 2000 ms after the first back press. Being static,
	 * it is shared by every instance of this activity.
	 */
	private static boolean isExit = false;
	/**
	 * Clears isExit when the delayed message from exit() arrives, which ends the exit window.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	private SharedPreferences sp;
	BluetoothAdapter mBluetoothAdapter;
	private Intent TiaoZaoIntent;
	private String TypeTiaoZao;
	private Intent intentSaoma;
	private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
	private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
	private CustomDialogGet dialog;
	private SharedPreferences.Editor editor;
	private Updates mUpdates;

	/**
	 * Newest version name and code as parsed from the server. m_newVerCode starts at 0, so a
	 * failed check compares 0 with the installed code.
	 */
	String m_newVerName;
	long m_newVerCode;
	Handler m_mainHandler;
	/**
	 * Download progress dialog. Its max and progress are both set in KB by downFile, which matches
	 * the "KB/KB" number format.
	 */
	ProgressDialog m_progressDlg;
	/**
	 * Name of the APK file in the external storage root. downFile writes it and update reads it,
	 * so both paths must use this same value.
	 */
	String m_appNameStr;
	/**
	 * Raw JSON text of the last version response. It is kept for
	 * postCheckNewestVersionCommand2Server.
	 */
	String versonJoson;

	private SharedPreferences.Editor editors;
	private TextView city_name_tv_main;
	// 首页城市选择
	private SharedPreferences city_preference;
	private CustomProgressDialog progressLoading;
	/**
	 * Default city. onCreate overwrites it from the "city_list" preferences when a name is stored
	 * there.
	 */
	private String city_name = "天津";
	ShapeLoadingDialog shapeLoadingDialog;

	private WeChatShareUtil weChatShareUtil;
	private CustomDialog dialog1;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location client must exist before initView, because initView calls initLocation,
		// which sets options on it.
		mLocationClient = new LocationClient(getApplicationContext());
		// Android requires the window feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_main);
		weChatShareUtil = WeChatShareUtil.getInstance(this);

		myRequestQueue = Volley.newRequestQueue(this);
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		myApplication = (MyApplication) getApplication();
		myApplication.isShowmain = "ShowMain";
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(this, 3);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIcon(R.drawable.log_72);
		m_progressDlg.setIndeterminate(false);
		m_progressDlg.setCancelable(false);
		m_progressDlg.setCanceledOnTouchOutside(false);
		// Both values shown are in KB, because downFile divides byte counts by 1024 before passing
		// them in.
		m_progressDlg.setProgressNumberFormat("%1d KB/%2d KB");
		m_appNameStr = "51gym.apk";

		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// 获得数据库操作类实例
		UserService userService = new UserDao(this);
		String[] user_item = { "1" };
		// The returned map supplies UserPhone and UserID. A null UserID is treated throughout as
		// "not logged in" and leads to go_login on protected actions.
		Map<String, Object> map = userService.vewUser(user_item);
		user_phone = (String) map.get("UserPhone");
		UserID = (String) map.get("UserID");
		if (UserID != null) {
			Log.e("UserID", UserID);
			Log.e("User_pHONE", user_phone);

			// The tag set holds both the phone number and the user ID. Because it is a set, equal
			// values collapse into one tag.
			final Set<String> tags = new HashSet<String>();
			tags.add(user_phone);
			tags.add(UserID);

			// The alias is "JG" followed by the user ID. The callback only logs the result code.
			JPushInterface.setAlias(getApplicationContext(), "JG" + UserID,
					new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {
							Log.e("alias", "set alias result is" + arg0);
						}
					});

			// Sends the fixed alias "jg" together with the tag set. The tags are logged only when
			// the result code is 0.
			JPushInterface.setAliasAndTags(getApplicationContext(), "jg", tags,
					new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {

							if (arg0 == 0) {
								Log.e("tags", tags.toString());
							}
						}
					});
		}
		what_int = 1;
		iv_showman = (TextView) findViewById(R.id.iv_showman);
		Drawable drawable_s = getResources().getDrawable(
				R.drawable.main_index_red);
		// setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
		// icon is not drawn. This highlights the home tab in red.
		drawable_s.setBounds(0, 0, drawable_s.getMinimumWidth(),
				drawable_s.getMinimumHeight());
		iv_showman.setCompoundDrawables(null, drawable_s, null, null);
		iv_showman.setTextColor(getResources().getColor(R.color.red));

		main_ye = (LinearLayout) findViewById(R.id.main_ye);

		// 首页城市选择
		city_preference = getSharedPreferences("city_list", MODE);
		// getString defaults to "", so a missing key and an empty stored name both fall back to
		// the default city.
		city_name = city_preference.getString("city_name", "");
		if (city_preference.getString("city_name", "").equals("")
				|| city_preference.getString("city_name", "") == null) {
			city_name = "天津";
		} else {
			city_name = city_preference.getString("city_name", "");
		}

		// Builds views, shows the loading dialog, places the fragment and starts the profile
		// request. It must run before the location client starts because it sets the location
		// options.
		initView();
		// 定位sdk部分
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		mLocationClient.start(); // 启动定位

		/** 读取保存的各种设置 */
		sp = getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
		// editor writes the SDK settings preferences. editors writes "user_info", which exit()
		// uses to clear "tizhi_address".
		editor = sp.edit();
		editors = preferences.edit();

		mySQLOperate = new UTESQLOperate(getApplicationContext());
		mBLEServiceOperate = BLEServiceOperate.getInstance(getApplicationContext());
		mUpdates = Updates.getInstance(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The field is cleared on every pause. Code that may run later reads the application
		// through getApplication() instead of this field.
		myApplication = null;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration and start done in onCreate before the activity is torn down.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// "0" means the city picker changed the city. The name is reloaded from preferences, and
		// the flag is set to "1" so the update happens once.
		if (MyApplication.cityflag_tiaozhuan.equals("0")) {

			city_name = getSharedPreferences("city_list", MODE).getString(
					"city_name", "");
			city_name_tv_main.setText(city_name);
			MyApplication.cityflag_tiaozhuan = "1";
		}
		// When the flag names CityListActivity, most of the onCreate setup runs again. This
		// includes the request queue, the WeChat API, the progress dialog, the push registration
		// and the view and fragment setup. Afterwards the flag is reset to "one" so it does not
		// repeat on the next intent.
		if (MyApplication.one.equals("CityListActivity")) {
			myRequestQueue = Volley.newRequestQueue(this);
			msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

			msgApi.registerApp("YOUR_WECHAT_APP_ID");

			myApplication = (MyApplication) getApplication();

			m_mainHandler = new Handler();
			m_progressDlg = new ProgressDialog(this);
			m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_progressDlg.setIcon(R.drawable.log_72);
			m_progressDlg.setIndeterminate(false);
			m_progressDlg.setCancelable(false);
			m_progressDlg.setCanceledOnTouchOutside(false);
			m_progressDlg.setProgressNumberFormat("%1d KB/%2d KB");
			m_appNameStr = "51gym.apk";

			// 获得数据库操作类实例
			UserService userService = new UserDao(this);
			String[] user_item = { "1" };
			Map<String, Object> map = userService.vewUser(user_item);
			user_phone = (String) map.get("UserPhone");
			UserID = (String) map.get("UserID");
			if (UserID != null) {
				final Set<String> tags = new HashSet<String>();
				tags.add(user_phone);
				tags.add(UserID);

				JPushInterface.setAlias(getApplicationContext(), "JG" + UserID,
						new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {
								Log.e("alias", "set alias result is" + arg0);
							}
						});

				JPushInterface.setAliasAndTags(getApplicationContext(), "jg", tags,
						new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {

								if (arg0 == 0) {
									Log.e("tags", tags.toString());
								}
							}
						});
			}
			what_int = 1;
			Drawable drawable_s = getResources().getDrawable(
					R.drawable.main_index_red);
			drawable_s.setBounds(0, 0, drawable_s.getMinimumWidth(),
					drawable_s.getMinimumHeight());
			iv_showman.setCompoundDrawables(null, drawable_s, null, null);
			iv_showman.setTextColor(getResources().getColor(R.color.red));
			main_ye = (LinearLayout) findViewById(R.id.main_ye);

			// Shows a new loading dialog, replaces the fragment with a fresh IndexFragment and
			// fetches the profile again.
			initView();

			MyApplication.one = "one";

		}

	}

	private void initView() {
		// 初始化定位参数
		initLocation();
		// Shown before setDefaultFragment so the IndexFragment callback has a dialog to dismiss.
		// It cannot be cancelled by the user.
		dialogss = new LoadingDialog(this, R.layout.showmain_dialog);
		dialogss.setCancelable(false);
		dialogss.setCanceledOnTouchOutside(false);
		dialogss.show();

		ll_bottom_menu_mine = (RelativeLayout) findViewById(R.id.ll_bottom_menu_mine);
		venuebook = (RelativeLayout) findViewById(R.id.venuebook);
		lesson = (LinearLayout) findViewById(R.id.lesson);
		tv_top_right_plus = (TextView) findViewById(R.id.tv_top_right_plus);
		mIntoCityList = (LinearLayout) findViewById(R.id.main_llyout_input);
		mIntoCityList.setOnClickListener(this);

		but_search = (TextView) findViewById(R.id.but_search);
		but_sao = (TextView) findViewById(R.id.but_sao);
		tv_min_log_set = (TextView) findViewById(R.id.tv_min_log_set);
		venuebook.setOnClickListener(this);
		tv_min_log_set.setOnClickListener(this);
		lesson.setOnClickListener(this);
		ll_bottom_menu_mine.setOnClickListener(this);
		tv_top_right_plus.setOnClickListener(this);
		tv_top_right_plus.setVisibility(View.GONE);
		but_search.setOnClickListener(this);
		but_sao.setOnClickListener(this);
		iv_show_coach_photo = (ImageView) findViewById(R.id.iv_show_coach_photo);
		l = (LinearLayout) findViewById(R.id.qwe);
		l.setOnClickListener(this);
		cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);
		user_name = (TextView) findViewById(R.id.user_name);
		TextView but_search = (TextView) findViewById(R.id.but_search);
		but_search.setOnClickListener(this);
		// Places IndexFragment and registers the callback that closes the loading dialog above.
		setDefaultFragment();

		// 获取用户资料的线程方法
		new Thread() {
			public void run() {
				super.run();
				getUserInfo();
			}
		}.start();
		// Created on the main thread, so handleMessage may touch views. It runs after getUserInfo
		// stores UserUrl, Username and UserCoach.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A millisecond timestamp is appended as a query string so the image loader treats
				// each load as a new URL and does not reuse a cached avatar.
				String times = "?" + String.valueOf(System.currentTimeMillis());
				x.image().bind(cover_user_photo, UserUrl + times);
				user_name.setText(Username);
				// UserCoach equal to "1" shows the coach badge. Any other value, including "",
				// hides it.
				if (UserCoach.equals("1")) {
					iv_show_coach_photo.setVisibility(View.VISIBLE);
				} else {
					iv_show_coach_photo.setVisibility(View.GONE);
				}
			}
		};

		// 首页城市选择
		city_name_tv_main = (TextView) findViewById(R.id.city_name_tv_main);
		city_name_tv_main.setText(city_name);

	}

	/**
	 * The close button only dismisses the dialog. The buy button shares a fixed title,
	 * description, link and the app icon thumbnail through WeChatShareUtil, and leaves the dialog
	 * open.
	 */
	private void showDialog() {
		dialog1 = new CustomDialog(this, R.style.CustomDialog,
				new CustomDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.ib_buy_pac_close:
							closedialog1();
							break;
						case R.id.ib_buy_pac_btn:

							String sessionTitle = "百度";
							String sessionDescription = "超级运动退出年卡为399，你可以随时随地的在各个运动健身房进行预约";
							String sessionUrl = "http://www.baidu.com";
							Bitmap sessionThumb = BitmapFactory.decodeResource(
									ShowMain.this.getResources(), R.drawable.log_72);

							weChatShareUtil.shareUrl(sessionUrl, sessionTitle,
									sessionThumb, sessionDescription, 0);
							break;
						}
					}
				});
		dialog1.show();
	}

	private void closedialog1() {
		dialog1.dismiss();
	}

	// the show dialog open
	private void showDialogGet() {
		// The get button closes the dialog and opens BuyPackage. The close button only dismisses.
		dialog = new CustomDialogGet(this, R.style.CustomDialogGet,
				new CustomDialogGet.LeaveMyDialogListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.ib_get_btn:
							closeDialog();
							startActivity(new Intent(ShowMain.this,
									BuyPackage.class));
							break;
						case R.id.ib_get_close:
							closeDialog();
							break;
						}
					}
				});
		dialog.show();
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 领取优惠劵信息
	private void netWorkCoupon() {
		// The thread queues the coupon request and then waits a fixed 500 ms before signalling
		// handler1. The handler reads whatever resultCoupon holds at that moment, so the value
		// depends on whether the response arrived within that time.
		new Thread() {
			public void run() {
				super.run();
				getCoupon();
				try {
					sleep(500);
					Message msg = new Message();
					msg.what = 1;
					handler1.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// 0 means no result has been parsed, so nothing is shown. 1000 opens the
					// get-coupon dialog, 1001 and 1002 show toasts, and any other code is ignored.
					if (resultCoupon == 0) {

						return;

					}
					switch (resultCoupon) {
					case 1000:
						showDialogGet();
						break;
					case 1001:

						Toast.makeText(ShowMain.this, "用户不存在", Toast.LENGTH_SHORT).show();
						break;
					case 1002:
						Toast.makeText(ShowMain.this, "您已经领取过此优惠券",
								Toast.LENGTH_SHORT).show();
						break;

					default:

						break;
					}

				}
			}
		};
	}

	/**
	 * Creates three fragments but only places indexFragment. replace drops whatever was in the
	 * container, which keeps a repeated initView from stacking fragments.
	 */
	private void setDefaultFragment() {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		findfragment = new Findfragment();
		Intent intent = this.getIntent();
		findfragmentTiaoZao = new FindfragmentTiaoZao();

		indexFragment = new IndexFragment();

		Log.e("tiaozaoType", MyApplication.TiaoZaoType + "----->");
		transaction.replace(R.id.mainfragment, indexFragment);

		transaction.commit();
		// The fragment reports 1 once it is ready. That value becomes message 1001, which
		// dismisses the loading dialog. Other values leave it open.
		indexFragment.setDialogMethod(new IndexFragment.DismissDialog() {
			@Override
			public void closed(int commit) {
				if (commit == 1) {
					mDialogHandler.sendEmptyMessage(1001);
				}
			}
		});
	}

	// 点击头像拉取消息并存入本地数据库
	private void head_icon_click() {

		// The thread queues the message request. getUserMsg fills listItems_msg and then signals
		// handler_msg.
		new Thread() {
			public void run() {
				super.run();

				getUserMsg();
			}
		}.start();
		handler_msg = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// 获得数据库操作类实例

					MsgService msgService = new MsgDao(ShowMain.this);
					// An empty map means nothing is stored locally yet, so every fetched message
					// is inserted. Otherwise only messages with an id above the stored Msg_Id are
					// inserted.
					Map<String, String> result_msg = msgService.vewMsg(null,
							null);
					if (result_msg.isEmpty()) {
						// Builds the array from the list of maps. Each map becomes a JSONObject
						// whose values are the strings stored by getUserMsg, so the ids are parsed
						// back to int here.
						JSONArray arr = new JSONArray(listItems_msg);
						if (arr.length() > 0) {

							// Walks from the last index down to 0, so rows are inserted in the
							// reverse of the server order.
							for (int i = arr.length() - 1; i >= 0; --i) {
								JSONObject jsonObject = (JSONObject) arr.get(i);

								// 插入数据
								ContentValues values = new ContentValues();
								values.put("Msg_Id",
										Integer.parseInt(jsonObject
												.getString("Msg_Id")));
								values.put("Msg_Type",
										jsonObject.getString("Msg_Type"));
								values.put("Msg_Content",
										jsonObject.getString("Msg_Content"));
								values.put("Msg_ItemId",
										Integer.parseInt(jsonObject
												.getString("Msg_ItemId")));
								values.put("Msg_Time",
										jsonObject.getString("Msg_Time"));

								msgService.addMsg(values);
							}
						}
						if_read = 1;
					} else {
						JSONArray arr = new JSONArray(listItems_msg);
						// Example: the stored id is 40 and the server returns ids [45, 44, 40].
						// The loop inserts 44 and then 45, skips 40, and then 45 > 40 sets
						// if_read.
						int Old_Msg_Id = Integer.parseInt(result_msg
								.get("Msg_Id"));
						if (arr.length() > 0) {
							for (int i = arr.length() - 1; i >= 0; --i) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								int New_Msg_Id = Integer.parseInt(jsonObject
										.getString("Msg_Id"));
								if (New_Msg_Id > Old_Msg_Id) {
									ContentValues values = new ContentValues();
									values.put("Msg_Id",
											Integer.parseInt(jsonObject
													.getString("Msg_Id")));
									values.put("Msg_Type",
											jsonObject.getString("Msg_Type"));
									values.put("Msg_Content",
											jsonObject.getString("Msg_Content"));
									values.put("Msg_ItemId",
											Integer.parseInt(jsonObject
													.getString("Msg_ItemId")));
									values.put("Msg_Time",
											jsonObject.getString("Msg_Time"));

									msgService.addMsg(values);
								}
							}
						}

						// Index 0 is treated as the newest id. A newer message marks if_read even
						// when the loop inserted rows.
						JSONObject jsonObject_max = (JSONObject) arr.get(0);
						int New_Msg_Id_Max = Integer.parseInt(jsonObject_max
								.getString("Msg_Id"));
						if (New_Msg_Id_Max > Old_Msg_Id) {
							if_read = 1;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The confirm button opens the login screen and finishes this activity. The cancel button does
	 * nothing.
	 */
	public void go_login() {
		new AlertDialog(this).builder().setTitle("是否登录").setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_login = new Intent(ShowMain.this,
								MainActivity.class);
						startActivity(intent_login);
						ShowMain.this.finish();

					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * 添加或者显示碎片
	 * 
	 * @param fragment
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		// Nothing happens when the target is already current. Otherwise the current fragment is
		// hidden, so newFragment must be non-null before the first call. The target is added if
		// new, else shown.
		if (newFragment != fragment) {
			if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
				transaction.hide(newFragment).add(R.id.mainfragment, fragment)
						.commit();
			} else {
				transaction.hide(newFragment).show(fragment).commit();
			}
			newFragment = fragment;
		}
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// 内容布局
				View mContent = mDrawerLayout.getChildAt(0);
				// 菜单布局
				View mMenu = drawerView;
				// scale runs from 1 (closed) to 0 (open), and rightScale from 1 to 0.8. Example:
				// slideOffset 0.5 gives scale 0.5, rightScale 0.9, a left menu scale of 0.85 and a
				// menu alpha of 0.8. The content moves by half the menu width.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				// The drawer view must carry a tag, or this call throws. "LEFT" scales and fades
				// the menu and pivots the content on its left edge. Any other tag shifts the
				// content left and pivots on its right edge.
				if (drawerView.getTag().equals("LEFT")) {

					float leftScale = 1 - 0.3f * scale;

					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				} else {
					ViewHelper.setTranslationX(mContent,
							-mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}

			}

			@Override
			public void onDrawerOpened(View arg0) {
			}

			@Override
			public void onDrawerClosed(View arg0) {
				// Locks the left drawer closed after each close, so it can only be reopened from
				// code.
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
						Gravity.LEFT);
			}
		});
	}

	/**
	 * 监控/拦截/屏蔽 back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to exit(), and super is not called for it, so the default back handling is
		// skipped here. Other keys keep the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出提示
	 */
	private void exit() {
		// The first press arms isExit, shows a toast and schedules the reset after 2000 ms. A
		// second press inside that window clears "tizhi_address", finishes this activity, calls
		// the application's exit and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			editors.putString("tizhi_address", "").commit();
			this.finish();
			MyApplication.getInstance().exit();
			System.exit(0);
		}
	}

	private void getUserInfo() {

		// The request is keyed by phone number with Type=0. The response is read as a JSON array,
		// and only its first object is used.
		String url = "http://fitgym.example/index.php?g=home&m=user&a=user&UserNum="
				+ user_phone + "&Type=0";
		StringRequest requestm = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jobj = (JSONObject) new JSONArray(
									response).get(0);
							// optString yields "" for a missing field. A partial profile still
							// updates the views, while a parse failure skips the handler message.
							// Network errors are ignored.
							UserUrl = jobj.optString("UserHeadImg");
							Username = jobj.optString("UserNickName");
							UserCoach = jobj.optString("UserCoach");
							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		myRequestQueue.add(requestm);
	}

	private void getCoupon() {

		String url = "http://fitgym.example/index.php?g=home&m=index&a=usercourtesy"
				+ "&user_id=" + UserID;
		StringRequest requestm = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject data = new JSONObject(response);

							resultCoupon = data.getInt("result");

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		myRequestQueue.add(requestm);
	}

	private void getUserMsg() {

		String url = "http://fitgym.example/index.php?g=home&m=message&a=index"
				+ "&PageSize=30&PageNo=1&UserId=" + UserID;
		StringRequest requestm = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The list is cleared rather than replaced, so the handler always
							// reads the latest response.
							if (listItems_msg != null) {
								listItems_msg.clear();
							} else {
								listItems_msg = new ArrayList<Map<String, Object>>();
							}
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {
								for (int i = 0; i < arr.length(); ++i) {
									JSONObject jsonObject = (JSONObject) arr
											.get(i);

									list_msg = new HashMap<String, Object>();
									list_msg.put("Msg_Id",
											jsonObject.getString("Msg_Id"));
									list_msg.put("Msg_Type",
											jsonObject.getString("Msg_Type"));
									list_msg.put("Msg_Content", jsonObject
											.getString("Msg_Content"));
									list_msg.put("Msg_ItemId",
											jsonObject.getString("Msg_ItemId"));
									list_msg.put("Msg_Time",
											jsonObject.getString("Msg_Time"));

									listItems_msg.add(list_msg);

								}
							} else {
								// An empty response sets the list to null before the handler is
								// still signalled.
								listItems_msg = null;
							}
							handler_msg.sendEmptyMessage(0);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		myRequestQueue.add(requestm);
	}

	@Override
	public void onClick(View arg0) {
		// Every click, whatever the view, starts an update check before the switch runs.
		new checkNewestVersionAsyncTask().execute();
		FragmentManager manager = this.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		switch (arg0.getId()) {
		case R.id.but_search:
			break;

		case R.id.qwe:
			// The canvas turns black, and then the message sync starts for a logged-in user or the
			// login prompt appears.
			main_ye.setBackgroundColor(Color.BLACK);// 是画布黑色

			if (UserID != null) {
				head_icon_click();

			} else {
				go_login();
			}
			break;
		case R.id.tv_top_right_plus:
			if (UserID != null) {
				Intent intent_publish_dynamic = new Intent(this,
						publish_dynamic.class);
				startActivity(intent_publish_dynamic);

			} else {
				go_login();
			}
			break;

		case R.id.lesson:
			startActivity(new Intent(this, LessonCenter.class));
			break;

		case R.id.main_llyout_input:
			startActivity(new Intent(this, CityPickerActivity.class));
			break;
		case R.id.but_sao:
			// The inflated dialog has three buttons, and each one only dismisses it.
			final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.item_dialog, null,
					false);
			builder.setView(view);
			final android.app.AlertDialog alertDialog = builder.setCancelable(true)
					.create();
			alertDialog.show();
			textView1 = (TextView) view.findViewById(R.id.ib_wel_dia_regi);
			textView2 = (TextView) view.findViewById(R.id.ib_wel_dia_login);
			textView3 = (TextView) view.findViewById(R.id.ib_wel_dia_close);
			textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

				}
			});
			textView3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

				}
			});
			textView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

				}
			});
			break;
		case R.id.tv_min_log_set:
			startActivity(new Intent(this, ActivityMine.class));
			break;

		case R.id.ll_bottom_menu_mine:
			startActivity(new Intent(this, ActivityMine.class));
			break;
		case R.id.venuebook:
			startActivity(new Intent(this, VenueBooking2.class));
			break;

		case R.id.queding_tv:
			saomiao_dilog.dismiss();
			break;
		}

	}

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	private Dialog saomiao_dilog;
	private TextView title_dilog;
	private TextView queding_dilog;
	private TextView quxiao_dilog;
	// 扫码获取内容后显示在dialog上的view
	private View view_dialog;
	private TextView but_sao;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// Only request code 1 with RESULT_OK is handled. It opens JianKangMainActivity with
			// the extra "search" set to "true". Other results are ignored.
			case RESULT_OK:
				Intent intents = new Intent();
				intents.putExtra("search", "true");
				intents.setClass(this, JianKangMainActivity.class);
				startActivity(intents);
				break;
			}
			break;
		}
	}

	private BLEServiceOperate mBLEServiceOperate;

	private Boolean postCheckNewestVersionCommand2Server() {
		try {
			// The response is accepted only when the first object has id 1, and then the name and
			// code are stored. A null or empty response returns false and leaves them unchanged.
			// Any parse error resets them to "" and -1.
			if (versonJoson != null) {
				JSONArray jsonArray = new JSONArray(versonJoson);
				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("id") == 1) {
						m_newVerName = jsonArray.getJSONObject(0).getString(
								"verName");
						m_newVerCode = jsonArray.getJSONObject(0).getLong(
								"verCode");
						return true;
					}
				}
			}
		} catch (Exception e) {
			m_newVerName = "";
			m_newVerCode = -1;
			return false;
		}
		return false;
	}

	private void doNewVersionUpdate() {
		// The message shows both the installed and the offered name and code.
		int verCode = Common.getVerCode(getApplicationContext());
		String verName = Common.getVerName(getApplicationContext());
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code：");
		sb.append(verCode);
		sb.append("\n发现新版本：");
		sb.append(m_newVerName);
		sb.append(" Code：");
		sb.append(m_newVerCode);
		sb.append("\n是否更新？");
		new AlertDialog(ShowMain.this).builder().setTitle("软件更新")
				.setCancelable(false).setMsg(sb.toString())
				.setPositiveButton("更新", new OnClickListener() {
					@Override
					public void onClick(View v) {
						m_progressDlg.setTitle("正在下载");
						m_progressDlg.setMessage("请稍候...");
						// Downloads to external storage and shows the progress dialog. After
						// completion, update() opens the installer.
						downFile(UPDATESOFTADDRESS);
					}
				}).setNegativeButton("暂不更新", new OnClickListener() {
					@Override
					public void onClick(View v) {
						((MyApplication) getApplication()).flag = false;
					}
				}).show();

	}

	/**
	 * Information-only dialog. Its confirm button just closes it.
	 */
	private void notNewVersionDlgShow() {
		int verCode = Common.getVerCode(this);
		String verName = Common.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code：");
		sb.append(verCode);
		sb.append("\n已是最新版本，无需更新！");
		Dialog dialog = new android.app.AlertDialog.Builder(ShowMain.this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * Version check run on a background thread. The Volley listeners run on the main thread, so
	 * the latch can only be released while doInBackground blocks off the main thread.
	 */
	class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		} 

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The single pair is sent as the form body of the POST through getParams.
			final List<NameValuePair> vps = new ArrayList<NameValuePair>();
			vps.add(new BasicNameValuePair("action", "checkNewestVersion"));
			final CountDownLatch latch = new CountDownLatch(1);
			if (myRequestQueue == null)
				myRequestQueue = Volley.newRequestQueue(ShowMain.this);
			StringRequest tokenRequest = new StringRequest(Method.POST,
					SERVER_ADDRESS, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								versonJoson = response;
								try {
									JSONArray jsonArray = new JSONArray(
											versonJoson);
									if (jsonArray.length() > 0) {
										if (jsonArray.getJSONObject(0).getInt(
												"id") == 1) {
											m_newVerName = jsonArray
													.getJSONObject(0).getString(
															"verName");
											m_newVerCode = jsonArray
													.getJSONObject(0).getLong(
															"verCode");

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							else Toast.makeText(ShowMain.this,
											"连接服务请求有误...",
											Toast.LENGTH_SHORT).show();
							// Both the success and the error listeners count down, so await
							// returns whether or not the request succeeded.
							latch.countDown();
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							latch.countDown();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put(vps.get(0).getName(), vps.get(0).getValue());
					return params;
				}
			};
			myRequestQueue.add(tokenRequest);
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			int vercode = Common.getVerCode(getApplicationContext());
			// Example: installed code 5 and server code 7 returns true. After a failed request
			// m_newVerCode keeps its earlier value, which is 0 at first, so the result is false.
			if (m_newVerCode > vercode)
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Runs on the main thread. The dialog appears only for a newer version while the
			// application flag is still true.
			if (result && ((MyApplication) getApplication()).flag)
				doNewVersionUpdate();
			super.onPostExecute(result);
		}
	}

	private void downFile(final String url) {
		// Shown on the calling (main) thread before the download thread starts.
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;

				FileOutputStream fileOutputStream = null;
				InputStream is;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The length is converted to KB for the dialog max. An unknown length of -1
					// becomes 0, and progress updates are then skipped.
					long length = entity.getContentLength() / 1024;
					m_progressDlg.setMax((int) length);
					is = entity.getContent();
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								m_appNameStr);
						Log.e("file", file.getAbsolutePath() + "");
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								// Example: for 2,560,000 bytes the max is 2500. After 1,024,000
								// bytes have been read, the progress is 1000.
								m_progressDlg.setProgress(count / 1024);
							}
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					// Reached only when no exception was thrown. down() then moves the install
					// step to the main thread.
					down();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	private void down() {
		// m_mainHandler was created on the main thread, so the dialog cancel and the install
		// intent run there.
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				m_appNameStr);
		// An APK whose signatures or package name do not match is deleted and never opened.
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			Toast.makeText(ShowMain.this, "更新包校验失败", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type makes the intent open the system package installer.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// The check fails when the file cannot be parsed, carries no signatures, or belongs to
		// another package.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same number of signatures in the same order, each equal
			// to the installed one.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void initLocation() {
		// Called from initView before mLocationClient.start. The 1000 ms span makes the client
		// report a fix about every second.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔，单位毫秒
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果，可在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 需要POI结果，可在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位服务进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
	}

	// 定位客户端与监听
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only latitude and longitude are used. Longitude is stored in MyApplication.jindu and
			// latitude in MyApplication.weidu on every fix.
			String city = location.getCity();
			String street = location.getStreet();
			String addr = location.getAddrStr();
			String buildingname = location.getBuildingName();
			String str_county = location.getCountry();
			String provice = location.getProvince();
			String district = location.getDistrict(); 
			String LocationDescribe = location.getLocationDescribe();
			Double latitues = location.getLatitude();
			Double longitude = location.getLongitude();
			MyApplication.jindu = longitude;
			MyApplication.weidu = latitues;
		}

	}

	public class MyGetMsg implements Runnable {
		@Override
		public void run() {
			// Queues a request with user_phone in the PageSize parameter. The response sets
			// UserUrl and Username using getString, so a missing field throws, is caught, and no
			// handler is signalled.
			String url = "http://fitgym.example/index.php?g=home&m=message&a=index&PageSize="
					+ user_phone + "&Type=0";
			StringRequest requestm = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jobj = (JSONObject) new JSONArray(
										response).get(0);
								UserUrl = jobj.getString("UserHeadImg");
								Username = jobj.getString("UserNickName");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			myRequestQueue.add(requestm);
		}
	}

}
