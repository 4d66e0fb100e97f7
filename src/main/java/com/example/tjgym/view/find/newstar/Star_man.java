/*
 * Shows a coach profile: name and avatar come from intent extras, while counts, club, introduction
 * and like state come from a server request. initview binds views, stores coach_id in shared
 * preferences and shows the dynamics fragment. It then starts a thread that queues GetData and
 * waits on a CountDownLatch until a Volley callback releases it, then fills the views on the UI
 * thread. A heart tap runs DianZan, which sends the like request and passes the server's Result
 * code to hand for a toast, while the icon and zan flag flip at once. Tab clicks hide the current
 * fragment and add or show the chosen one, tracked by newFragment.
 */
package com.example.tjgym.view.find.newstar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.fragment.CoachDynamic;
import com.example.tjgym.fragment.CoachPhoto;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Star_man extends Activity implements View.OnClickListener {
	private RequestQueue mRequestQueue;
	private Map<String, Object> item;// 数据
	private Handler hand;
	/**
	 * Count of one, released once by either GetData callback so the waiting thread wakes on
	 * success or failure; a latch cannot be reset, so this is one load per instance.
	 */
	private final CountDownLatch loaded = new CountDownLatch(1); // 数据请求结束

	private ImageButton go_back;// 返回
	private LinearLayout btn_star_dynamic; // 动态
	private LinearLayout btn_star_photo; // 相册
	private TextView tv_coach_chat_icon; // 教练聊天标识

	private CircularImage image_touxiang;// 头像
	private TextView textView_nicckname;// 名字
	private TextView textView_area; // 区域
	private TextView textView_introduce; // 介绍
	private TextView textView_zanbumber; // 赞个数
	private TextView textView_dynamicnumber; // 动态个数
	private TextView textView_photonumber; // 照片个数
	private TextView vens_address; // 俱乐部名称
	private ImageView imageView_love; // 喜欢

	private TextView textview_dongtai; // 动态文字
	private TextView textview_xiangce; // 相册文字
	private TextView dynamicline; // 动态线
	private TextView photoline;// 相册线

	private CoachDynamic coachdynamic; // 动态fragment
	private CoachPhoto coachphoto; // 相册fragment
	private Fragment newFragment; // 当前fragment

	/**
	 * Last Result code from the like request, also used as the message's what.
	 */
	private int dianzan;// 点赞操作
	/**
	 * Parsed from coach_zan when data loads; heart taps do not change it.
	 */
	private int zanshu; // 赞个数
	/**
	 * Flipped between -1 and 1 by heart taps and overwritten by the server's coach_IsApproving
	 * after load; any other server value means taps still send the request but change neither the
	 * icon nor this flag.
	 */
	private int zan = -1; // 是否点赞:-1(未点)1(已点赞)

	private String coach_id;// 教练id
	private String UserID; // 用户id
	

	@SuppressLint("InlinedApi") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.star_man);
		Window window=getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The local user record is read with "1"; its UserID goes into both request URLs and gates
		// the like action.
		UserService userService = new UserDao(Star_man.this);
		String[] paras = { "1" };
		Map<String, Object> item1;
		item1 = userService.vewUser(paras);
		UserID = (String) item1.get("UserID");
		
		mRequestQueue = Volley.newRequestQueue(this);

		initview();

	}

	private void initview() {

		textView_zanbumber = (TextView) findViewById(R.id.textView_zanbumber); // 赞个数
		textView_dynamicnumber = (TextView) findViewById(R.id.textView_dynamicnumber); // 动态个数
		textView_photonumber = (TextView) findViewById(R.id.textView_photonumber); // 照片个数
		vens_address = (TextView) findViewById(R.id.vens_address); // 俱乐部名称
		textView_nicckname = (TextView) findViewById(R.id.textView_nicckname);// 名字
		textView_area = (TextView) findViewById(R.id.textView_area); // 区域
		textView_introduce = (TextView) findViewById(R.id.textView_introduce); // 介绍
		image_touxiang = (CircularImage) findViewById(R.id.image_touxiang);// 头像
		imageView_love = (ImageView) findViewById(R.id.imageView_love);
		imageView_love.setOnClickListener(this); // 喜欢点击事件
		textview_xiangce = (TextView) findViewById(R.id.textview_xiangce);
		textview_dongtai = (TextView) findViewById(R.id.textview_dongtai);
		tv_coach_chat_icon = (TextView) findViewById(R.id.tv_coach_chat_icon);
		btn_star_dynamic = (LinearLayout) findViewById(R.id.btn_star_dynamic);
		btn_star_dynamic.setOnClickListener(this);
		dynamicline = (TextView) findViewById(R.id.dynamicline);
		btn_star_photo = (LinearLayout) findViewById(R.id.btn_star_photo);
		btn_star_photo.setOnClickListener(this);
		photoline = (TextView) findViewById(R.id.photoline);
		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		// Initial colors mark the dynamics tab as selected, matching the default fragment shown
		// below.
		btn_star_dynamic.setBackgroundColor(Color.parseColor("#31C37C")); // 设置一开始的动态颜色
		textview_dongtai.setTextColor(Color.parseColor("#ffffff"));
		btn_star_photo.setBackgroundColor(Color.parseColor("#f3f3f3"));
		textview_xiangce.setTextColor(Color.parseColor("#464b4c"));
		// 获取相关数据
		
		coach_id = getIntent().getStringExtra("coach_id").trim();
		// Written to a private preferences file named "coach_id"; commit writes synchronously
		// before the fragments are created below.
		SharedPreferences preferences = getSharedPreferences("coach_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("coach_id", coach_id);
		editor.commit();
		// Hides the chat marker when the user is viewing their own coach profile.
		if (coach_id.equals(UserID) ) {
			tv_coach_chat_icon.setVisibility(View.GONE);
		}
		String msg_name = getIntent().getStringExtra("msg_name");
		String nickname = getIntent().getStringExtra("nickname"); // 昵称
		String head = getIntent().getStringExtra("coachheadimg"); // 教练头像
		textView_nicckname.setText(nickname);
		ImageLoader.getInstance().displayImage(head, image_touxiang);

		setDefaultFragment(); // 显示默认的动态fragment
		// Main-thread Handler: what 1000 shows the success toast, 1 shows the failure toast, and
		// any other code shows nothing.
		hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Toast.makeText(Star_man.this, "操作失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 1000:
					Toast.makeText(Star_man.this, "操作成功", Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					break;
				}
			};
		};
		// 显示以上数据
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 获取数据
				GetData();

				try {
					// Blocks this background thread and not the UI thread; waiting on the main
					// thread would never return, since Volley delivers the releasing callbacks
					// there.
					loaded.await();
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// 显示
				runOnUiThread(new Runnable() {
					public void run() {
						// Null after an empty array or a parse error; after a network error item
						// keeps its earlier value, which is null on first load.
						if (item == null) {
							return;
						}
						// parseInt needs a numeric string; "12" gives zanshu 12.
						zanshu = Integer.parseInt(item.get("coach_zan")
								.toString());
						textView_zanbumber.setText(item.get("coach_zan")
								.toString());
						textView_dynamicnumber.setText(item.get("coach_show")
								.toString());

						vens_address.setText(item.get("coach_ClubName")
								.toString());
						textView_introduce.setText(item.get("coach_jianjie")
								.toString());
						textView_photonumber.setText(item.get("amount")
								.toString());
						String IsApproving = item.get("coach_IsApproving")
								.toString(); // 是否点赞
						zan = Integer.parseInt(IsApproving);
						// "-1" shows the unliked icon, and any other value such as "1" shows the
						// liked one.
						if (IsApproving.equals("-1")) {
							imageView_love
									.setBackgroundResource(R.drawable.xihuan_nomal);
						} else {
							imageView_love
									.setBackgroundResource(R.drawable.xihuan_pass);
						}

					}
				});

			}
		}).start();

	}

	// 获取相关信息
	private void GetData() {
		// The user id is sent with the coach id so the reply can include this user's like state in
		// coach_IsApproving.
		String url = "http://gym-app.example/index.php?g=home&m=coach&a=coach_list&coach_id="
				+ coach_id + "&user_id=" + UserID;
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONArray arr = new JSONArray(response);
							System.out.print("网址++++++++"+response);
							if (arr.length() > 0) {
								// A new map is built for each element, so with several elements
								// only the last element's values remain.
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr
											.get(i);
									item = new HashMap<String, Object>();
									item.put("coach_zan",
											jsonObject.getString("coach_zan"));
									item.put("coach_show",
											jsonObject.getString("coach_show"));
									item.put("coach_jianjie", jsonObject
											.getString("coach_jianjie"));
									item.put("coach_ClubName", jsonObject
											.getString("coach_ClubName"));
									item.put("coach_IsApproving", jsonObject
											.getString("coach_IsApproving"));
									item.put("amount",
											jsonObject.getString("amount"));

								}

							} else {
								item = null;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							item = null;
						}
						// Counted down after both a parse and a parse failure; the error listener
						// counts down as well.
						loaded.countDown();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("TAG", "失败StringRequest");
						loaded.countDown();
					}
				});

		mRequestQueue.add(request);
	}

	// 默认动态fragment

	private void setDefaultFragment() {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// newFragment starts as the dynamics fragment, so the first tab switch hides it.
		coachdynamic = new CoachDynamic();
		newFragment = coachdynamic;
		transaction.replace(R.id.main_fragment, coachdynamic);
		transaction.commit();
	}

	@Override
	@SuppressLint("ResourceAsColor") public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		// A transaction is begun on every click but committed only when addOrShowFragment switches
		// tabs; go_back and the heart leave it uncommitted.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		// 添加赞
		case R.id.imageView_love:

			// A null UserID in the local record leads to the login prompt instead of a like
			// request.
			if (UserID != null) {
				// The request is started before the icon flips, so the icon reflects the tap at
				// once rather than the server's answer.
				new Thread(new DianZan()).start();
				if (zan == -1) { // 未点赞情况
					imageView_love
							.setBackgroundResource(R.drawable.xihuan_pass);
					zan = 1;
				} else if (zan == 1) { // 已点赞
					imageView_love
							.setBackgroundResource(R.drawable.xihuan_nomal);
					zan = -1;
				}
			} else {
				go_login();
			}

			break;
		// 动态请求
		case R.id.btn_star_dynamic:

			if (coachdynamic == null) {
				coachdynamic = new CoachDynamic();
			}
			addOrShowFragment(transaction, coachdynamic);
			btn_star_dynamic.setBackgroundColor(Color.parseColor("#31C37C"));
			textview_dongtai.setTextColor(Color.parseColor("#ffffff"));
			btn_star_photo.setBackgroundColor(Color.parseColor("#f3f3f3"));
			textview_xiangce.setTextColor(Color.parseColor("#464b4c"));
			break;
		// 相册
		case R.id.btn_star_photo:
			if (coachphoto == null) {
				coachphoto = new CoachPhoto();
			}
			addOrShowFragment(transaction, coachphoto);
			btn_star_dynamic.setBackgroundColor(Color.parseColor("#f3f3f3"));
			textview_dongtai.setTextColor(Color.parseColor("#464b4c"));
			btn_star_photo.setBackgroundColor(Color.parseColor("#31C37C"));
			textview_xiangce.setTextColor(Color.parseColor("#ffffff"));
			break;
		default:
			break;
		}
	}

	/**
	 * The positive button opens MainActivity and finishes this screen; the negative button only
	 * closes the dialog.
	 */
	public void go_login() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(Star_man.this,
						MainActivity.class);
				startActivity(intent_login);
				finish();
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

	// 替换fragment的方法
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {

		// Tapping the tab that is already shown returns without committing.
		if (newFragment == fragment) {
			return;
		}

		// On the first visit the fragment is added to main_fragment; on later visits the hidden
		// instance is shown again and keeps its state.
		if (!fragment.isAdded()) {
			transaction.hide(newFragment).add(R.id.main_fragment, fragment)
					.commit();
		} else {
			transaction.hide(newFragment).show(fragment).commit();
		}

		newFragment = fragment;

	}

	/**
	 * Runs on its own thread but only builds and queues the request; Volley delivers the callbacks
	 * on the main thread.
	 */
	public class DianZan implements Runnable { // 点赞

		@Override
		public void run() {
			String URL = "http://gym-app.example/index.php?g=home&m=coach&a=zan&coach_id="
					+ coach_id + "&user_id=" + UserID;

			// Its what is set from Result, so "1000" gives the success toast, and an empty array
			// sets 1 for the failure toast.
			final Message msg = Message.obtain();
			StringRequest request = new StringRequest(URL,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							try {
								JSONArray array = new JSONArray(arg0);
								if (array.length() > 0) {
									JSONObject jsonObject = (JSONObject) array
											.get(0);
									dianzan = Integer.parseInt(jsonObject
											.getString("Result"));
									msg.what = dianzan;

								} else {
									msg.what = 1;
								}
								// A JSON failure skips this send and a network error sends
								// nothing, so neither case shows a toast.
								hand.sendMessage(msg);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("TAG", "失败StringRequest");
						}
					});

			mRequestQueue.add(request);

		}

	}
}
