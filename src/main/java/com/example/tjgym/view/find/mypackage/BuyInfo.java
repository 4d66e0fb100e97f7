/*
 * Shows one purchasable card or package whose details arrive as extras on the launching Intent,
 * and sends the buy button to a payment screen. onCreate loads the local user record, fills the
 * rule text from a JSON extra, then picks a setup path by the "from_act" extra: "package" binds
 * the buy button to HuiYuanDH, and "tiyan" binds the exchange button to MoneyPayment. Both paths
 * store the card id, name and price in fields that the click listeners, the MyThreadPay request
 * and the two handlers read later. MyThreadPay posts a purchase and sends the server's Result
 * string to the handler for its card type, which shows a toast and opens finish_pay on success.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyInfo extends Activity implements OnClickListener {
	private Button btn_sub;
	private ProgressDialog diaLog;
	private RequestQueue mRequestQueue;
	//*******ui*******
	private TextView  act_name,act_money,act_time,act_info;
	private ImageView act_img;
	private Button btn_huiyuanduihuan;
	private TextView package_rule;
	private RadioButton radioButton;
	/**
	 * The card fields are filled by inData_tiyan or inData_package from Intent extras, so they
	 * hold values only after one of those has run.
	 */
	private String card_Id;
	private String card_Name;
	private String card_Img;
	private String card_Money;
	private String card_Content;
	private String card_Type;
	private String card_UseState;	
	/**
	 * UserID and User_Phone come from the local user store in onCreate and are later sent in
	 * requests and passed to the next screens.
	 */
	private String UserID;
	private String User_Phone;
	private String Information;
	/**
	 * Holds the "stata" extra; setInforMation builds the rule text only when it equals "1".
	 */
	private String stata;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_info);
		mRequestQueue = Volley.newRequestQueue(this);

		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);

		// Looks up the stored user with the selection argument "1"; the returned map supplies the
		// id and phone.
		UserService  userlist=new UserDao(BuyInfo.this);
		String[] select=new String[]{"1"};
		Map<String, Object> mylist=userlist.vewUser(select);
		UserID=(String) mylist.get("UserID");
		User_Phone=(String) mylist.get("UserPhone");

		Intent intent=getIntent();
		String from_act=intent.getStringExtra("from_act");
		stata=intent.getStringExtra("stata");
		TextView top_title=(TextView)findViewById(R.id.top_title);
		top_title.setText(R.string.title_buyInfo);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		package_rule=(TextView)findViewById(R.id.package_rule);
		
		// Runs after stata and package_rule are assigned, because setInforMation reads both.
		setInforMation();
		btn_huiyuanduihuan=(Button)findViewById(R.id.btn_huiyuanduihuan);
		// Until initView_tiyan runs, a click here only runs initView_tiyan, which replaces this
		// listener with the MoneyPayment one; on the "tiyan" path that replacement has already
		// happened.
		btn_huiyuanduihuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				initView_tiyan();
				
			}
		});
		
		// from_act must be present; any other value leaves the card fields unset.
		if (from_act.equals("package")) {
			initView_package();
		}else if (from_act.equals("tiyan")) {
			initView_tiyan();
		}
	}
	
	
	/**
	 * Expects "url_string" to be a JSON array whose first object holds "T_PackageArray"; it joins
	 * the strings of the first package's "T_Info" array one per line, so ["a","b"] gives "a\nb\n";
	 * a parse error leaves the text unchanged.
	 */
	private void setInforMation() {
		String jsons="";
		Information=getIntent().getStringExtra("url_string");
		try {
			JSONArray jsonArray = new JSONArray(Information);
			JSONArray jsonArray2 = jsonArray.getJSONObject(0).getJSONArray("T_PackageArray");
			// The body always reads element 0 and breaks, so this runs at most once and only when
			// the package array is non-empty.
			for (int i = 0; i < jsonArray2.length(); i++) {
				if (stata.equals("1")) {
					JSONArray jsona=jsonArray2.getJSONObject(0).getJSONArray("T_Info");
					for (int j = 0; j < jsona.length(); j++) {
						Log.e("jsons"+i, jsona.getString(j));
						jsons=jsons+jsona.getString(j).toString()+"\n";
					}
					break;
				}
			}
			package_rule.setText(jsons);
        } catch (JSONException e) {
                e.printStackTrace();
        }	
	}
	
	
	private void initView_tiyan() {
		act_name=(TextView)findViewById(R.id.package_class);
		act_money=(TextView)findViewById(R.id.package_money);
		act_img=(ImageView)findViewById(R.id.package_img);
		act_time=(TextView)findViewById(R.id.package_time);
		act_info=(TextView)findViewById(R.id.package_info);
		btn_huiyuanduihuan=(Button)findViewById(R.id.btn_huiyuanduihuan);
		btn_huiyuanduihuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// CardType "1" marks the purchase as the tiyan kind for the payment screen.
				Intent intent = new Intent(BuyInfo.this,MoneyPayment.class);
				intent.putExtra("YouHuiMa", "");
				intent.putExtra("CoinPrice",card_Money);
				intent.putExtra("CardType","1");
				intent.putExtra("card_Id", card_Id);
				intent.putExtra("card_Name", card_Name);
				intent.putExtra("card_Money", card_Money);
				startActivity(intent);
				
			}
		});
		inData_tiyan();
	}
	
	//获取页面数据
	private void inData_tiyan() {
		// The tiyan path reads plain extra keys, while the package path uses T_-prefixed keys.
		card_Id=getIntent().getStringExtra("Id");
		card_Name=getIntent().getStringExtra("CardName");
		card_Img=getIntent().getStringExtra("CardImg");
		card_Money=getIntent().getStringExtra("CardPrice");
		card_Content=getIntent().getStringExtra("CardIntro");
		card_Type=getIntent().getStringExtra("CardType");
		String type_str="";
		// "0", "1" and "2" map to labels; any other type leaves the label empty, giving "【】" plus
		// the name.
		if (card_Type.equals("0")) {
			type_str="优选";
		}else if (card_Type.equals("1")) {
			type_str="精选";
		}else if (card_Type.equals("2")) {
			type_str="VIP";
		}
		// For example, type "2" and name "Yoga" give "【VIP】Yoga".
		String html_card_Name="【"+type_str+"】"+card_Name;
		act_name.setText(html_card_Name);
		act_money.setText("￥"+card_Money);
		ImageLoader.getInstance().displayImage(card_Img, act_img);
		// The validity text is fixed here and is not taken from the extras.
		act_time.setText("使用有效期至2017年12月31号");
		act_info.setText(card_Content);
	}


	/**初始化数据*/
	private void initView_package() {
		radioButton = (RadioButton)findViewById(R.id.package_choice);
		act_name=(TextView)findViewById(R.id.package_class);
		act_money=(TextView)findViewById(R.id.package_money);
		act_img=(ImageView)findViewById(R.id.package_img);
		act_time=(TextView)findViewById(R.id.package_time);
		act_info=(TextView)findViewById(R.id.package_info);
		btn_sub=(Button)findViewById(R.id.but_buy);
		btn_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_huiyuanduihuan = new Intent(BuyInfo.this,HuiYuanDH.class);
				intent_huiyuanduihuan.putExtra("UserId",UserID);
				intent_huiyuanduihuan.putExtra("CoinPrice",card_Money);
				// CardType "0" marks the purchase as a package for HuiYuanDH.
				intent_huiyuanduihuan.putExtra("CardType","0");
				intent_huiyuanduihuan.putExtra("card_Id", card_Id);
				intent_huiyuanduihuan.putExtra("card_Name", card_Name);
				intent_huiyuanduihuan.putExtra("card_Money", card_Money);
				startActivity(intent_huiyuanduihuan); 
			}
		});
		inData_package();
	}
	//获取页面数据
	private void inData_package() {
		card_Id=getIntent().getStringExtra("T_Id");
		card_Name=getIntent().getStringExtra("T_Name");
		card_Img=getIntent().getStringExtra("T_Img");
		card_Money=getIntent().getStringExtra("T_Money");
		card_Content=getIntent().getStringExtra("T_Content");
		card_UseState=getIntent().getStringExtra("T_UseState");	
		String act_money_str="￥"+card_Money;
		String card_UseState_str="使用有效期："+card_UseState+"天";
		// parseInt throws if T_Id is not an integer; id 12 shows a single-use count, and every
		// other id shows T_UseState as given.
		if (Integer.parseInt(card_Id)==12) {
			act_time.setText("可使用次数：1次");
		}else {
			act_time.setText("使用有效期:"+card_UseState);
		}
		act_name.setText(card_Name);
		act_money.setText(act_money_str);
		ImageLoader.getInstance().displayImage(card_Img, act_img);
		act_info.setText(card_Content);
	}

	@Override
	public void onClick(View v) {
		// Only go_back is registered with this activity-level listener, so every other view has
		// its own listener.
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 现价支付线程
	 */
	public class MyThreadPay implements Runnable{
		private String CardType;
		/**
		 * CardType picks the handler for the result: "0" goes to hand_pcakage, "1" goes to
		 * hand_tiyan, and any other value drops the result.
		 */
		public MyThreadPay(String CardType) {
			this.CardType = CardType;
		}

		@Override
		public void run() {
			String url="http://gym-service.example/index.php?g=home&m=coin&a=consume";
			// run only enqueues the request; Volley performs it off the main thread and calls the
			// listeners back on the main thread.
			StringRequest tokenRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONArray jsonArray = new JSONArray(arg0);
						// The response must be a JSON array whose first object has "Result"; on a
						// parse error no message is sent.
						JSONObject getjson = (JSONObject) jsonArray.get(0);
						String Result=getjson.getString("Result");
						Message msg=Message.obtain();
						msg.obj=Result;
						// The handlers read only msg.obj and never check what.
						msg.what=1;
						if (CardType.equals("0")) {
							hand_pcakage.sendMessage(msg);
						}else if (CardType.equals("1")) {
							hand_tiyan.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Network errors are only printed, so neither handler is called.
					System.out.println(arg0);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {  
					// Volley calls getParams when it builds the body, so the card fields are read
					// then, not when MyThreadPay was created.
					Map<String, String> params = new HashMap<String, String>();
					params.put("UserId",UserID);
					params.put("Project_Id",card_Id);
					params.put("Project_Name",card_Name);
					params.put("PayPrice", card_Money);
					params.put("Project_Type",CardType);
					// A purchase always requests a quantity of one.
					params.put("Project_Amount","1");
					return params;
				}  
			};
			mRequestQueue.add(tokenRequest);
		}

	}
	@SuppressLint("HandlerLeak") 
	private Handler hand_tiyan = new Handler(){
		// Runs on the main thread; "1000" opens finish_pay with the phone, name and price, "1002"
		// shows the low-balance toast, and any other result shows the failure toast.
		public void handleMessage(android.os.Message msg) {
			diaLog.dismiss();
			String result = (String) msg.obj;
			if (result.equals("1000")) {
				Toast.makeText(getApplicationContext(), "购买成功", Toast.LENGTH_SHORT).show();
				Intent finish_pay = new Intent(BuyInfo.this, finish_pay.class);
				finish_pay.putExtra("UserPhone",User_Phone);
				finish_pay.putExtra("card_Name", card_Name);
				finish_pay.putExtra("card_Money", card_Money);
				finish_pay.putExtra("from_act", "tiyan");
				startActivity(finish_pay);
				// Finishing here means Back from finish_pay does not return to this screen.
				finish();
			}else if (result.equals("1002")) {
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
			}else if (!"1000".equals(result)||!"1002".equals(result)) {
				Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	@SuppressLint("HandlerLeak") 
	private Handler hand_pcakage = new Handler(){
		// Same result handling as hand_tiyan, but on success it passes the user id and package id
		// to finish_pay.
		public void handleMessage(android.os.Message msg) {
			diaLog.dismiss();
			String result = (String) msg.obj;
			if (result.equals("1000")) {
				Toast.makeText(getApplicationContext(), "购买成功", Toast.LENGTH_LONG).show();
				Intent finish_pay = new Intent(BuyInfo.this, finish_pay.class);
				finish_pay.putExtra("UserID",UserID);
				finish_pay.putExtra("T_Id", card_Id);
				finish_pay.putExtra("from_act", "package");
				startActivity(finish_pay);
				finish();
			}else if (result.equals("1002")) {
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
			}else if (!"1000".equals(result)||!"1002".equals(result)) {
				Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
