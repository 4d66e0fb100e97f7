/*
 * Redeems a membership discount code typed by the user, picking a server flow from the code's
 * trimmed length and reporting each outcome with a toast, a dialog or a move to another screen.
 * Every server call is a Volley string request added to the shared mQueue; most are wrapped in a
 * Runnable started on a new thread, but the request itself still runs through the queue. The
 * chained flows pass each parsed integer result to a Handler created in onCreate, always with what
 * set to 291, and that Handler decides which request to start next. The current code is kept in
 * the field youhuima, which every request reads when its URL is built.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.util.MyToastCenter;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.min.MyPackage;
import com.example.tjgym.widget.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：优惠码兑换
 */
@SuppressLint("HandlerLeak")
public class HuiYuanDH extends Activity implements OnClickListener {
	/**
	 * Last code entered, trimmed; set in the button listener and read later by every request
	 * builder, so a second click before a reply changes the code that later chained requests send.
	 */
	private String youhuima = null;
	private String user_id;
	private MyToastCenter myToastCenter;
	/**
	 * These Handlers are created in onCreate on the main thread, so their handleMessage bodies run
	 * on the UI thread and may show toasts and start activities.
	 */
	private Handler yesOrNoHandler;
	private Handler discountgold;
	private Handler huiYuanDHhandler;
	/**
	 * Raw "result" text from the 8- or 9-character redemption replies, shared by both; it is only
	 * read right after being set.
	 */
	private String back_js; // 回调函数json
	private String CoinPrice; // 原价
	private String CardType; // 卡类型
	private String card_Id, card_Name, card_Money;
	private Handler handler_free;
	private Handler twoBangding;
	private EditText editText_yhm;
	private Button button_hydh;
	// 服务器获取
	private RequestQueue mQueue;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.print("===222");
		setContentView(R.layout.huiyuanduihuan);
		// One request queue for the whole screen; every request below is added here and its
		// listeners are called back through Volley's delivery.
		mQueue = Volley.newRequestQueue(this);
		// 以下是处理沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Translucent status bar exists only from KitKat on, so older devices keep the default
			// bar.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ImageButton go_back = (ImageButton) this.findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		// 以下是获取上个activity传过来的userid
		user_id = getIntent().getStringExtra("UserId");
		System.out.print("------>" + user_id);
		System.out.print("===111");
		// Card details from the caller are stored only to be forwarded to MoneyPayment after a
		// discount is found.
		CoinPrice = getIntent().getStringExtra("CoinPrice");
		CardType = getIntent().getStringExtra("CardType");
		card_Id = getIntent().getStringExtra("card_Id");
		card_Name = getIntent().getStringExtra("card_Name");
		card_Money = getIntent().getStringExtra("card_Money");
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("会员兑换");
		editText_yhm = (EditText) findViewById(R.id.editText_yhm);
		// The 14 dp size is wrapped in a span over the whole hint, so only the hint text is
		// resized and typed text keeps the layout's size.
		SpannableString ss = new SpannableString("请输入会员兑换码");
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText_yhm.setHint(new SpannedString(ss));
		/**
		 * 按兑换码长度分别处理
		 */
		button_hydh = (Button) findViewById(R.id.button_hydh);
		// Chooses the redemption path by code length: 8 and 9 characters call the server directly,
		// 7 starts the package-card thread, 6 only shows a reminder toast, and 0 or any other
		// length shows an error toast without a request.
		button_hydh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means spaces do not count, so " 1234567 " is handled as a
				// 7-character code.
				youhuima = editText_yhm.getText().toString().trim();
				System.out.print("------>" + youhuima);
				if (youhuima.length() == 0) {
					myToastCenter = new MyToastCenter(HuiYuanDH.this,
							"请输入优惠码");
					myToastCenter.show();
				}else if(youhuima.length()==8){  duiHuanhuiyuan();
				}else if (youhuima.length() == 9) {// 对9码进行方法单独兑换
					duiHuanhuiyuan_9();
				} else if(youhuima.length() == 6) {
					System.out.print("------>111");
					// 6码提示确认是套餐卡
					System.out.print("------>222");
					// A 6-character code never reaches the server from this button;
					// duiHuanhuiyuanAnother_6 is the method that starts the discard check.
					myToastCenter=new MyToastCenter(HuiYuanDH.this, "请确认是套餐卡优惠码");
					myToastCenter.show();
				} else if(youhuima.length() == 7){
					duiHuanhuiyuanAnother_7();
				}else {// 长度不符进行提示
					myToastCenter = new MyToastCenter(HuiYuanDH.this, "请输入正确的优惠码");
					myToastCenter.show();
				}
			}
		});
		// First step of the chained flow: 2000 from the discard check leads to the sign lookup,
		// 2001 shows a wrong-code toast, and any other value does nothing.
		yesOrNoHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					int result = msg.arg1;
					if (result == 2000) {
						new Thread(new HuiYuanDHAsync()).start();
					} else if (result == 2001) {
						myToastCenter = new MyToastCenter(HuiYuanDH.this,
								"兑换码错误，请重新输入");
						myToastCenter.show();
					}
					break;
				}
			};
		};
		// Last step of the chained flow: arg1 holds the discount amount, which is shown in the
		// toast before the card details and code are passed on to MoneyPayment.
		discountgold = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					/**
					 * 返回的是优惠金额
					 */
					int discount_gold = msg.arg1;
					myToastCenter = new MyToastCenter(HuiYuanDH.this,
							"兑换成功，优惠" + discount_gold + "元");
					myToastCenter.show();
					// CoinPrice is filled from card_Money, not from the CoinPrice extra this
					// screen received.
					Intent intent1 = new Intent(HuiYuanDH.this,
							MoneyPayment.class);
					intent1.putExtra("UserId", user_id);
					intent1.putExtra("YouHuiMa", youhuima);
					intent1.putExtra("isFromDuiHuan", true);
					intent1.putExtra("CoinPrice", card_Money);
					intent1.putExtra("CardType", CardType);
					intent1.putExtra("card_Id", card_Id);
					intent1.putExtra("card_Name", card_Name);
					intent1.putExtra("card_Money", card_Money);
					// Finishing before starting the payment screen takes this screen off the back
					// stack; the start still happens because finish only schedules the close.
					finish();
					startActivity(intent1);
					break;
				}
			};
		};
		// Routes by the user's sign flag: 0 first submits addsign (Contiute) and continues only if
		// that reports 1000, while 1 skips straight to the discount amount lookup; other values
		// stop the flow.
		huiYuanDHhandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 291:
					int int_result = msg.arg1;
					if (int_result == 0) {
						System.out.print("------>Handle000sign" + int_result);
						new Thread(new Contiute()).start();
					}
					if (int_result == 1) {
						new Thread(new FanhuiMoney()).start();
					}
					break;
				}
			};
		};
		// Reply to addsign: 1000 continues to the discount amount lookup; any other result ends
		// the flow with a failure toast.
		twoBangding = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					int result = msg.arg1;
					if (result == 1000) {
						new Thread(new FanhuiMoney()).start();
					} else {
						myToastCenter = new MyToastCenter(HuiYuanDH.this,
								"兑换失败！" + result + "元");
						myToastCenter.show();
					}
					break;
				}
			};
		};
		// Reply to the 7-character redemption: 1000 opens MyPackage, and 1001 to 1004 each get
		// their own toast; unlisted codes show nothing.
		handler_free = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					int result = msg.arg1;
					if (result == 1000) {// 兑换成功
						myToastCenter = new MyToastCenter(HuiYuanDH.this,
								"兑换成功！请在我的套餐查看");
						myToastCenter.show();
						Intent intent_package = new Intent(HuiYuanDH.this,
								MyPackage.class);
						startActivity(intent_package);
					} else if (result == 1001) {
						myToastCenter = new MyToastCenter(HuiYuanDH.this,
								"兑换失败！");
						myToastCenter.show();
					} else if (result == 1002) {
						myToastCenter = new MyToastCenter(HuiYuanDH.this,
								"该兑换码已使用！");
						myToastCenter.show();
					} else if (result == 1003) {
						myToastCenter = new MyToastCenter(HuiYuanDH.this,
								"该兑换码已过期！");
						myToastCenter.show();
					} else if (result == 1004) {
						myToastCenter = new MyToastCenter(HuiYuanDH.this,
								"您已兑换过优惠码，请勿重复兑换！");
						myToastCenter.show();
					}
					break;
				}
			};
		};
	}

	/**
	 * Sends the code to the discard action and forwards the integer "result" to yesOrNoHandler; a
	 * JSON parse error is only printed and a network error calls no handler, so the flow stops
	 * silently.
	 */
	public class YesOrNoYanZhengMa implements Runnable {// 验证兑换码是否存在
		@Override
		public void run() {
			// Uri.encode escapes the user's code so characters such as & or spaces cannot split
			// the query string.
			String url1 = "http://gym-booking.example/index.php?g=home&m=discount" + "&a=discard" + "&user_id="
					+ user_id + "&discount=" + Uri.encode(youhuima);
			StringRequest mStringRequest = new StringRequest(url1.trim(),
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject data = new JSONObject(response);
								int result = data.getInt("result");
								System.out.print("------>sign" + result);
								Message msg = new Message();
								msg.what = 291;
								msg.arg1 = result;
								yesOrNoHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			mQueue.add(mStringRequest);
		}
	}

	/**
	 * Asks the sign action for this user only; the reply is a JSON array whose first object holds
	 * "sign", which goes to huiYuanDHhandler.
	 */
	public class HuiYuanDHAsync implements Runnable {// 异步获取用户的sign标识
		@Override
		public void run() {
			String url1 = "http://gym-booking.example/index.php?g=home&m=discount" + "&a=sign" + "&user_id="
					+ user_id;
			StringRequest mStringRequest = new StringRequest(url1.trim(),
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// An empty array makes get(0) throw JSONException, which is caught
								// here, so no message is sent.
								JSONArray array = new JSONArray(response);
								JSONObject data = (JSONObject) array.get(0);
								int result = data.getInt("sign");
								System.out.print("------>sign" + result);
								Message msg = new Message();
								msg.what = 291;
								msg.arg1 = result;
								huiYuanDHhandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			mQueue.add(mStringRequest);
		}
	}

	/**
	 * Fetches "discount_gold" from the first array element for this user and code, and hands it to
	 * discountgold as arg1; the amount must fit getInt or parsing fails and the flow stops.
	 */
	public class FanhuiMoney implements Runnable {// 获取兑换码的优惠金额
		@Override
		public void run() {
			String url1 = "http://gym-booking.example/index.php?g=home&m=discount" + "&a=discardp" + "&user_id="
					+ user_id + "&discount=" + Uri.encode(youhuima);
			StringRequest mStringRequest = new StringRequest(url1.trim(),
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONArray array = new JSONArray(response);
								JSONObject data = (JSONObject) array.get(0);
								int discount_gold = data
										.getInt("discount_gold");
								Message msg = new Message();
								msg.what = 291;
								msg.arg1 = discount_gold;
								discountgold.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			mQueue.add(mStringRequest);
		}
	}

	/**
	 * 验证兑换码
	 * */
	protected void duiHuanhuiyuanAnother_6() {
		// Entry point of the chained flow discard, then sign, then addsign if needed, then
		// discount amount, then payment screen.
		Thread yesOrNoYanZhengMa = new Thread(new YesOrNoYanZhengMa());
		yesOrNoYanZhengMa.start();
	}

	protected void duiHuanhuiyuanAnother_7() {
		// Starts the 7-character package-card redemption; its reply reaches handler_free.
		Thread yesOrNoYanZhengMa = new Thread(new duihuan());
		yesOrNoYanZhengMa.start();
	}

	/**
	 * Uses the discount_thr action with the code as discount_card; "result" is passed on unchanged
	 * as arg1.
	 */
	public class duihuan implements Runnable {// 异步对7码进行兑换
		@Override
		public void run() {
			String url1 = "http://gym-booking.example/index.php?g=home&m=discount" + "&a=discount_thr"
					+ "&user_id=" + user_id + "&discount_card=" + Uri.encode(youhuima);
			StringRequest mStringRequest = new StringRequest(url1.trim(),
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject data = new JSONObject(response);
								int result = data.getInt("result");
								System.out.print("------>sign" + result);
								Message msg = new Message();
								msg.what = 291;
								msg.arg1 = result;
								handler_free.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			mQueue.add(mStringRequest);
		}
	}

	/**
	 * Registers the code for a user whose sign is 0; only a 1000 reply lets twoBangding continue
	 * to the amount lookup.
	 */
	public class Contiute implements Runnable {// 提交addsign请求
		@Override
		public void run() {
			String url1 = "http://gym-booking.example/index.php?g=home&m=discount" + "&a=addsign" + "&user_id="
					+ user_id + "&discount_card=" + Uri.encode(youhuima);
			StringRequest mStringRequest = new StringRequest(url1.trim(),
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject data = new JSONObject(response);
								int result = data.getInt("result");
								Message msg = new Message();
								msg.what = 291;
								msg.arg1 = result;
								twoBangding.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			mQueue.add(mStringRequest);
		}
	}

	/**
	 * 8-character redemption without the handler chain: the reply is parsed in the listener and
	 * the outcome is shown through runOnUiThread.
	 */
	protected void duiHuanhuiyuan() {// 8码兑换异步函数
		String url = "http://gym-booking.example/index.php?g=home&m=discount"
				+ "&a=discount" + "&user_id="
				+ user_id + "&discount_card=" + Uri.encode(youhuima);
		StringRequest mStringRequest = new StringRequest(url.trim(),
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jj;
						try {
							jj = new JSONObject(response);
							// "result" is read as text and parsed, so a reply of "1000" as a
							// string or 1000 as a number both yield 1000.
							back_js = jj.getString("result").trim();
							final int i = Integer.parseInt(back_js);
							// On 1000 a non-cancelable dialog waits for confirmation; 1001 to 1003
							// give toasts, and any other code shows nothing.
							runOnUiThread(new Runnable() {
								public void run() {
									if (i == 1000) {
										new AlertDialog(HuiYuanDH.this)
												.builder()
												.setCancelable(false)
												.setTitle("已兑换成功!")
												.setMsg("点击确定返回首页进行预约")
												.setNegativeButton(
														"确定",
														new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		HuiYuanDH.this,
																		ShowMain.class);
																// Closing this screen before opening ShowMain means
																// Back from there does not return to redemption.
																finish();
																startActivity(intent);
															}
														}).show();
									} else {
										if (i == 1001) {
											Toast.makeText(HuiYuanDH.this,
													"优惠码不存在，请输入正确的优惠码！", 0).show();
										} else if (i == 1002) {
											Toast.makeText(HuiYuanDH.this,
													"此优惠码已经被使用！", 0).show();
										} else if (i == 1003) {
											Toast.makeText(HuiYuanDH.this,
													"优惠码已过期！", 0).show();
										}
									}
								}
							});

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
		 mQueue.add(mStringRequest);
	}

	/**
	 * 9-character redemption uses the discount_tw action; it handles the reply like the
	 * 8-character path but also shows any unlisted result number as a toast.
	 */
	protected void duiHuanhuiyuan_9() {// 9码兑换异步函数
		String url = "http://gym-booking.example/index.php?g=home&m=discount"
				+ "&a=discount_tw" + "&user_id="
				+ user_id + "&discount_card=" + Uri.encode(youhuima);
		StringRequest mStringRequest = new StringRequest(url.trim(),
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jj;
						try {
							jj = new JSONObject(response);
							back_js = jj.getString("result").trim();
							final int i = Integer.parseInt(back_js);
							runOnUiThread(new Runnable() {
								public void run() {
									if (i == 1000) {
										new AlertDialog(HuiYuanDH.this)
												.builder()
												.setCancelable(false)
												.setTitle("已兑换成功!")
												.setMsg("点击确定返回首页进行预约")
												.setNegativeButton(
														"确定",
														new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		HuiYuanDH.this,
																		ShowMain.class);
																finish();
																startActivity(intent);
															}
														}).show();
									} else {
										if (i == 1001) {
											Toast.makeText(HuiYuanDH.this,
													"优惠码不存在，请输入正确的优惠码！", 0).show();
										} else if (i == 1002) {
											Toast.makeText(HuiYuanDH.this,
													"此优惠码已经被使用！", 0).show();
										} else if (i == 1003) {
											Toast.makeText(HuiYuanDH.this,
													"优惠码已过期！", 0).show();
										}else{
											// Shows the bare code, e.g. a reply of 1005 appears as
											// "1005".
											Toast.makeText(HuiYuanDH.this,
													i+"", 0).show();
										}
									}
								}
							});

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
		mQueue.add(mStringRequest);
	}

	@Override
	public void onClick(View v) {
		// Handles only the top-bar back button; the redemption button has its own listener.
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		}
	}
}
