/*
 * Edits the user's nickname. The field is prefilled from the Extra_key intent extra. Saving sends
 * the URL-encoded name and the stored user id to an update request. The server's Result code comes
 * back through a Handler: "5000" returns the decoded name to the caller as the myname extra and
 * finishes, while "5002" shows a name-exists toast.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyName extends Activity implements View.OnClickListener {
	private EditText mydata_name;
	
	private Handler handler=null;
	private Handler handler_name=null;
	private String MyName_2;
	private String UserID;
	private String UserNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata_name);
		UserService ird = new UserDao(this);//  获取一个操作数据库的上下文
		 String keyword = "1";  
		 String[] selectionArgs = { keyword };  
		// Reads the user id the same way as other screens, from the local record selected with
		// "1". It is sent as the Id parameter of the update request.
		UserID=(String) ird.vewUser(selectionArgs).get("UserID");		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();

	}
	 /** 
     * 控件的初始化 
     * */ 
	private void initView() {
		mydata_name = (EditText)findViewById(R.id.mydata_name);
        // A missing extra gives null, which leaves the field empty.
        String Extra_key= getIntent().getStringExtra("Extra_key");
        mydata_name.setText(Extra_key);
        ImageButton btn_back = (ImageButton)this.findViewById(R.id.go_back);
        btn_back.setOnClickListener(this);
        Button btn_ok = (Button) this.findViewById(R.id.keep);
        btn_ok.setOnClickListener(this);       
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.keep:
			keep();//保存
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void keep() {
		MyName_2=mydata_name.getText().toString();
		System.out.println("--MyName="+MyName_2);
		// An empty name sends no request and only shows a top-aligned toast.
		if (TextUtils.isEmpty(MyName_2)) {
			Toast toast=   Toast.makeText(MyName.this, "请填写昵称", Toast.LENGTH_LONG); 
			toast.setGravity(Gravity.TOP, 0,3); 
			toast.show(); 
		}else {
			new Thread(){
				public void run() {
					inData();
				};
			}.start();
			
			handler=new Handler() { 
		        public void handleMessage(Message msg) { 
		        	super.handleMessage(msg);
		        	System.out.println("--what="+msg.what); 
		        	String result=(String) msg.obj;
		        	// Only these two codes are acted on. Any other Result value leaves the screen
		        	// open with no message.
		        	if (result.equals("5000")) {
		        		inIMSDKNickname();
					}else if (result.equals("5002")) {
						String error="昵称已存在";
						toast_show(error);
					}
		        	 
		        } 
			};
		}
	}
	
	/** 
     * 提示信息显示
     * */ 
	private void toast_show(String error) {
		Toast toast=   Toast.makeText(MyName.this,error , Toast.LENGTH_LONG); 
		toast.setGravity(Gravity.TOP, 0,3); 
		toast.show(); 
		
	}
	
	/** 
	 * 昵称修改成功后把新昵称返回上一个界面
	 * */
	private void inIMSDKNickname() {
		mydata_name = (EditText)findViewById(R.id.mydata_name);
		String nickname=mydata_name.getText().toString();
		System.out.println("--nickname="+nickname);
		mydata_name.setEnabled(false);
		Toast.makeText(MyName.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
		mydata_name.setEnabled(true);
		try {
			// inData replaced MyName_2 with its encoded form, so it is decoded back before being
			// returned. For example, "Tom Lee" was sent as "Tom+Lee" and is decoded back to "Tom
			// Lee".
			MyName_2=URLDecoder.decode(MyName_2, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent it1 = new Intent(MyName.this, MyData.class);
		it1.putExtra("myname", MyName_2);
        // Result code 0 equals Activity.RESULT_CANCELED, so the caller must read the myname extra
        // regardless of result code.
        setResult(0, it1);
        finish();//回到上一个界面
	}

	
	
	private void inData() {
        //创建一个请求队列
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        try {
			// Encoding keeps spaces and non-ASCII characters valid inside the query string. This
			// overwrites the shared field, which inIMSDKNickname later reverses.
			MyName_2=URLEncoder.encode(MyName_2, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        String strUrl = "http://coursehub.example/index.php?g=home&m=user&a=update_user&Id="+UserID+"&UserNickName="+MyName_2;
        StringRequest stringRequest = new StringRequest(strUrl, 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
							// Only the first array element is read. An empty array sends no
							// message, so the user sees nothing.
							if (arr.length()>0) {
							JSONObject jsonObject = (JSONObject) arr.get(0);	
							
							String Result =jsonObject.getString("Result");
							
							Message msg= new Message();
							msg.what=1;
							msg.obj=Result;
							// The handler reads only msg.obj; the what value of 1 is never
							// checked.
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
        //将请求添加到请求队列中
        mRequestQueue.add(stringRequest);
	
	}

}
