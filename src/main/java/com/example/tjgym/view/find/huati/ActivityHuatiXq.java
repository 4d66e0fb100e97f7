/*
 * Shows a topic detail screen that hosts ShouyeFindfragmentHuati in the mainfragment container,
 * behind a one-second loading overlay. onCreate reads the locally stored user record and decodes
 * its IM password, then initView wires the buttons and places the fragment. A single onClick
 * routes every registered view, and sends protected actions to go_login when UserID is null.
 * Network helpers share one Volley queue. getUserMsg fills listItems_msg and then posts to
 * handler_msg, which must already be assigned; handler_msg merges newer messages into the local
 * MsgDao table and raises the static if_read flag.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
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
import com.example.tjgym.view.find.xiuchang.publish_dynamicHoudong;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.changguan.VenueSearch1;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.CustomDialog;
import com.example.tjgym.widget.CustomDialogGet;
import com.example.tjgym.widget.SVProgressHUD;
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
 * Implements OnClickListener so that one onClick serves every view registered with this, such as
 * back_shouye and tv_top_right_plus in initView.
 */
public class ActivityHuatiXq extends Activity implements OnClickListener{
	
	private DrawerLayout mDrawerLayout;
	/**
	 * Fragment currently visible through addOrShowFragment; it is compared by identity, not by
	 * equals.
	 */
	private Fragment newFragment;
	private Findfragment findfragment;
	private Findfragment1New findfragment1;
	private ShouyeFindfragmentHuati findfragmentHuati;
	private LinearLayout main_ye;
	private TextView btn_show_w;
	private ImageView btn_show_p;
	private CircularImage cover_user_photo;
	private ImageView iv_show_coach_photo;
	private TextView user_name;
	private LinearLayout ll_bottom_menu_mine;//我的页面，
	private TextView tv_top_right_plus;
	/**
	 * Launching intent, kept so initView can read the "id" extra into ShouyeId.
	 */
	private Intent ShouyeHuati;
	private Intent TiaoZaoIntent;//调燥的Z意图
	private String TypeTiaoZao;
	private MyApplication myApplicationTiaoZao;
	private String ShouyeId;
	private int what_int;
	
	private String UserUrl;
	private String Username;
	private String UserID;
	private String IMSDKUserId,IMSDKPassWord;
	private String user_phone;
	private RequestQueue myRequestQueue;
	private CustomProgressDialog progressLoading;//加载
	/**
	 * Starts as "" so it is non-null until a getUserInfo response overwrites it.
	 */
	private String UserCoach = "";
	
			/**
			 * Written by getCoupon's response listener and read by handler1; 0 means no code has
			 * arrived, while 1001 and 1002 map to toasts.
			 */
			private int resultCoupon;// 返回值
			private Handler handler;
			private Handler handler1;
	

	private LinearLayout venuebook;
	private LinearLayout lesson;
	private LinearLayout l;
	private LinearLayout fabu;
	private LinearLayout activi;
	private TextView textView1;
	private TextView textView2;
	private TextView  textView3;
	private Button mBackShouye;//返回首页按钮
	private CustomDialog dialog1;//二维码的
	private TextView but_search;
	///消息类
	private Handler handler_msg;
	/**
	 * Filled by getUserMsg in server order, each map holding five string values; getUserMsg sets
	 * it to null when the server returns an empty array.
	 */
	private List<Map<String, Object>> listItems_msg = new ArrayList<Map<String, Object>>();
	private HashMap<String, Object> list_msg;
	//微信
	 private IWXAPI msgApi;
	 
	 
	 private TextView but_sao;
	//十一页面
	private CustomDialogGet dialog;
	//是否阅读的状态
	public static int if_read = 0;
	
	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huati_xq);
		// One queue per activity instance, used by getCoupon, getUserInfo, getUserMsg and
		// MyGetMsg.
		myRequestQueue = Volley.newRequestQueue(ActivityHuatiXq.this);
		// The same id string is passed to createWXAPI and to registerApp below.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		
		// 将应用的appId注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		UserService service1 = new UserDao(this);
		// vewUser is asked for the record selected by "1"; the returned map supplies the phone,
		// user id and IM credentials read below.
		String[] selectionArgs1 = new String[] { "1" };
		Map<String, Object> resultuser;
		// 查询user表记录
		resultuser = service1.vewUser(selectionArgs1);
		user_phone = (String) resultuser.get("UserPhone");
		this.initView();
		
		UserID = (String) resultuser.get("UserID");
		// A null UserID means no stored login; the IM fields then stay null, and onClick sends
		// protected actions to go_login.
		if(UserID != null){
			IMSDKUserId = (String) resultuser.get("IMSDKUserId");
			
			//Base64解码
			IMSDKPassWord = (String) resultuser.get("IMSDKPassWord");
			// The stored value is Base64 text decoded with DEFAULT flags, so a stored "YWJj"
			// becomes "abc".
			IMSDKPassWord=new String(Base64.decode(IMSDKPassWord.getBytes(), Base64.DEFAULT));
			
			
}
		
		// Looked up after initView; the qwe branch of onClick recolors it.
		main_ye = (LinearLayout) findViewById(R.id.main_ye);
		
		
	
}

	private void initView() {
		// The overlay is shown with a ClearCancel mask and is removed by the delayed runnable
		// below, whether or not the fragment has finished loading.
		SVProgressHUD.showWithMaskType(this, SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
		SVProgressHUD.show(this);

		
		ShouyeHuati = getIntent();
		// Null when the launching intent carries no "id" extra.
		ShouyeId= ShouyeHuati.getStringExtra("id");
		what_int=1;
		
		// This local Handler shadows the field of the same name; because it is created on the UI
		// thread, the dismiss runnable runs on the main thread after 1000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		    public void run() {

		    	SVProgressHUD.dismiss(ActivityHuatiXq.this);//加载

		    }
		}, 1000);
		
		
		 mBackShouye = (Button) findViewById(R.id.back_shouye);
		 mBackShouye.setOnClickListener(this);

		// 信息按钮点击事件
		 tv_top_right_plus = (TextView) findViewById(R.id.tv_top_right_plus);
		 tv_top_right_plus.setOnClickListener(this);
		
		// Runs last, after both click listeners are set.
		this.setDefaultFragment();
	}
	
	
	

/////领取优惠券
private void netWorkCoupon() {
	// The thread only enqueues the Volley request, then waits 500 ms and posts what=1 to handler1.
	// If the response arrives after that wait, handler1 reads the previous resultCoupon value,
	// which is 0 on the first call, and shows nothing.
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
	
	handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// A code of 0 is skipped. 1001 reports a missing user, 1002 reports a coupon
				// already claimed, and any other code is silent.
				if ( resultCoupon != 0) {
					switch (resultCoupon) {
					case 1001:
						Toast.makeText(ActivityHuatiXq.this, "用户不存在", Toast.LENGTH_SHORT).show();
					
						
						break;
					case 1002:
						Toast.makeText(ActivityHuatiXq.this, "您已经领取过此优惠券", Toast.LENGTH_SHORT).show();
				
						break;
				
					default:
						break;
					}
				}
			}
		}
	};
}

		
	private void setDefaultFragment(){
		// Only findfragmentHuati is placed into R.id.mainfragment, and replace removes whatever
		// fragment the container held before.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		findfragment = new Findfragment();
		findfragment1 = new Findfragment1New();
		//指定默认选择问页面
	
		Intent iiii = getIntent();
		
		findfragmentHuati = new ShouyeFindfragmentHuati();
		// Logs the static MyApplication.TiaoZaoType for tracing.
		Log.e("tiaozaoType", MyApplication.TiaoZaoType+"----->");
			transaction.replace(R.id.mainfragment, findfragmentHuati);
			
		
		// commit schedules the transaction, so the fragment is attached asynchronously after
		// onCreate continues.
		transaction.commit();
		
	}	


	/**
	 * 点击头像，滑动出内容的界面
	 */

	private void head_icon_click() {
		// 获取消息
		new Thread(){
			@Override
			public void run() {
				super.run();
				// getUserMsg only enqueues the request; its listener runs on the main thread and
				// posts to handler_msg once listItems_msg is filled.
				getUserMsg();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}.start();
		// Merges fetched messages into the local table. With an empty table, every fetched message
		// is inserted. Otherwise only ids above the stored Msg_Id are inserted. Example: stored 40
		// and fetched ids [45, 42, 38] are walked from the end: 38 is skipped, 42 and 45 are
		// inserted, and element 0 (45) is above 40, so if_read becomes 1.
		handler_msg = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				try {
					MsgService service2 = new MsgDao(ActivityHuatiXq.this);
					// 创建无条件查询
					Map<String, String> result_msg = service2.vewMsg(null, null);
					
					//空
					if(result_msg.isEmpty()){
						// new JSONArray(Collection) wraps each Map as a JSONObject, which is why
						// the cast to JSONObject below holds.
						JSONArray arr = new JSONArray(listItems_msg);
						
						if(arr.length() > 0){
							// Walking from the last index down inserts the list in reverse of
							// server order.
							for (int i = (arr.length()-1); i >= 0; i--) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								// 将新的消息存到本地
																		// 创建一个新的ContentValues, 作为一条数据库记录
																			ContentValues values = new ContentValues();
																			values.put("Msg_Id",Integer.parseInt(jsonObject.getString("Msg_Id")));
																			values.put("Msg_Type",jsonObject.getString("Msg_Type"));
																			values.put("Msg_Content",jsonObject.getString("Msg_Content"));
 																			values.put("Msg_ItemId",Integer.parseInt(jsonObject.getString("Msg_ItemId")));
																			values.put("Msg_Time",jsonObject.getString("Msg_Time"));
																			service2.addMsg(values);
											}
						}
						
						// Set whenever the local table was empty, even if no rows were added.
						if_read = 1;
					}else{
						JSONArray arr = new JSONArray(listItems_msg);
						// The id of the locally stored message returned by the unconditional
						// vewMsg query.
						int Old_Msg_Id = Integer.parseInt(result_msg.get("Msg_Id"));
						
						if(arr.length() > 0){
							for (int i = (arr.length()-1); i >= 0; i--) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								int New_Msg_Id = Integer.parseInt(jsonObject.getString("Msg_Id"));
								// The strict comparison skips ids equal to the stored one, so a
								// message already saved is not inserted twice.
								if (New_Msg_Id > Old_Msg_Id){
																			// 创建一个新的ContentValues, 作为一条数据库记录
																				ContentValues values = new ContentValues();
																				values.put("Msg_Id",Integer.parseInt(jsonObject.getString("Msg_Id")));
																				values.put("Msg_Type",jsonObject.getString("Msg_Type"));
																				values.put("Msg_Content",jsonObject.getString("Msg_Content"));
	 																			values.put("Msg_ItemId",Integer.parseInt(jsonObject.getString("Msg_ItemId")));
																				values.put("Msg_Time",jsonObject.getString("Msg_Time"));
																				service2.addMsg(values);
												}
											}
						}
						
						// Element 0 of the fetched list is taken as the newest id, so the flag
						// depends on the server sending the highest id first.
						int New_Msg_Id_Max = Integer.parseInt(((JSONObject) arr.get(0)).getString("Msg_Id"));
						
						// 判断新数据是否有
						
						if(New_Msg_Id_Max > Old_Msg_Id){
							if_read = 1;
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		//侧滑菜单栏
		mDrawerLayout.openDrawer(Gravity.LEFT);//打开侧滑菜单栏
		// Unlocks the left drawer so the user can also swipe it closed or open again.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.LEFT);//解锁左侧的侧滑菜单栏
		}

	/*
	 * 判断是否登录
	 */
	
	public void go_login() {
		// Confirm opens MainActivity and finishes this screen; cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHuatiXq.this);
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 点击登录。进入登录页面
				Intent intent_login = new Intent(ActivityHuatiXq.this,MainActivity.class);
				ActivityHuatiXq.this.startActivity(intent_login);
				// Finishing here means that pressing back from the login screen does not return to
				// this activity.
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

	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		// Does nothing when the fragment is already current. Otherwise it hides the current
		// fragment, adds the new one if it is not yet attached or shows it if it is, commits, and
		// records it as current.
		if (newFragment != fragment) {
			if (fragment.isAdded() == false) {
				transaction.hide(newFragment).add(R.id.mainfragment, fragment)
						.commit();

			} else {
				transaction.hide(newFragment).show(fragment).commit();
			}
			newFragment = fragment;
		}

	}

	/*
	 * 按Back键关闭当前页面
	 */

	private static boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after exit() means the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * While isExit is false, back only finishes this activity. When it is true, System.exit(0)
	 * also ends the whole process.
	 */
	private void exit() {
		if (!isExit) {

			finish();
		} else {
			finish();
			System.exit(0);

		}
	}

	/**
	 * Clears isExit on any message, whatever its what value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	//判断用户是否领取优惠券
	private void getCoupon() {
		// String concatenation turns a null UserID into the text "null" in the query.
		String url = "http://fitness-api.example/index.php?g=home&m=index&a=usercourtesy&user_id="
				+ UserID;
		StringRequest request = new StringRequest(url,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
						
							JSONObject data = new JSONObject(arg0);							
							// A reply without an int "result" field throws JSONException, which is
							// only printed; request errors are ignored as well, so resultCoupon
							// keeps its previous value.
							resultCoupon = data.getInt("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		myRequestQueue.add(request);

	}
	
	/*
	 * 从服务器获取用户信息
	 */
	private void getUserInfo() {
		// Looks the user up by user_phone with Type=0; the first element of the returned array
		// supplies the head image, nickname and coach fields.
		String url = "http://fitness-api.example/index.php?g=home&m=user&a=user&UserNum="
				+ user_phone + "&Type=0";
		StringRequest request = new StringRequest(url,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							
							JSONArray arr = new JSONArray(arg0);
							JSONObject jobj = (JSONObject) arr.get(0);
							UserUrl = jobj.getString("UserHeadImg");
							Username = jobj.getString("UserNickName");
							UserCoach = jobj.getString("UserCoach");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

				});

		myRequestQueue.add(request);
	}
	
	private void getUserMsg() {
		// Requests only the first page of 30 messages for UserID.
		String url = "http://fitness-api.example/index.php?g=home&m=message&a=index&PageSize=30&PageNo=1&UserId=" + UserID;
		StringRequest request = new StringRequest(url,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The list is reused, or recreated because the empty-response branch
							// below leaves it null.
							if(listItems_msg != null){
								listItems_msg.clear();
							}else{
								
								listItems_msg =new ArrayList<Map<String, Object>>();
							}
							
							JSONArray arr = new JSONArray(response);
							if(arr.length() > 0){
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr.get(i);
									// 存入HashMap
									list_msg = new HashMap<String, Object>();
									list_msg.put("Msg_Id", jsonObject.getString("Msg_Id"));
									list_msg.put("Msg_Type", jsonObject.getString("Msg_Type"));
									list_msg.put("Msg_Content", jsonObject.getString("Msg_Content"));
									list_msg.put("Msg_ItemId", jsonObject.getString("Msg_ItemId"));
									list_msg.put("Msg_Time", jsonObject.getString("Msg_Time"));
									 
									listItems_msg.add(list_msg);
								}
							}else{
								// The handler is still notified after this, with listItems_msg set
								// to null.
								listItems_msg = null;
							}
							// An empty Message is enough, because handler_msg ignores msg.what.
							handler_msg.sendMessage(new Message());
														
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		myRequestQueue.add(request);
	}
	//显示dialog
	private final CharSequence[] items = { "场馆", "活动"};
	
	
	/*
	 * 从服务器获取用户头像和昵称 **/
	public class MyGetMsg implements Runnable {

		/**
		 * Puts user_phone into the PageSize parameter as written, and stores the first element's
		 * head image and nickname in the activity's fields.
		 */
		@Override
		public void run() {
			String url = "http://fitness-api.example/index.php?g=home&m=message&a=index&PageSize=" + user_phone + "&Type=0";
			StringRequest request = new StringRequest(url,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							try {
								
								JSONArray arr = new JSONArray(arg0);
								JSONObject jobj = (JSONObject) arr.get(0);
								UserUrl = jobj.getString("UserHeadImg");
								Username = jobj.getString("UserNickName");
								
			
	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

					});

			myRequestQueue.add(request);
		}

	}


	@Override
	public void onClick(View v) {
		
		FragmentTransaction transaction;
		FragmentManager manager = getFragmentManager();

		transaction = manager.beginTransaction();
		// The qwe and tv_top_right_plus branches act only when UserID is non-null; otherwise they
		// show the go_login prompt.
		switch (v.getId()) {
		
		case R.id.back_shouye://返回按钮，返回主页
			this.finish();
		break;
		
		case R.id.qwe://测试按钮
			// The background turns black before the login check, so it changes even when the login
			// prompt follows.
			main_ye.setBackgroundColor(Color.BLACK);
			// 点击测试头像
			if (UserID != null) {
				
				head_icon_click();
			} else {
				go_login();
			}
			break;
		// 事件
		case R.id.tv_top_right_plus:
			if (UserID != null) {
				Intent intent_publish_dynamic = new Intent(
						this,
						publish_dynamicHoudong.class);
				startActivity(intent_publish_dynamic);
			} else {
				go_login();
			}

			break;
		
		///////课程
		case R.id.lesson:
			startActivity(new Intent(this, LessonCenter.class));
		break;
		
			
		//////我的
	
		case R.id.but_sao:
			
			// Builds a cancelable dialog from item_dialog in which all three text views simply
			// dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			View view1= getLayoutInflater().inflate(R.layout.item_dialog, null, false);
			
			builder.setView(view1);
			// Declared final so that the three anonymous listeners below can capture it.
			final AlertDialog alertDialog = builder.setCancelable(true).create();
			alertDialog.show();
			textView1 =(TextView) view1.findViewById(R.id.ib_wel_dia_regi);
			textView2 =(TextView) view1.findViewById(R.id.ib_wel_dia_login);
			textView3 =(TextView) view1.findViewById(R.id.ib_wel_dia_close);
			//点击事件
			textView1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			//关闭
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
	// Opens the mine screen without checking UserID.
	case R.id.ll_bottom_menu_mine:
			startActivity(new Intent(this, ActivityMine.class)
					);
			break;
	// Opens venue search without checking UserID.
	case R.id.venuebook:
		Intent intentVenueBook = new Intent(this,
				VenueSearch1.class);
		startActivity(intentVenueBook);
		break;
			
		}
		
		
		
	}

	
}
