/*
 * Shows a topic detail screen: it puts a topic feed fragment into the main container and sends
 * each click to the matching screen. Before the views are set up, it reads the locally stored user
 * from row "1" to get the phone, the ID and the Base64-decoded IM credentials. A null UserID
 * stands for "not logged in", and every action that needs a user then shows the login prompt
 * instead. Background threads queue Volley requests whose callbacks fill shared fields
 * (resultCoupon, listItems_msg). Handlers on the main thread then read those fields to show toasts
 * or to sync new messages into the local message store, raising the static if_read flag. The back
 * key uses a two-press exit with a two-second window.
 */
package com.example.tjgym.view.find.huati;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.fragment.Findfragment;
import com.example.tjgym.fragment.Findfragment1New;
import com.example.tjgym.fragment.ShouyeFindfragmentHuati;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.changguan.VenueSearch1;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.CustomDialog;
import com.example.tjgym.widget.CustomDialogGet;
import com.loopj.android.http.Base64;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every view registered with setOnClickListener(this) ends up
 * in the id switch in onClick.
 */
public class ActivityShouyeXq extends Activity implements View.OnClickListener {

	private LinearLayout activi;
	private LinearLayout lesson;
	private LinearLayout venuebook;
	private LinearLayout ll_bottom_menu_mine;

	/**
	 * Created once in onCreate and shared by every request method and by MyGetMsg; Volley runs the
	 * response callbacks on the main thread.
	 */
	private RequestQueue myRequestQueue;
	private MyApplication myApplicationTiaoZao;
	private String UserUrl;
	private String Username;
	/**
	 * Starts as an empty string so it is never null before a getUserInfo response overwrites it.
	 */
	private String UserCoach = "";
	private String user_phone;
	private String TypeTiaoZao;
	private TextView textView1, textView2, textView3;

	private ImageView btn_show_p;
	private TextView btn_show_w;

	private LinearLayout main_ye;

	private TextView
			but_search,
			but_sao;
	private Findfragment findfragment;
	private Findfragment1New findfragment1;
	private ShouyeFindfragmentHuati findfragmentHuati;
	private Fragment newFragment;
	private Intent ShouyeHuati;

	private Button mBackShouye;// 退出
	private TextView tv_top_right_plus;
	private LinearLayout fabu;
	private LinearLayout l;
	private String ShouyeId;
	private CustomDialogGet dialog;
	private CircularImage cover_user_photo;
	private TextView user_name;
	private ImageView iv_show_coach_photo;
	private Intent TiaoZaoIntent;
	private CustomDialog dialog1;
	private String UserID;
	private DrawerLayout mDrawerLayout;

	private int what_int;
	private Handler handler;
	// 消息列表
	private List<Map<String, Object>> listItems_msg = new ArrayList<Map<String, Object>>();
	private HashMap<String, Object> list_msg;
	private CustomProgressDialog progressLoading;
	// 读取数据库消息
	private Handler handler_msg;
	private Handler handler1;
	/**
	 * Stays 0 until the getCoupon response stores the server's "result"; handler1 treats 0 as
	 * nothing to report.
	 */
	private int resultCoupon;

	private IWXAPI msgApi; // 微信api

	private String IMSDKPassWord;
	private String IMSDKUserId;
	/**
	 * Static, so the double-press window is shared by every instance; mHandler clears it two
	 * seconds after the first press.
	 */
	private static boolean isExit = false;
	/**
	 * Public static flag set to 1 when the message sync finds messages newer than the stored ones;
	 * nothing in this class sets it back.
	 */
	public static int if_read = 0;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huati);
		// 获取myRequesrQueue
		myRequestQueue = Volley.newRequestQueue(this);
		// 获取mIWXAPI
		msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
		// 将该app注册到微信
		msgApi.registerApp("WX_APP_ID");
		// These translucent status and navigation flags let the layout draw behind the system
		// bars; the lint suppression on onCreate covers these newer constants.
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		UserService service = new UserDao(this);
		String[] selectionArgs = new String[] { "1" };
		// The returned map supplies UserPhone, UserID and the IM credentials used below.
		Map<String, Object> result = service.vewUser(selectionArgs);
		user_phone = (String) result.get("UserPhone");
		// Runs before UserID is read, so nothing started from initView can depend on the login
		// state yet.
		initView();

		UserID = (String) result.get("UserID");
		if (UserID != null) {
			IMSDKUserId = (String) result.get("IMSDKUserId");
			IMSDKPassWord = (String) result.get("IMSDKPassWord");
			// 解码后密码
			IMSDKPassWord = new String(Base64
					.decode(IMSDKPassWord.getBytes(), 0));
		}
		// Looked up after initView; only the qwe click case uses it, to recolour the background.
		main_ye = (LinearLayout) findViewById(R.id.main_ye);

	}

	private void initView() {
		ShouyeHuati = getIntent();
		// Null when the launching intent carries no "id" extra.
		ShouyeId = ShouyeHuati.getStringExtra("id");

		what_int = 1;
		mBackShouye = (Button) findViewById(R.id.back_shouye);

		mBackShouye.setOnClickListener(this);

		tv_top_right_plus = (TextView) findViewById(R.id.tv_top_right_plus);
		tv_top_right_plus.setOnClickListener(this);

		setDefaultFragment();

	}

	/**
	 * 
	 * queding youhuiquan
	 */
	private void netWorkCoupon() {

		// getCoupon only queues a request, so the response comes later through Volley. After a
		// fixed 500 ms sleep, this thread posts what=1 to handler1, which reads resultCoupon as it
		// stands when the message is handled.
		new Thread() {
			@Override
			public void run() {
				super.run();
				getCoupon();
				try {
					Thread.sleep(500);
					Message msg = new Message();
					msg.what = 1;
					handler1.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Assigned right after the thread starts; the thread uses it only after its 500 ms sleep.
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// 1001 shows a user-not-found toast and 1002 an already-claimed toast; any
					// other nonzero code shows nothing.
					if (resultCoupon != 0) {
						switch (resultCoupon) {
						case 1001:
							Toast.makeText(ActivityShouyeXq.this, "用户不存在", Toast.LENGTH_SHORT)
									.show();
							break;
						case 1002:
							Toast.makeText(ActivityShouyeXq.this, "您已经领取过此优惠券", Toast.LENGTH_SHORT)
									.show();
							break;
						}
						return;
					}
				}
			}
		};

	}

	/**
	 * 设置默认的tab
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		findfragment = new Findfragment();
		findfragment1 = new Findfragment1New();
		Intent data = getIntent();

		findfragmentHuati = new ShouyeFindfragmentHuati();

		Log.e("tiaozaoType", MyApplication.TiaoZaoType + "----->");
		// replace removes whatever is already in mainfragment, and only findfragmentHuati is
		// placed there.
		transaction.replace(R.id.mainfragment, findfragmentHuati);
		transaction.commit();
	}

	/**
	 * 异步获取消息列表并存入数据库
	 */
	private void head_icon_click() {
		// getUserMsg only queues the request; its response callback is what sends the message to
		// handler_msg.
		new Thread() {
			@Override
			public void run() {
				super.run();
				getUserMsg();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Syncs listItems_msg into the local message store. If the store is empty, every fetched
		// message is inserted. Otherwise only messages whose Msg_Id is greater than the stored one
		// are added. Example: stored id 40 and fetched ids 42, 41, 39 insert 41 and then 42, and
		// if_read becomes 1.
		handler_msg = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					MsgService service_msg = new MsgDao(ActivityShouyeXq.this);
					Map<String, String> result_msg = service_msg
							.vewMsg(null, null);
					// An empty map means the store holds no messages yet, so the whole fetched
					// list is new.
					if (result_msg.isEmpty()) {
						// Wrapping the list turns each map into a JSONObject, which is why
						// arr.get(i) can be cast.
						JSONArray arr = new JSONArray(listItems_msg);
						if (arr.length() > 0) {
							// Walks from the last index back to 0, so rows go in the reverse of
							// the server order.
							for (int i = arr.length() - 1; i >= 0; i--) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								ContentValues values = new ContentValues();
								// Msg_Id and Msg_ItemId are parsed to int; a non-numeric value
								// throws NumberFormatException, which the JSONException handler
								// does not catch.
								values.put("Msg_Id", Integer
										.parseInt(jsonObject.getString("Msg_Id")));
								values.put("Msg_Type",
										jsonObject.getString("Msg_Type"));
								values.put("Msg_Content",
										jsonObject.getString("Msg_Content"));
								values.put("Msg_ItemId", Integer
										.parseInt(jsonObject
												.getString("Msg_ItemId")));
								values.put("Msg_Time",
										jsonObject.getString("Msg_Time"));
								service_msg.addMsg(values);
							}
						}
						if_read = 1;
					} else {
						JSONArray arr = new JSONArray(listItems_msg);
						// The Msg_Id of the message vewMsg returns is the cut-off for what counts
						// as new.
						int Old_Msg_Id = Integer.parseInt(result_msg
								.get("Msg_Id"));
						if (arr.length() > 0) {
							for (int i = arr.length() - 1; i >= 0; i--) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								int New_Msg_Id = Integer
										.parseInt(jsonObject.getString("Msg_Id"));
								if (New_Msg_Id > Old_Msg_Id) {
									ContentValues values = new ContentValues();
									values.put(
											"Msg_Id",
											Integer.parseInt(jsonObject
													.getString("Msg_Id")));
									values.put("Msg_Type",
											jsonObject.getString("Msg_Type"));
									values.put("Msg_Content", jsonObject
											.getString("Msg_Content"));
									values.put("Msg_ItemId", Integer
											.parseInt(jsonObject
													.getString("Msg_ItemId")));
									values.put("Msg_Time", jsonObject.getString("Msg_Time"));
									service_msg.addMsg(values);
								}
							}
						}
						// Only index 0 decides the unread flag; on an empty array, get(0) throws
						// JSONException, which the catch below handles.
						JSONObject item0 = (JSONObject) arr.get(0);
						int New_Msg_Id_Max = Integer
								.parseInt(item0.getString("Msg_Id"));
						if (New_Msg_Id_Max > Old_Msg_Id) {
							if_read = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// Opens the left drawer and unlocks edge swiping once the sync handler is in place.
		mDrawerLayout.openDrawer(Gravity.LEFT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.LEFT);
	}

	/**
	 * Confirming starts MainActivity and finishes this screen; cancelling only closes the dialog.
	 */
	public void go_login() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(ActivityShouyeXq.this,
						MainActivity.class);
				startActivity(intent_login);
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}

	/**
	 * Does nothing if the fragment is already current. Otherwise it hides the current one and
	 * either adds the new one to mainfragment or shows it, then commits the given transaction
	 * itself, so callers must not commit it again.
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		if (newFragment == fragment)
			return;

		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
			transaction.hide(newFragment).add(R.id.mainfragment, fragment)
					.commit();
		} else {
			transaction.hide(newFragment).show(fragment).commit();
		}
		newFragment = fragment;
	}

	/**
	 * For the back key, super is skipped so the default finish does not run; exit alone decides
	 * whether to leave.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exit();
			flag = false;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	// 两次按返回键退出程序
	private void exit() {
		// First press: sets the flag, shows a toast and schedules a reset in 2000 ms. A second
		// press inside that window finishes the activity and ends the process. Example: presses at
		// 0 s and 1.5 s exit; a second press at 2.5 s only shows the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so the delayed reset runs on the
	 * main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * 请求用户信息
	 */
	private void getUserInfo() {
		// user_phone is appended without URL encoding and Type is fixed at 0.
		String url = "http://fitness-api.example/index.php?g=home&m=user&a=user&UserNum="
				+ user_phone + "&Type=" + 0;

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 返回的包含头像图片地址和用户昵称的数据
						try {
							// 进行jsonobject的解析

							JSONArray jarry = new JSONArray(response);
							JSONObject jobj = null;
							// The response is expected to be a JSON array; only its first element
							// supplies the head image, the nickname and the coach field.
							jobj = (JSONObject) jarry.get(0);
							UserUrl = jobj.getString("UserHeadImg");
							Username = jobj.getString("UserNickName");
							UserCoach = jobj.getString("UserCoach");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Failures are ignored, so UserUrl, Username and UserCoach keep their previous
					// values.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		myRequestQueue.add(request);
	}

	/**
	 * 请求优惠卷是否领取
	 */
	private void getCoupon() {
		// Builds the query from UserID; if the request fails, resultCoupon keeps its earlier
		// value.
		String url = "http://fitness-api.example/index.php?g=home&m=index&a=usercourtesy&user_id="
				+ UserID;

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// 进行jsonobject的解析
							JSONObject data = new JSONObject(response);
							resultCoupon = data.getInt("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		myRequestQueue.add(request);
	}

	/**
	 * 获取消息列表
	 */
	private void getUserMsg() {
		// Asks for the first page of 30 messages for this UserID.
		String url = "http://fitness-api.example/index.php?g=home&m=message&a=index&PageSize=30&PageNo=1&UserId="
				+ UserID;

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Clears the existing list instead of allocating one, so handler_msg
							// reads this response's messages only.
							if (listItems_msg != null) {
								listItems_msg.clear();
							} else {
								listItems_msg = new ArrayList<Map<String, Object>>();
							}
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr.get(i);
									list_msg = new HashMap<String, Object>();
									list_msg.put("Msg_Id",
											jsonObject.getString("Msg_Id"));
									list_msg.put("Msg_Type",
											jsonObject.getString("Msg_Type"));
									list_msg.put("Msg_Content",
											jsonObject.getString("Msg_Content"));
									list_msg.put("Msg_ItemId",
											jsonObject.getString("Msg_ItemId"));
									list_msg.put("Msg_Time",
											jsonObject.getString("Msg_Time"));
									listItems_msg.add(list_msg);
								}
							} else {
								listItems_msg = null;
							}
							// Sent only after the whole array has parsed; a JSONException skips
							// it, so the store is not touched.
							handler_msg.sendMessage(new Message());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		myRequestQueue.add(request);
	}

	private final CharSequence[] items = { "场馆", "活动" };

	/**
	 * Queues a request built from user_phone and, like getUserInfo, reads the head image and
	 * nickname from element 0, but not UserCoach.
	 */
	public class MyGetMsg implements Runnable {

		@Override
		public void run() {

			String url = "http://fitness-api.example/index.php?g=home&m=message&a=index&PageSize="
					+ user_phone + "&Type=" + 0;
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// 返回的包含头像图片地址和用户昵称的数据
							try {
								// 进行jsonobject的解析
								JSONArray jarry = new JSONArray(response);
								JSONObject jobj = null;
								jobj = (JSONObject) jarry.get(0);
								UserUrl = jobj.getString("UserHeadImg");
								Username = jobj.getString("UserNickName");

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			myRequestQueue.add(request);
		}

	}

	@Override
	public void onClick(View v) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.back_shouye:
			ActivityShouyeXq.this.finish();
			break;
		// Turns main_ye opaque black, then either fetches messages and opens the drawer for a
		// logged-in user or asks the user to log in.
		case R.id.qwe:
			main_ye.setBackgroundColor(0xFF000000);
			if (UserID != null) {
				head_icon_click();
			} else {
				go_login();
			}
			break;
		case R.id.tv_top_right_plus://发布按钮
			// 判断是否登录
			if (UserID != null) {
				Intent intent_publish_dynamic = new Intent(
                        ActivityShouyeXq.this,
                        publish_dynamic_shouye_huati1.class);
				startActivity(intent_publish_dynamic);
			} else {
				go_login();
			}
			break;
		case R.id.lesson:
			Intent intentLesson = new Intent(ActivityShouyeXq.this,
                    LessonCenter.class);
			startActivity(intentLesson);
			break;
		case R.id.but_sao:
			// A cancelable dialog whose three buttons all just dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.item_dialog,
					null, false);
			builder.setView(view);
			final AlertDialog alertDialog = builder.setCancelable(true)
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
			textView3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

				}
			});
			textView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			break;
		case R.id.ll_bottom_menu_mine:
			Intent intentMine = new Intent(ActivityShouyeXq.this,
                    ActivityMine.class);
			startActivity(intentMine);
			break;
		case R.id.venuebook:
			Intent intentVenueBook = new Intent(ActivityShouyeXq.this,
                    VenueSearch1.class);
			startActivity(intentVenueBook);
			break;
		}

	}
}
