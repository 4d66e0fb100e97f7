/*
 * Shows a purchase confirmation screen in one of two modes chosen by the "from_act" extra.
 * "package" loads package-card details from the server, while "tiyan" shows a trial card whose
 * name and price come from intent extras. Each mode shows a non-cancelable progress dialog and
 * starts a thread that queues a Volley request. A main-thread Handler then dismisses the dialog
 * and fills the TextViews. The package Handler is signalled from the Volley callbacks after item
 * is set or cleared, while the tiyan Handler is signalled after a fixed one-second sleep, and the
 * next button opens ShowMain in both modes.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.example.tjgym.view.find.ShowMain;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class finish_pay extends Activity implements View.OnClickListener {
	/**
	 * Volley queue shared by both loaders; it is created in onCreate before either initView method
	 * runs so their requests have a queue to join.
	 */
	private RequestQueue mRequestQueue;
	private TextView payment_goods;// 购买的商品
	private TextView payment_gold;// 原价
	private TextView balance_gold;
	private TextView youxiaoqi;
	private TextView end_time; // 截止日期
	private TextView card_note;// 套餐卡说明

	private ProgressDialog dialog = null;

	private Handler handlist_package;
	private Handler handlist_tiyan;
	
	
	private String UserId;
	private String User_Phone;
	private String TId;
	/**
	 * Package fields parsed from the first element of the server's JSON array. It is null after an
	 * empty array, a parse failure or a network error, and the package Handler checks for null
	 * before rendering.
	 */
	private Map<String,Object> item;//套餐数据
	private String User_gold;//用户余额
	private double CoinAmount;//订购金额
	/**
	 * Chooses the mode; it must be present because equals is called on it directly, and any value
	 * other than "package" or "tiyan" leaves the views unfilled.
	 */
	private String from_act;//上一个页面
	private String card_Name;//体验卡名称
	private String card_Money;//体验卡金额
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_pay);
		mRequestQueue=Volley.newRequestQueue(this);
		init();
		from_act=getIntent().getStringExtra("from_act");
		// Read as a float extra with default 0 and widened to double, so a missing extra shows
		// 0.0, and 12.5f becomes 12.5.
		CoinAmount=getIntent().getFloatExtra("CoinAmount", 0.0f);
		if(from_act.equals("package")){//套餐卡页面
			initView_package();//初始化页面package
		}else if(from_act.equals("tiyan")){
			initView_tiyan();//初始化页面tiyan
		}
		
	}
	/**
	 * Only btn_next is registered with this listener; the rest binds views, sets the title and
	 * makes the status and navigation bars translucent.
	 */
	private void init(){
		Button btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		payment_goods=(TextView)findViewById(R.id.payment_goods);
		payment_gold=(TextView)findViewById(R.id.payment_gold);
		balance_gold=(TextView)findViewById(R.id.balance_gold);
		youxiaoqi=(TextView)findViewById(R.id.youxiaoqi);
		end_time=(TextView)findViewById(R.id.end_time);
		card_note=(TextView)findViewById(R.id.card_note);
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		// The back button is hidden and never given this listener, so the next button is the way
		// forward from this screen.
		go_back.setVisibility(View.GONE);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.title_finishiPay);
		Window window=getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}
	
	private void initView_tiyan(){
		
		UserService userService = new UserDao(finish_pay.this);
		// Reads the local user record with parameter "1" to get the phone number sent by
		// inData_tiyan.
		String[] paras = { "1" };
		Map<String, Object> item;// 用户信息
		item = userService.vewUser(paras);
		User_Phone = (String) item.get("UserPhone");
		card_Name=getIntent().getStringExtra("card_Name");
		card_Money=getIntent().getStringExtra("card_Money");
		//加载对话框
		dialog=new ProgressDialog(finish_pay.this);
		dialog.setTitle("提示");
		dialog.setMessage("正在加载,请稍后...");
		dialog.setCancelable(false);
		dialog.show();
		// The thread only queues the user request, then sleeps one second and signals; dismissing
		// the dialog does not wait for the Volley reply.
		new Thread(){
			public void run(){
				inData_tiyan();
				
				Message msg=new Message();
				try {
					sleep(1000);
					handlist_tiyan.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		// Created on the main thread, so dismiss and the view updates in setData_tiyan run on the
		// UI thread.
		handlist_tiyan=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				dialog.dismiss();
				setData_tiyan();
			}
		};
	}
	/**
	 * Reuses the package views for a trial card: payment_gold shows a fixed quantity of 1,
	 * balance_gold the original price and youxiaoqi the paid amount, while the end-time row and
	 * l_last are hidden.
	 */
	private void setData_tiyan(){
		String pay_goods="您购买了 ";
			pay_goods+=card_Name;
		payment_goods.setText(pay_goods);
		String pay_gold="数量 :1";
		payment_gold.setText(pay_gold);
		String Balance_gold="原价： ￥";
			Balance_gold+=card_Money;
		balance_gold.setText(Balance_gold);
		String youxiaoqi_str="支付金额：￥";
			// Double concatenation: 9.9 appends "9.9", and a whole amount of 10 appends "10.0".
			youxiaoqi_str+= CoinAmount;
		youxiaoqi.setText(youxiaoqi_str);
		end_time.setVisibility(View.GONE);
		String Directions="温馨提示：体验卡无使用期限\r\n" +
				"体验卡可自己使用，也可赠送好友\r\n" +
				"一张体验卡预约一次场馆";
		card_note.setText(Html.fromHtml(Directions));
		LinearLayout ll=(LinearLayout)findViewById(R.id.l_last);
		ll.setVisibility(View.GONE);
	}
	// 进入套餐卡页面时加载数据
	private void setData_package() {

		String pay_goods = "您购买了 ";
		// Each lookup needs its key present; inData_package always puts all five keys together,
		// and the Handler returns before this method when item is null.
		pay_goods += item.get("T_Name").toString();
		payment_goods.setText(pay_goods);

		String pay_gold = "原价：￥";
		pay_gold += item.get("T_Money").toString();
		payment_gold.setText(pay_gold);

		String Balance_gold = "支付金额：￥";
		Balance_gold += String.valueOf(CoinAmount);
		balance_gold.setText(Balance_gold);

		// The 30-day text is fixed, and the actual end date comes from T_EndState below.
		String youxiaoqi_str = "套餐卡有效期30天";
		youxiaoqi.setText(youxiaoqi_str);

		String end_time_str = "到期时间为";
		end_time_str += item.get("T_EndState").toString();
		end_time.setText(end_time_str);

		card_note.setText(item.get("Directions").toString());

	}

	private void initView_package() {

		// Both ids go into the buy URL query as they are, with no encoding.
		UserId = getIntent().getStringExtra("UserID");
		TId = getIntent().getStringExtra("T_Id");

		// 加载对话框
		dialog = new ProgressDialog(finish_pay.this);
		dialog.setTitle("提示");
		dialog.setMessage("正在加载,请稍后...");
		dialog.setCancelable(false);
		dialog.show();
		// The thread only queues the request; Volley delivers its callbacks on the main thread,
		// and they signal handlist_package.
		new Thread() {
			public void run() {

				inData_package();
			}
		}.start();

		handlist_package = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				dialog.dismiss();
				// Null covers an empty array, malformed JSON and a network error; a toast replaces
				// rendering and the views stay empty.
				if (item == null) {
					Toast.makeText(finish_pay.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				setData_package();
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.go_back:
			finish();
			break;
		// Both modes start ShowMain without finishing this activity, and after that control falls
		// through to default, which only breaks.
		case R.id.btn_next: // 下一步
			if(from_act.equals("package")){//套餐卡页面
				Intent intent = new Intent(finish_pay.this, ShowMain.class);
					startActivity(intent);
			}else if(from_act.equals("tiyan")){
				Intent intent = new Intent(finish_pay.this, ShowMain.class);
				startActivity(intent);
			}
			
			
		default:
			break;
		}
	}
	private void inData_package(){
		// Buy request for this user and package; the reply is a JSON array whose first object
		// carries name, price, user money, end date and directions.
		String strUrl = "http://gym-app.example/index.php?g=home&m=combo&a=buy&UserId="+UserId+"&TId="+TId;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								// Only element 0 is read; UserMoney is stored but setData_package
								// does not display it.
								item=new HashMap<String, Object>();
								item.put("T_Name", jsonObject.getString("T_Name"));
								item.put("T_Money", jsonObject.getString("T_Money"));
								item.put("UserMoney", jsonObject.getString("UserMoney"));
								item.put("T_EndState", jsonObject.getString("T_EndState"));
								item.put("Directions", jsonObject.getString("Directions"));
							}else{
								item=null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							item=null;
						}
						// Sent after both a successful parse and a parse failure, so the dialog is
						// dismissed in every reply case.
						handlist_package.sendEmptyMessage(0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						item=null;
						handlist_package.sendEmptyMessage(0);
					}
				});
		mRequestQueue.add(stringRequest);
	}
	private void inData_tiyan(){
		// User lookup by phone number with Type=0; the first object's UserGoldNum is kept in
		// User_gold.
		String strUrl = "http://gym-app.example/index.php?g=home&m=user&a=user&UserNum="+User_Phone+"&Type=0";
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								
								User_gold=jsonObject.getString("UserGoldNum");
							}else{
								// An empty array yields an empty string, while a JSON failure or a
								// network error leaves User_gold unchanged.
								User_gold="";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
}
