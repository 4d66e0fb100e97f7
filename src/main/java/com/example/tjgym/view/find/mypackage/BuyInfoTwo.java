/*
 * Shows the details of one card, either a package card or a trial card chosen by the from_act
 * extra, and sends the user on to payment or member redemption. onCreate loads the user's ID and
 * phone from the local database and renders the package rules from the JSON passed in url_string.
 * It then fills the shared card_* fields from intent extras, through initView_package and
 * inData_package or through initView_tiyan and inData_tiyan. Those fields feed every later step:
 * the payment intents, the redemption intents and the POST body built by MyThreadPay, whose JSON
 * result code goes to hand_pcakage or hand_tiyan by card type. The stata extra decides which
 * buttons show and which redemption screen opens.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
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
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 购买体验卡、会员卡信息
 * 
 */
public class BuyInfoTwo extends Activity implements View.OnClickListener {

	private ImageView act_img;
	private TextView act_name;
	private TextView act_money;
	private TextView act_time;
	private TextView act_info;
	private RadioButton radioButton;
	private TextView mtextView_information;
	private Button btn_sub;
	/**
	 * The card_* fields hold the selected card. inData_package or inData_tiyan fill them from
	 * different extra keys (T_Id versus Id, and so on), and the buy, redemption and request code
	 * reads them later.
	 */
	private String card_Id;
	private String card_Name;
	private String card_UseState;
	private String card_Img;
	private String card_Money;
	private String card_Content;
	private String t_show;
	private String T_down;
	private String Information;
	private Button btn_huiyuanduihuan;
	private String card_Type;
	private String card_a;
	private TextView text_xiugai;

	private RequestQueue mRequestQueue;
	private ProgressDialog diaLog;
	private String User_Phone;
	private String UserID;
	/**
	 * Raw stata extra. "3" and "1" change which of the buy and redeem buttons show, and "3" picks
	 * HuiYuanDH over HuiYuanDH2.
	 */
	private String stata;
	private MyApplication myApplication;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nianka);
		this.myApplication = (MyApplication) getApplication();
		mRequestQueue = Volley.newRequestQueue(this);
		final ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		// Loads the stored user row with selection argument "1". Its UserID and UserPhone go into
		// the redemption intents, the consume request and the success screens.
		UserService service = new UserDao(this);
		String[] selectionArgs = new String[] { "1" };
		Map<String, Object> map = service.vewUser(selectionArgs);
		UserID = (String) map.get("UserID");
		User_Phone = (String) map.get("UserPhone");
		stata = getIntent().getStringExtra("stata");
	
		String from_act = getIntent().getStringExtra("from_act");
		T_a = getIntent().getStringExtra("T_a");

		// Must be bound before setInforMation, which writes the rules text into it.
		mtextView_information = (TextView) findViewById(R.id.package_rule);

		text_xiugai = (TextView) findViewById(R.id.text_xiugai);
		setInforMation();

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.title_buyInfo);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Bound before the flow branch below, because initView_package may hide this button and
		// inData_package may replace its listener.
		btn_huiyuanduihuan = (Button) findViewById(R.id.btn_huiyuanduihuan);
		btn_huiyuanduihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				huiyuanduihuan();
			}
		});

		// from_act selects the flow. Values other than "package" or "tiyan" leave the card views
		// unbound and empty.
		if (from_act.equals("package")) {
			initView_package();
		} else if (from_act.equals("tiyan")) {
			initView_tiyan();
		}
	}

	private void setInforMation() {
		String information = "";
		Information = getIntent().getStringExtra("url_string");
		// 专项说明
		int positons = Integer.parseInt(getIntent().getStringExtra("positons"));
		JSONArray jsons = null;
		JSONArray jsonArray2 = null;
		try {
			JSONArray jsonArray = new JSONArray(Information);
			jsonArray2 = jsonArray.getJSONObject(0).getJSONArray("T_PackageArray");

			// only the selected package's entries are read, once
			int i = 0;
			// Runs at most once, and only if T_PackageArray is non-empty. Each T_Info string
			// becomes its own line, so ["a","b"] yields "a\nb\n".
			if (i < jsonArray2.length()) {
				jsons = jsonArray2.getJSONObject(positons).getJSONArray("T_Info");
				for (int j = 0; j < jsons.length(); j++) {
					Log.e("jsons" + i, jsons.getString(j));
					information += jsons.getString(j).toString() + "\n";
				}
			}

			mtextView_information.setText(information);
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
	}

	private void initView_tiyan() {
		// Static value shared through MyApplication that records which kind of card is being
		// bought, for screens later in the flow.
		MyApplication.TaocanCarType = "sancitiyan";// 体验
		act_name = (TextView) findViewById(R.id.package_class);
		act_money = (TextView) findViewById(R.id.package_money);
		act_img = (ImageView) findViewById(R.id.package_img);
		act_time = (TextView) findViewById(R.id.package_time);
		act_info = (TextView) findViewById(R.id.package_info);
		btn_sub = (Button) findViewById(R.id.but_buy);
		// stata "3" restyles the buy button and relabels it as confirm-purchase.
		if (stata.equals("3")) {
			btn_sub.setBackgroundResource(R.drawable.new_buy_define);

			btn_sub.setText("确认购买");
		}
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy_sub_tiyan();
			}
		});

		inData_tiyan();
	}

	private void inData_tiyan() {
		card_Id = getIntent().getStringExtra("Id");
		card_Name = getIntent().getStringExtra("CardName");
		card_Img = getIntent().getStringExtra("CardImg");
		card_Money = getIntent().getStringExtra("CardPrice");
		card_Content = getIntent().getStringExtra("CardIntro");
		t_show = getIntent().getStringExtra("T_show");
		Information = getIntent().getStringExtra("url_string");

		String html_card_Money = "¥" + card_Money;
		String html_state = "使用有效期：无";
		String type_str = "";
		// The bracketed prefix comes from card_Type: "0", "1" and "2" give the three tiers, and
		// anything else gives an empty bracket, e.g. "【】Yoga".
		if ("0".equals(card_Type)) {
			type_str = "优选";
		} else if ("1".equals(card_Type)) {
			type_str = "精选";
		} else if ("2".equals(card_Type)) {
			type_str = "VIP";
		}

		String html_card_Name = "【" + type_str + "】" + card_Name;
		act_name.setText(html_card_Name);

		// t_show "0" hides the price, but INVISIBLE keeps its space. A price of "0" shows an empty
		// label rather than "¥0".
		if (t_show.equals("0")) {
			act_money.setVisibility(View.INVISIBLE);
		} else {
			act_money.setVisibility(View.VISIBLE);
			if (card_Money.equals("0")) {
				act_money.setText("");
			} else {
				act_money.setText(html_card_Money);
			}
		}

		ImageLoader.getInstance().displayImage(card_Img, act_img);
		act_time.setText(html_state);
		act_info.setText(card_Content);
	}

	private void buy_sub_tiyan() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您购买了" + card_Name);

		builder.setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// CardType "1" marks a trial card for MoneyPayment, matching Project_Type "1" in
				// the consume request. No coupon code is sent.
				Intent intent = new Intent(BuyInfoTwo.this, MoneyPayment.class);
				intent.putExtra("YouHuiMa", "");
				intent.putExtra("CoinPrice", card_Money);
				intent.putExtra("CardType", "1");
				intent.putExtra("card_Id", card_Id);
				intent.putExtra("card_Name", card_Name);
				intent.putExtra("card_Money", card_Money);
				startActivity(intent);
			}
		});
		
		builder.setNegativeButton("重新选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Going back to BuyPackage also finishes this screen, so it does not stay
						// on the back stack.
						Intent intent = new Intent(BuyInfoTwo.this,BuyPackage.class);
						startActivity(intent);
						finish();
					}
				});
		
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}

	// 购买体验卡 的 handler;
	@SuppressLint("HandlerLeak")
	private Handler hand_tiyan = new Handler() {

		public void handleMessage(Message msg) {
			// Result codes: "1000" means success, "1002" means insufficient balance, and anything
			// else means failure. Only on success does the screen move to finish_pay and close.
			diaLog.dismiss();
			String result = (String) msg.obj;
			if (result.equals("1000")) {
				Toast.makeText(getApplicationContext(), "购买成功", Toast.LENGTH_SHORT).show();
				Intent finish_pay = new Intent(BuyInfoTwo.this, finish_pay.class);
				finish_pay.putExtra("UserPhone", User_Phone);
				finish_pay.putExtra("card_Name", card_Name);
				finish_pay.putExtra("card_Money", card_Money);
				finish_pay.putExtra("from_act", "tiyan");
				startActivity(finish_pay);
				finish();
			} else if (result.equals("1002")) {
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 体验卡结束
	// 套餐卡
	String T_a = "";

	private void initView_package() {
		MyApplication.TaocanCarType = "taocanka";// 套餐
		radioButton = (RadioButton) findViewById(R.id.package_choice);
		act_name = (TextView) findViewById(R.id.package_class);
		act_money = (TextView) findViewById(R.id.package_money);
		act_img = (ImageView) findViewById(R.id.package_img);
		act_time = (TextView) findViewById(R.id.package_time);
		act_info = (TextView) findViewById(R.id.package_info);
		btn_sub = (Button) findViewById(R.id.but_buy);
		// stata "3" hides buy so only redemption remains. "1" shows buy and hides redemption.
		// Other values keep the layout's visibility.
		if (stata.equals("3")) {
			btn_sub.setVisibility(View.GONE);
		} else if (stata.equals("1")) {
			btn_sub.setVisibility(View.VISIBLE);
			btn_huiyuanduihuan.setVisibility(View.GONE);
		}
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyInfoTwo.this, MoneyPayment.class);
				intent.putExtra("CoinPrice", card_Money);
				// CardType "0" marks a package card, matching Project_Type "0" and hand_pcakage.
				intent.putExtra("CardType", "0");
				intent.putExtra("card_Id", card_Id);
				intent.putExtra("YouHuiMa", "");
				intent.putExtra("card_Name", card_Name);
				intent.putExtra("card_Money", card_Money);
				intent.putExtra("activity_name", "mypackger");
				startActivity(intent);
			}
		});

		inData_package();
	}

	protected void huiyuanduihuan() {
		// Both branches send identical extras; only the target screen differs by stata. The card
		// fields are already filled by inData_package or inData_tiyan, which onCreate runs before
		// any click can arrive.
		if (stata.equals("3")) {
			Intent intent_huiyuanduihuan = new Intent(this, HuiYuanDH.class);
			intent_huiyuanduihuan.putExtra("UserId", UserID);
			intent_huiyuanduihuan.putExtra("CoinPrice", card_Money);
			intent_huiyuanduihuan.putExtra("CardType", "0");
			intent_huiyuanduihuan.putExtra("card_Id", card_Id);
			intent_huiyuanduihuan.putExtra("card_Name", card_Name);
			intent_huiyuanduihuan.putExtra("card_Money", card_Money);
			startActivity(intent_huiyuanduihuan);
		} else {
			Intent intent_huiyuanduihuan = new Intent(this, HuiYuanDH2.class);
			intent_huiyuanduihuan.putExtra("UserId", UserID);
			intent_huiyuanduihuan.putExtra("CoinPrice", card_Money);
			intent_huiyuanduihuan.putExtra("CardType", "0");
			intent_huiyuanduihuan.putExtra("card_Id", card_Id);
			intent_huiyuanduihuan.putExtra("card_Name", card_Name);
			intent_huiyuanduihuan.putExtra("card_Money", card_Money);
			startActivity(intent_huiyuanduihuan);
		}

	}

	private void inData_package() {
		// 接受得到的值
		T_down = getIntent().getStringExtra("T_down");
		card_a = getIntent().getStringExtra("T_a");
		card_Id = getIntent().getStringExtra("T_Id");
		card_Name = getIntent().getStringExtra("T_Name");
		card_Img = getIntent().getStringExtra("T_Img");
		card_Money = getIntent().getStringExtra("T_Money");
		card_Content = getIntent().getStringExtra("T_Content");
		Log.e("wwwww", card_Content + "wf1");

		card_UseState = getIntent().getStringExtra("T_UseState");
		T_down = getIntent().getStringExtra("T_down");

		t_show = getIntent().getStringExtra("T_show");
		
		// T_down is an old price shown struck through beside the current one, e.g. "199" renders
		// as a crossed-out "¥199". Null or "0" leaves text_xiugai hidden.
		if (T_down != null) {
			if (!T_down.equals("0")) {
				String xiugaijia = "¥" + T_down;
				SpannableString sp = new SpannableString(xiugaijia);
				sp.setSpan(new StrikethroughSpan(), 0, xiugaijia.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_xiugai.setText(sp);
				text_xiugai.setVisibility(View.VISIBLE);
			}
		}

		String html_card_Money = "¥" + card_Money;
		String html_state = "使用有效期：" + card_UseState + "天";
		// card_Id must be numeric. For card 12 the redemption button's listener set in onCreate is
		// replaced by a toast, so redemption is refused for that card.
		if (Integer.parseInt(card_Id) == 12) {
			btn_huiyuanduihuan = (Button) findViewById(R.id.btn_huiyuanduihuan);
			btn_huiyuanduihuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(BuyInfoTwo.this, "一分钱单次体验卡无法使用会员兑换", Toast.LENGTH_SHORT).show();
				}

			});
		}

		// 套餐的信息
		if (Integer.parseInt(card_Id) == 12) {
			// Card 12 shows a single use count instead of a validity period in days.
			act_time.setText("可使用次数：1次");
		} else {
			act_time.setText(html_state);
		}
		act_name.setText(card_Name);

		if (t_show.equals("0")) {
			act_money.setVisibility(View.INVISIBLE);
		} else {
			act_money.setVisibility(View.VISIBLE);
			// When the price is visible, card_a "2" blanks it, "1" shows "¥" plus the price, and
			// other values leave the label as it was.
			if (card_a.equals("2")) {
				act_money.setText("");
			} else if (card_a.equals("1")) {
				act_money.setText(html_card_Money);
			}
		}

		ImageLoader.getInstance().displayImage(card_Img, act_img);
		act_info.setText(card_Content);
	}

	// 套餐卡结束
	public class MyThreadPay implements Runnable {

		private String CardType;

		/**
		 * CardType is "0" for a package or "1" for a trial. It is sent as Project_Type and chooses
		 * which handler gets the result.
		 */
		public MyThreadPay(String CardType) {
			this.CardType = CardType;
		}

		@Override
		public void run() {

			String url = "http://gym.example/index.php?g=home&m=coin&a=consume";

			// 传输数据请求
			StringRequest tokenRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONArray jsona = new JSONArray(arg0);
						// The server replies with a JSON array whose first object carries the
						// Result code as a string.
						String result = ((JSONObject) jsona.get(0)).getString("Result");

						Message msg = Message.obtain();
						msg.obj = result;
						msg.what = 1;
						// Card types other than "0" or "1" send no message, so no handler reacts.
						if (CardType.equals("0")) {
							hand_pcakage.sendMessage(msg);
						} else if (CardType.equals("1")) {
							hand_tiyan.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}, new Response.ErrorListener() {

				public void onErrorResponse1(VolleyError arg0) {
					System.out.println(arg0);
				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					// The POST body uses the card fields as they are when Volley builds the
					// request. Project_Amount is always one.
					Map<String, String> params = new HashMap<String, String>();
					params.put("UserId", UserID);
					params.put("Project_Id", card_Id);
					params.put("Project_Name", card_Name);
					params.put("PayPrice", card_Money);
					params.put("Project_Type", CardType);
					params.put("Project_Amount", "1");
					return params;
				}
			};
			mRequestQueue.add(tokenRequest);
		}
	}

	// 购买套餐卡handler
	@SuppressLint("HandlerLeak")
	private Handler hand_pcakage = new Handler() {

		public void handleMessage(Message msg) {
			// Same result codes as hand_tiyan. On success, finish_pay gets the user ID and card ID
			// instead of the phone, name and price.
			diaLog.dismiss();
			String result = (String) msg.obj;
			if (result.equals("1000")) {
				Toast.makeText(getApplicationContext(), "购买成功", Toast.LENGTH_LONG).show();
				Intent finish_pay = new Intent(BuyInfoTwo.this, finish_pay.class);
				finish_pay.putExtra("UserID", UserID);
				finish_pay.putExtra("T_Id", card_Id);
				finish_pay.putExtra("from_act", "package");
				startActivity(finish_pay);
				finish();

			} else if (result.equals("1002")) {
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 购买套餐结束
	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the buy and redemption buttons have their own
		// listeners.
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}
}
