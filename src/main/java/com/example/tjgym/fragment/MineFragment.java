/*
 * Drives the account page: it loads the stored user's phone and id from the local database, then
 * fetches the profile, body data, a contact number and a business record over HTTP, and routes row
 * taps to other screens or dialogs. onCreate must run before the requests because the ids it reads
 * are baked into every request URL. Volley responses arrive on the main thread, and the profile
 * response reaches the views through a Handler. OkHttp responses run on a worker thread, which is
 * why a main-looper Handler is kept. Logout clears local user and message rows and restarts
 * MainActivity as a fresh task.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.CheckNetworkInfoUtils;
import com.example.tjgym.util.DataCleanUtils;
import com.example.tjgym.util.Pay_dialog;
import com.example.tjgym.util.ShareUtils;
import com.example.tjgym.view.find.yearcard.WenDalistActivity;
import com.example.tjgym.view.min.ActivityAboutSupper;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.MyData;
import com.example.tjgym.view.min.MyPackage;
import com.example.tjgym.view.min.MyReservation;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("HandlerLeak")
public class MineFragment extends Fragment implements OnClickListener {
	private ImageView iv_modify;
	private LinearLayout ll_huiyuan,ll_history;
	private FrameLayout ll_gongzhonghao,ll_kefu,ll_share,ll_relogin,ll_huancun,ll_wenda,ll_shangwu;
	private MyApplication myApplication;
	private CheckNetworkInfoUtils checkNetUtils;
	private CircularImage user_photo;
	private TextView tv_username;
	private ShareUtils shareUtils;
	private Pay_dialog pay_dialog;
	private String recordclass;
	private String UserNickName;
	private String UserHeadImg;
	private String UserSynopsis;
	private String UserGoldNum;
	private String UserCardNum;
	private String UserPhone;
	private String UserId;
	private String tel;
	/**
	 * Starts as an empty string rather than null, so it holds a String even before the profile
	 * response fills it.
	 */
	private String UserCoach = "";
	private View view;
	private int foot_id;
	private UserService service;
	private MsgService service2;
	/**
	 * Bound to the main looper explicitly, so work posted from OkHttp's background callback thread
	 * runs on the UI thread.
	 */
	private Handler handler1 = new Handler(Looper.getMainLooper());
	/**
	 * Shared queue created once in onCreate and used by getUserInfo; getUserInformation builds its
	 * own queue instead.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Defaults to "男" until getUserInformation replaces it; it only ever holds "男" or "女".
	 */
	private String sex = "男";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getActivity().getApplication();
		/** 通过查询数据库获得成员变量值 **/
		UserService service = new UserDao(getActivity());
		// Reads the user row selected with argument "1"; if that row holds no phone or id,
		// UserPhone and UserId stay null.
		String[] selectionArgs = { "1" };
		Map<String, Object> map = service.vewUser(selectionArgs);
		UserPhone = (String) map.get("UserPhone");
		UserId = (String) map.get("UserID");

		// Created before onCreateView, so getUserInfo, started from initView, always finds the
		// queue ready.
		mRequestQueue = Volley.newRequestQueue(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_fragment, container, false);
		initView();
		// Fires after initView; until its response arrives, tel is null and both call rows fall
		// back to a toast.
		GetTel();
		return view;
	}

	/**
	 * Starts the body-data and business requests, binds every clickable row to this fragment's
	 * onClick, then starts the profile request and creates the Handler that renders its result.
	 */
	private void initView() {
		getUserInformation();
		checkNetUtils = new CheckNetworkInfoUtils(getActivity());

		user_photo = (CircularImage) view.findViewById(R.id.user_photo);
		tv_username = (TextView) view.findViewById(R.id.tv_username);

		iv_modify = (ImageView) view.findViewById(R.id.iv_modify);
		ll_huiyuan = (LinearLayout) view.findViewById(R.id.ll_huiyuan);
		ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
		ll_gongzhonghao = (FrameLayout) view.findViewById(R.id.ll_gongzhonghao);
		ll_kefu = (FrameLayout) view.findViewById(R.id.ll_kefu);
		ll_share = (FrameLayout) view.findViewById(R.id.ll_share);
		ll_relogin = (FrameLayout) view.findViewById(R.id.ll_relogin);
		ll_huancun = (FrameLayout) view.findViewById(R.id.ll_huancun);
		ll_wenda = (FrameLayout) view.findViewById(R.id.ll_wenda);
		ll_shangwu = (FrameLayout) view.findViewById(R.id.ll_shangwu);
		GetData();
		iv_modify.setOnClickListener(this);
		ll_huiyuan.setOnClickListener(this);
		ll_history.setOnClickListener(this);
		ll_gongzhonghao.setOnClickListener(this);
		ll_kefu.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_relogin.setOnClickListener(this);
		ll_huancun.setOnClickListener(this);
		ll_wenda.setOnClickListener(this);
		ll_shangwu.setOnClickListener(this);
		
		// The thread only enqueues a Volley request and ends at once; the response itself is
		// delivered on the main thread.
		new Thread() {

			@Override
			public void run() {
				super.run();
				getUserInfo();
			}

		}.start();

		// Created on the main thread after the thread starts, but the profile response is also
		// delivered on the main thread, which stays busy until initView returns, so handler is
		// always assigned before getUserInfo's listener uses it.
		handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The timestamp query makes every load a new URL to ImageLoader, so an updated
				// head image is not served from its cache; for example "a.jpg" becomes
				// "a.jpg?123456789".
				String times = "?" + String.valueOf(System.currentTimeMillis());
				ImageLoader.getInstance().displayImage(UserHeadImg + times,
						user_photo);
				Log.e("UserHeaderImage", UserHeadImg + times);
				tv_username.setText(UserNickName);
			}
		};

	}
	
	/**
	 * Asynchronous; only a parsed "tel" field is stored, while errors and a missing field leave
	 * tel unchanged.
	 */
	public void GetTel() {
		String strUrl = "http://gym.example/index.php" + "?g=home&m=tag&a=tel";	
		RequestParams requestParams = new RequestParams(strUrl);
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tel = jsonObject.getString("tel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Fetches the user's body data by UserId; only the sex field is kept, while weight and height
	 * are read and then dropped.
	 */
	private void getUserInformation() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
		String strUrl = "http://gym.example/index.php"
				+ "?g=home&m=bracelet&a=information&user_id=" + UserId;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("有病啊", response);
							String tizhong = jsonObject.getString("weight");
							String shengao = jsonObject.getString("height");
							String xinbie = jsonObject.getString("sex");
							// Any value other than exactly "男" maps to "女", so for example "1" or
							// an empty string becomes "女".
							if (xinbie != null) {
								if (xinbie.equals("男")) {
									sex = "男";
								} else {
									sex = "女";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
		mRequestQueue.add(stringRequest);

	}

	/**
	 * OkHttp runs this callback off the main thread, so it must not touch views directly.
	 */
	public void GetData() {
		String strUrl = "http://gym.example/index.php"+"?g=home&m=footbusiness&a=business&user_id="
				+ UserId;
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(strUrl).build();
		final Call call = okHttpClient.newCall(request);
		call.enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("------>" + request.toString());
			}

			@Override
			public void onResponse(com.squareup.okhttp.Response response) throws IOException {
				final String returndata = response.body().string();
				try {
					JSONArray arr = new JSONArray(returndata);

					// Only the first array element counts; an empty array throws JSONException,
					// which the catch below swallows.
					JSONObject jobj = arr.getJSONObject(0);
					// getInt throws if "shanghu" is missing, so foot_id is only updated when that
					// field exists; optInt then falls back to 0 if "foot_id" is absent.
					final int shanghu = jobj.getInt("shanghu");
					foot_id = jobj.optInt("foot_id");

					handler1.post(new Runnable() {
						@Override
						public void run() {
						}

					});

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Assigned in initView and used by getUserInfo's response to move profile fields onto the
	 * views.
	 */
	private Handler handler;

	/**
	 * Looks the user up by phone with Type=0 and stores the first record's fields; the fields are
	 * written before the message is sent, so handleMessage reads the new values.
	 */
	private void getUserInfo() {

		String url = "http://gym.example/index.php"
				+ "?g=home&m=user&a=user&UserNum="
				+ UserPhone + "&Type=0";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONArray arr = new JSONArray(arg0);

							JSONObject jobj = (JSONObject) arr.get(0);
							// optString yields an empty string for a missing key, so absent fields
							// become empty text rather than null.
							UserHeadImg = jobj.optString("UserHeadImg");
							UserNickName = jobj.optString("UserNickName");
							UserGoldNum = jobj.optString("UserGoldNum");
							UserCardNum = jobj.optString("UserCardNum");
							UserCoach = jobj.optString("UserCoach");
							UserSynopsis = jobj.optString("UserSynopsis");
							android.os.Message msg = new android.os.Message();
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		mRequestQueue.add(request);

	}

	public void inData() {
	}

	/**
	 * One switch handles every row; only the package and reservation rows need a non-null UserId,
	 * and the other rows open their screens regardless.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_modify:
			intent.setClass(getActivity(), MyData.class);
			intent.putExtra("MyData", "nofirst");
			startActivity(intent);
			break;
		case R.id.ll_huiyuan:
			// A null UserId means onCreate found no stored id, so the user is sent to the login
			// prompt instead.
			if (UserId != null) {
				intent.setClass(getActivity(), MyPackage.class);
				intent.putExtra("from", "main");
				startActivity(intent);
			} else {
				go_login();
			}
			break;
		case R.id.ll_history:
			if (UserId != null) {
				intent.setClass(getActivity(), MyReservation.class);
				startActivity(intent);
			} else {
				go_login();
			}
			break;
		case R.id.ll_gongzhonghao:
			intent.setClass(getActivity(), ActivityAboutSupper.class);
			startActivity(intent);
			break;
		case R.id.ll_kefu:
			// The dial intent only pre-fills the number, so no call permission is needed;
			// FLAG_ACTIVITY_NEW_TASK lets it start outside the current task.
			if (tel != null) {
				Intent intentshangwu = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tel));
				intentshangwu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentshangwu);
			} else {
				Toast.makeText(getActivity(), "",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_share:
			Toast.makeText(getActivity(), "暂未开通",
					Toast.LENGTH_SHORT).show();
			break;
		// Local user and message rows are deleted before MainActivity restarts, so the next screen
		// finds no stored login.
		case R.id.ll_relogin:
			//退出登录
			service = new UserDao(getActivity());
			service2 = new MsgDao(getActivity());
			service.delUser_1();
			service2.delMsg_1();
			service.delUser_1();
			service2.delMsg_1();
			intent.setClass(getActivity(), MainActivity.class);
			// CLEAR_TASK together with NEW_TASK drops every existing activity, so Back cannot
			// return to this logged-in screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		case R.id.ll_huancun:
			// Cleaning only runs from the positive button; cancel does nothing, and a second
			// dialog confirms once both DataCleanUtils calls have returned.
			new AlertDialog(getActivity()).builder().setCancelable(false)
			.setMsg("是否清除缓存")
			.setPositiveButton("清除", new OnClickListener() {
								@Override
								public void onClick(View v) {
									DataCleanUtils
											.cleanInternalCache(getActivity());
									DataCleanUtils
											.cleanFiles(getActivity());
									new AlertDialog(getActivity()).builder()
											.setTitle("提示").setMsg("清除成功")
											.setCancelable(false)
											.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
								}
							}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.ll_wenda:
			intent.setClass(getActivity(), WenDalistActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_shangwu:
			if (tel != null) {
				Intent intentshangwu = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tel));
				intentshangwu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentshangwu);
			} else {
				Toast.makeText(getActivity(), "",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/** 检查网络状态 **/
	public boolean checkNetworkInfo() {
		// Returns true when either the mobile or the Wi-Fi network is connected or still
		// connecting; for example, mobile disconnected and Wi-Fi connecting still gives true.
		ConnectivityManager conMan = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);

		NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
				.getState();
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();

		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			return true;
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			return true;

		return false;
	}

	/** 登录 **/
	public void go_login() {
		// On confirm the host activity is finished after MainActivity starts, so Back does not
		// return to this screen.
		new AlertDialog(getActivity()).builder().setTitle("是否登录")
				.setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_login = new Intent(getActivity(),
								MainActivity.class);
						startActivity(intent_login);
						getActivity().finish();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * The dialog is shown before setDialog runs, so the window attributes are changed on a dialog
	 * that is already visible.
	 */
	public void share() {
		pay_dialog = new Pay_dialog(getActivity(), R.layout.dialog_share);
		pay_dialog.setCancelable(true);
		pay_dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = pay_dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		pay_dialog.show();
		// The three share buttons send the same link and texts; WeiXinShare's first argument is 0
		// for one button and 1 for the other.
		setDialog(pay_dialog);
		pay_dialog.findViewById(R.id.share_qq).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareUtils.shareToQQ(
								"http://share.example/index.php?s=/Sta/Ind/tjmcz&id=",
								"真实牧场，邀您一起共筑牧场梦！", "赶快和我一起拥有自己的小羊吧！");
					}
				});
		pay_dialog.findViewById(R.id.share_weixin).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareUtils.WeiXinShare(0, "http://share.example/index.php?s=/Sta/Ind/tjmcz&id=",
								"真实牧场，邀您一起共筑牧场梦！", "赶快和我一起拥有自己的小羊吧！");
					}
				});
		pay_dialog.findViewById(R.id.share_pyq).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareUtils.WeiXinShare(1, "http://share.example/index.php?s=/Sta/Ind/tjmcz&id=",
								"真实牧场，邀您一起共筑牧场梦！", "赶快和我一起拥有自己的小羊吧！");
					}
				});
	}

	/**
	 * Makes the dialog span the full display width with a transparent background, and pins it to
	 * the bottom edge.
	 */
	public void setDialog(Dialog dialog) {
		if (dialog != null) {
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.take_photo_anim);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams wlp = window.getAttributes();
			Display d = window.getWindowManager().getDefaultDisplay();
			wlp.width = d.getWidth();
			// Height is a tenth of the display height, truncated; for example, 1920 pixels gives
			// 192.
			wlp.height = (int) (d.getHeight() * 0.1);
			wlp.gravity = Gravity.BOTTOM;
			// The offset y is zero, so the window touches the bottom edge with no gap.
			if (wlp.gravity == Gravity.BOTTOM) {
				wlp.y = 0;
			}
			window.setAttributes(wlp);
		}
	}
}
