/*
 * Edits the user's signature text. The field is prefilled from the Extra_key extra. keep returns
 * UserSynopsis to MyData with result code 40, while a background thread queues a Volley
 * update_user request carrying the text as UserSynopsis. The activity finishes without waiting for
 * the server's reply.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的签名档
 */
@SuppressLint("InlinedApi")
public class MySignature extends Activity implements OnClickListener{
	private String UserID;
	private String UserNum;
	private EditText mydata_signature;
	private String UserSynopsis;
	private String strUrl;
	private Handler handler=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata_signature);
		UserService udo = new UserDao(MySignature.this);
		int id = 1;
		String arg[] = { String.valueOf(id) };
		Map<String, String> u = udo.vewUser(arg);
		// The user id from local record 1 picks whose signature is updated.
		UserID = u.get("UserID");

		//沉浸式布局
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	private void initView() {
		mydata_signature=(EditText) findViewById(R.id.mydata_signature);	
		
		String Extra_key= getIntent().getStringExtra("Extra_key");
		// Prefills the field with the text the caller passed under Extra_key.
		mydata_signature.setText(Extra_key);
		ImageButton btn_back = (ImageButton) findViewById(R.id.go_back);
		btn_back.setOnClickListener(this);
		
		Button btn_ok=(Button) findViewById(R.id.keep);
		btn_ok.setOnClickListener(this);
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
		// UserSynopsis is shared with inData, which URL-encodes it in place on the worker thread.
		UserSynopsis=mydata_signature.getText().toString();
		System.out.println("--UserSynopsis="+UserSynopsis);
		new Thread() {
			public void run() {		
				inData();
			}
		}.start();
		
		// Created after the thread starts; the Volley response is delivered later on the main
		// thread, so handler is set by the time onResponse uses it.
		handler = new Handler() {		
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.obj =="5000"){
				}
			}
		};	
		// The result is set and the activity finished at once, whatever the request's outcome.
		Intent intent = new Intent(MySignature.this, MyData.class);	
		intent.putExtra("mysignature",UserSynopsis);
		setResult(40,intent);
		finish();
	}
	private void inData(){
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		try {
			// UTF-8 URL encoding lets spaces, ampersands and non-ASCII characters travel in the
			// query string; for example, a space becomes +.
			UserSynopsis=URLEncoder.encode(UserSynopsis, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strUrl = "http://gym.example/index.php?g=home&m=user&a=update_user&Id=" + UserID + "&UserSynopsis=" + UserSynopsis;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							// Only the first object's Result is passed on; an empty array or a
							// parse failure sends no message.
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								String Result = jsonObject.getString("Result");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = Result;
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
	/**
	 * Returns a new char array holding the characters of s; a null s throws.
	 */
	public char[] getString (String s) {  
	         char[] strChar = s.toCharArray();  
	    return strChar;  
	}   
}
