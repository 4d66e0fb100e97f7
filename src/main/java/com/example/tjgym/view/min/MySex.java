/*
 * Lets the user pick a sex from a radio group, stores it on MyApplication and returns it to MyData
 * with result code 20. It then sends the choice to the server's update_user action. keep reads the
 * checked button, sets the result, and starts a thread that only queues a Volley request. handler
 * reacts to the server's Result code by setting the same result again.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的性别页
 */
public class MySex extends Activity implements OnClickListener{
	/**
	 * Last chosen label; it starts as 男, so keep returns 男 when no button is checked.
	 */
	String sexString="男";
	private String UserNum;
	private MyApplication myApplication;
	private String UserID;
	//设置性别
	private String UserSex="男";
	private RadioGroup group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata_sex);
		myApplication=(MyApplication) getApplication();

		// The user id from local record 1 picks which user the update applies to.
		UserService udo = new UserDao(MySex.this);
		int id = 1;
		String arg[] = { String.valueOf(id) };
		Map<String, String> u = udo.vewUser(arg);
		UserID = u.get("UserID");

		initView();
	}

	private void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.go_back);
		btn_back.setOnClickListener(this);
		
		Button btn_ok=(Button) findViewById(R.id.keep);
		btn_ok.setOnClickListener(this);
		
		group=(RadioGroup) findViewById(R.id.sex);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.keep:
			keep();
			break;
		default:
			break;
		}		
	}
	@SuppressLint("HandlerLeak")
	private void keep(){

		// Casts every child of the group to RadioButton, so a child of another type fails the
		// cast; the first checked button wins.
		int len = group.getChildCount();  
		Log.e("len", len+"hh");
		for (int i = 0; i < len; i++) {  
		   RadioButton radiobutton = (RadioButton) group.getChildAt(i);
		   if (radiobutton.isChecked()) {  
			   sexString = radiobutton.getText().toString();
			   Log.e("sex", sexString);
			  break;  
		   }  
		}
		// Only the two known labels update UserSex and MyApplication.sex. Any other label leaves
		// UserSex, the value sent to the server, at its previous value, while sexString is still
		// returned.
		if(sexString.equals("男")){
			UserSex = "男";
			myApplication.sex="" + UserSex;
		}else if(sexString.equals("女")){
			UserSex = "女";
			myApplication.sex="" + UserSex;
		}
		// The result is set and finish is called before the request below starts. finish does not
		// stop the rest of this method, so the update is still sent.
		if(!sexString.equals("")){
			Intent intent = new Intent(MySex.this, MyData.class);	
			intent.putExtra("mysex",sexString);
			Log.e("mysex", sexString+"哈哈哈");
			setResult(20,intent);
			finish();
		}
		new Thread() {
			public void run() {		
				inData();
			}
		}.start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.e(".....", "5000"+ msg.obj);
			// On a Result of 5000 the same result code 20 and extra are set, and finish is called.
			if (msg.obj.toString().equals("5000")) {
				Log.e(".....222", "5000");
				Intent intent = new Intent(MySex.this, MyData.class);	
				intent.putExtra("mysex",sexString);
				Log.e("mysex", sexString+"哈哈哈");
				setResult(20,intent);
				finish();
			}else if(msg.obj == "5001"){
				
			}
		};
	};
	private void inData(){
		// A new request queue is created for each save.
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		// UserSex is placed in the query string without URL encoding.
		final String strUrl = "http://gym.example/index.php?g=home&m=user&a=update_user&Id=" + UserID + "&UserSex=" + UserSex;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							// Only the first object's Result is forwarded. An empty array or
							// malformed JSON sends no message, so handler does not run.
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								String Result = jsonObject.getString("Result");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = Result;
								Log.e("resul", "sex" + Result);
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败StringRequest");
					}
				});

		mRequestQueue.add(stringRequest);
	}

}
