/*
 * Sets a new password for a phone number. It checks the two entry fields, sends the phone number
 * and password to the server and acts on the returned result code. The "from" extra decides two
 * things: "BackP" takes the number from the userPhone1 extra, while any other value uses the
 * locally stored UserPhone. After a success, "SetP" opens SystemSet and any other value opens
 * MainActivity.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.example.tjgym.util.MyToastBottomShort;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi") public class new_password  extends Activity implements View.OnClickListener{
	private EditText new_pass;
	private EditText new_again_pass;
	private ImageButton go_back;
	private String UserPhone;
	private TextView top_title;
	private Intent intentlogin;
	private RequestQueue mRequestQueue;
	private String Toptitle;
	private String from;
	private String userPhone1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_password);
		// One request queue per screen, reused by every UpdatePassword call.
		mRequestQueue = Volley.newRequestQueue(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//智能手机使用透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		initView();
	}

	private void initView() {
		Toptitle = getIntent().getStringExtra("Toptitle");
		from = getIntent().getStringExtra("from");
		
		new_pass = (EditText) findViewById(R.id.back_pass);
		new_again_pass = (EditText) findViewById(R.id.back_again_pass);
		Button b_back_ok = (Button) findViewById(R.id.back_ok);
		go_back = (ImageButton) findViewById(R.id.go_back);
		b_back_ok.setOnClickListener(this);
		go_back.setOnClickListener(this);
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText(Toptitle);
		//获取本地用户信息
		UserService service = new UserDao(this);
		String[] selectionArgs = { "1" };
		Map<String, Object> map = service.vewUser(selectionArgs);
		//获取传过来的UserPhone 
		userPhone1 = getIntent().getStringExtra("userPhone1"); //忘记密码页面传过来的手机号
		// Both numbers are read up front, and onClick picks one based on the "from" extra.
		UserPhone = (String) map.get("UserPhone");  //系统设置页面获取当前手机号
	}
	
	@Override
	public void onClick(View  v) {
		if(v.getId() == R.id.go_back){
			finish();
		}
		if(v.getId() == R.id.back_ok){
			
			String strPass = new_pass.getText().toString(); 
			int pass_length=strPass.length();
			String strAgainpass = new_again_pass.getText().toString();
			// Checks run in order: first field empty, second field empty, first field's length
			// between 6 and 16, then a match. For example, "abc12" fails on length, and "abc123"
			// against "abc124" fails on the match. The length is checked on the first field only,
			// but the match rule means the second field has the same length.
			if (TextUtils.isEmpty(strPass)) { 
				MyToastBottomShort myToastBottomShort = new MyToastBottomShort(this, "密码不能为空");
	            myToastBottomShort.show();
	    	}else if (TextUtils.isEmpty(strAgainpass)) { 
				MyToastBottomShort myToastBottomShort = new MyToastBottomShort(this, "密码不能为空");
	            myToastBottomShort.show();
	    	}else if (pass_length < 6 || pass_length > 16) {
	    		Toast toast =  Toast.makeText(this, R.string.error_password_length_invalid, Toast.LENGTH_SHORT);   
				toast.setGravity(Gravity.TOP, 0, 3);  
				toast.show();
			}else if(!strPass.equals(strAgainpass)){
				MyToastBottomShort myToastBottomShort = new MyToastBottomShort(this, "两次输入的密码不一致");
	            myToastBottomShort.show();
			}else{
				if(from.equals("BackP")){
					// Overwrites the stored number with the one passed from the forgot-password
					// screen, so the request goes out for that phone.
					UserPhone = userPhone1;
					UpdatePassword(UserPhone,strPass);
				}else{
					UpdatePassword(UserPhone,strPass);
				}
			}
		}
	}

	private void UpdatePassword(String UserPhone, String strPass) {
		// Both values are URI-encoded, so characters such as & or + in the password stay inside
		// their query value.
		String Strurl = "http://gym-server.example/index.php?g=home&m=user&a=password&"
				+"UserPhone="+Uri.encode(UserPhone)
				+"&UserPassword="+Uri.encode(strPass);
		StringRequest tokenRequest = new StringRequest(Strurl,new Response.Listener<String>() {
			public void onResponse(String arg0) {
				System.out.println(arg0);
				try {
					JSONArray jsonArray;
					jsonArray = new JSONArray(arg0);
					// The result code is read from the first array element. An empty array makes
					// get(0) throw, which is caught here, so nothing is shown. Codes other than
					// 4000, 4001 and 4002 are also silent.
					JSONObject obj = (JSONObject) jsonArray.get(0);
					String resule = obj.getString("Result");
					if (resule.equals("4000")) {
						MyToastBottomShort myToastBottomShort = new MyToastBottomShort(new_password.this, "修改成功");
			            myToastBottomShort.show();
						// "SetP" returns to SystemSet, and every other "from" value goes to
						// MainActivity. finish() then removes this screen.
						if(from.equals("SetP")){
							intentlogin = new Intent(new_password.this, SystemSet.class);
						}else{
							intentlogin = new Intent(new_password.this, MainActivity.class);
						}
			            startActivity(intentlogin);
						finish();
					} else if (resule.equals("4001")) {
						MyToastBottomShort myToastBottomShort = new MyToastBottomShort(new_password.this,
								"密码不能和之前的相同哦！");
						myToastBottomShort.show();
					} else if (resule.equals("4002")) {
						MyToastBottomShort myToastBottomShort = new MyToastBottomShort(new_password.this, "修改失败！");
						myToastBottomShort.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are only printed, and the user gets no message.
			public void onErrorResponse(VolleyError arg0) {
				System.out.println(arg0);
			}
		});
		mRequestQueue.add(tokenRequest);
		
	}

}
