/*
 * Shows a reservation summary passed in by Intent extras and submits it to the server after the
 * user confirms twice. The first tap on the submit button opens an overlay panel with usage
 * counts, the second posts the booking, and close resets that two-step state. Both network calls
 * go through Volley. Each parses the reply as a JSON array and sends it to a main-thread Handler
 * by message code: 1 for the booking result, 2 for usage counts. The booking result code picks
 * which dialog to show.
 */
package com.example.tjgym.view.yuyue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.view.min.MyReservation;
import com.example.tjgym.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class BookInforOk extends Activity{
	private RequestQueue mRequestQueue;
	private TextView name,photo,time,card,btn_ok_card, close,tan_text1,tan_text2,tan_text3,tan_text4,textView_needcoach;
	private FrameLayout infor;
	private LinearLayout show_combo;
	private TextView zhezhao;
	private Handler handler;
	private ImageButton go_back;
	private String gname,gphoto,gtime,gcard,RegCon,ArenaId,CardID,CardName;
	// Click stage of the submit button: 0 means the overlay is hidden; 1 means it is open and the
	// next tap submits.
	private int i=0;
	@SuppressWarnings("unused")
	private String Type,UserId,RUserName,RPhone,RTime,RegId,needs_coach_d;
	private CustomProgressDialog progressLoading = null;
	// needs_coach_d equal to tt, "1", means a coach is wanted. yycs is read as a decimal integer
	// and sent incremented.
	private String tt="1",yycs;
	int sss=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binformation);

		mRequestQueue = Volley.newRequestQueue(this);
	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// initView runs initData, so the extras are read and the counts request may already be
		// queued before the progress dialog below exists.
		initView();
		
		progressLoading = CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(false);
	}
	//对View的一系列初始化
	private void initView() {
		name=(TextView)findViewById(R.id.name);
		photo=(TextView)findViewById(R.id.photo);
		time=(TextView)findViewById(R.id.time);
		card=(TextView)findViewById(R.id.card);
		
		zhezhao=(TextView)findViewById(R.id.zhezhao);
		infor=(FrameLayout)findViewById(R.id.infor);
		
		tan_text1=(TextView)findViewById(R.id.tan_text1);
		tan_text2=(TextView)findViewById(R.id.tan_text2);
		tan_text3=(TextView)findViewById(R.id.tan_text3);
		tan_text4=(TextView)findViewById(R.id.tan_text4);
		show_combo=(LinearLayout)findViewById(R.id.show_combo);
		// Must run before the coach check, which reads needs_coach_d filled here; a missing extra
		// would make equals throw.
		initData();
		
		//===判断是否配私教
		textView_needcoach=(TextView)findViewById(R.id.textView_needcoach);
		if(needs_coach_d.equals(tt.toString().trim())){
			textView_needcoach.setText("需要");
		}else{
			textView_needcoach.setText("不需要");
		}
		
		btn_ok_card = (TextView)findViewById(R.id.btn_ok_card);
		btn_ok_card.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first tap only opens the overlay and relabels the button, then returns. The
				// booking is posted on a later tap, while i is nonzero.
				if(i==0){
					zhezhao.setVisibility(View.VISIBLE);
					infor.setVisibility(View.VISIBLE);
					String str = "完成预约";
					btn_ok_card.setText(str);
					i++;
					return;
				}
				progressLoading.show();
				// The thread only builds and enqueues the request; Volley runs the network call on
				// its own threads and delivers callbacks on the main thread.
				new Thread(new PostDataBook()).start();
			}
		});
		close=(TextView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhezhao.setVisibility(View.GONE);
				infor.setVisibility(View.GONE);
				String str = "提交预约信息";
				btn_ok_card.setText(str);
				// Resetting to 0 makes the next submit tap reopen the overlay rather than post.
				i=0;
			}
		});
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					switch(msg.what){
					case 1:
						JSONObject getJs;
						// Both cases expect an array whose first element is an object. get(0) on
						// an empty array throws JSONException, which is caught below.
						JSONArray obj = (JSONArray)msg.obj;
						try {
							getJs = (JSONObject)obj.get(0);
							String code = getJs.getString("Result");
							// SetToast dismisses the progress dialog itself, so success needs no
							// dismissal here.
							SetToast(code);
						} catch (JSONException e) {
							e.printStackTrace();
							if(progressLoading.isShowing()){
								progressLoading.dismiss();
							}
						}
						break;
					case 2:
						JSONArray obj2 = (JSONArray)msg.obj;
						try {
							getJs = (JSONObject)obj2.get(0);
							int num=getJs.getInt("YuYueNum");
							int re_day=getJs.getInt("re_day");
							tan_text2.setText("本场馆您已预约了"+num+"次");
							tan_text3.setText("本次预约扣除预约场馆次数1次");
							// Remaining reservations are re_day minus YuYueNum; for example,
							// re_day 10 and YuYueNum 3 show 7. The middle line is fixed text
							// stating one use per booking.
							tan_text4.setText("您在本场馆还有"+(re_day-num)+"次预约");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
			}
		};
		go_back=(ImageButton)findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
	public void SetToast(String _code){
		if(progressLoading.isShowing()){
			progressLoading.dismiss();			
		}
		// Codes 1000 to 1006 each get a dialog; only 1000 moves on, opening MyReservation and
		// finishing. Any other code just closes the progress dialog with no message.
		if(_code.equals("1000")){
			new AlertDialog(this).builder()
			.setCancelable(false)
			.setTitle("温馨提示")
			.setMsg("预约成功")
			.setNegativeButton("确定",  new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
					Intent inten=new Intent(BookInforOk.this,MyReservation.class);
					startActivity(inten);
					finish();
				}
			}).show();
		}else if(_code.equals("1001")){
			new AlertDialog(this).builder()
			.setCancelable(false)
			.setTitle("温馨提示")
			.setMsg("预约失败")
			.setNegativeButton("确定",  new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
				}
			}).show();
		}else if(_code.equals("1002")){
			new AlertDialog(this).builder()
			.setCancelable(false)
			.setTitle("温馨提示")
			.setMsg("预约失败，本日预约人数已满，请改天预约")
			.setNegativeButton("确定",  new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
				}
			}).show();
		
		}else if(_code.equals("1003")){
			new AlertDialog(this).builder()
			.setCancelable(false)
			.setTitle("温馨提示")
			.setMsg("预约日期有误")
			.setNegativeButton("确定",  new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
				}
			}).show();
		
		}else if(_code.equals("1004")){
			new AlertDialog(this).builder()
			.setCancelable(false)
			.setTitle("温馨提示")
			.setMsg("卡不可用")
			.setNegativeButton("确定",  new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
				}
			}).show();
		
		}else if(_code.equals("1005")){
			new AlertDialog(this).builder()
			.setCancelable(false)
			.setTitle("温馨提示")
			.setMsg("您已预约该场馆，可以到店签到使用了，请勿重复预约")
			.setNegativeButton("确定",  new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
				}
			}).show();
		
		}else if(_code.equals("1006")){
			new AlertDialog(this).builder()
			.setCancelable(false)
			.setTitle("温馨提示")
			.setMsg("您在本场馆可预约次数已用完")
			.setNegativeButton("确定",  new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
				}
			}).show();
		
		}
		
		
	}
	//初始化数据
	private void initData() {
		Intent intent = getIntent();
		UserId=intent.getStringExtra("UserId");
		RUserName=intent.getStringExtra("RUserName");
		RPhone=intent.getStringExtra("RPhone");
		CardName=intent.getStringExtra("CardName");
		RTime=intent.getStringExtra("RTime");
		Type=intent.getStringExtra("Type");
		CardID=intent.getStringExtra("CardID");
		ArenaId=intent.getStringExtra("ArenaId");
		RegId=intent.getStringExtra("RegId");
		needs_coach_d=intent.getStringExtra("needs_coach_d");
		// getStringExtra returns null for a missing key, so the yycs extra must be present here.
		// It must also parse as an integer when the booking is posted.
		yycs=intent.getStringExtra("yycs").toString().trim();
		name.setText(RUserName);
		photo.setText(RPhone);
		time.setText(RTime);
		card.setText(CardName);
		tan_text1.setText("您于"+RTime+"预约本场馆");
		
		// Type "0" shows the usage panel and fetches its counts; any other type hides it. Type
		// must be present, or equals throws.
		if(Type.equals("0")){
			show_combo.setVisibility(View.VISIBLE);
			new Thread(new GetComboData()).start();
		}else{
			show_combo.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取现有场馆预约信息
	 * 
	 */
	public class GetComboData  implements Runnable{
		@Override
		public void run() {
			// A GET passing the arena, user and card as ClubId, UserId and CardId in the query
			// string; the values are appended as they are, without encoding.
			String strUrl = "http://gym-api.example/index.php?g=home&m=combo&a=times" +
					"&ClubId="+ArenaId+"&UserId="+UserId+"&CardId="+CardID;
			System.out.println(strUrl);
			StringRequest stringRequest1 = new StringRequest(strUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Message msg = Message.obtain();
							try {
								JSONArray jsonarr = new JSONArray(response);		
								msg.obj=jsonarr;
							} catch (JSONException e) {
								e.printStackTrace();
								// An unparsable reply is dropped: no message is sent, so the panel
								// keeps its layout text.
								return;
							}
							msg.what=2;
							handler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.toString());
						}
					});
			mRequestQueue.add(stringRequest1);
		}
	}
	/**
	 * 发送appointment
	 * 
	 */
	public class PostDataBook implements Runnable{
		@Override
		public void run() {
		
			String strUrl ="http://gym-api.example/index.php?g=home&m=reservation&a=reservation";
			StringRequest stringRequest1 = new StringRequest(Request.Method.POST,
					strUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Message msg = Message.obtain();
							try {
								JSONArray jsonarr = new JSONArray(response);		
								msg.obj=jsonarr;
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not a JSON array only closes the progress
								// dialog; the user sees no result dialog.
								if(progressLoading.isShowing()){
									progressLoading.dismiss();
								}
								return;
							}
							msg.what=1;
							handler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							//取消进度对话框
							if(progressLoading.isShowing()){
								progressLoading.dismiss();
							}
						}
					}) {
				 // Volley calls getParams when it builds the POST body, so the fields are read at
				 // send time, not when the request object is made.
				 protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("UserId", UserId);
					params.put("RUserName", RUserName);
					params.put("RPhone", RPhone);
					params.put("RTime", RTime);
					params.put("Type", Type);
					params.put("CardId", CardID);
					params.put("ArenaId", ArenaId);
					params.put("RegId", RegId);
					// The coach choice is sent under RPrivate, and the card id under CardId rather
					// than the field's own spelling.
					params.put("RPrivate", needs_coach_d);
					// Sent as one more than the yycs extra; for example, "4" becomes "5". A
					// non-numeric value makes parseInt throw NumberFormatException.
					params.put("yycs", String.valueOf(Integer.parseInt(yycs)+1));
					return params;
					}
			};
			mRequestQueue.add(stringRequest1);
		}
	}
}
