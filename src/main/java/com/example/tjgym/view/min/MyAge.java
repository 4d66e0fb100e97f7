/*
 * Edits the user's age. The screen shows the age passed in the "Extra_key" extra, and on save
 * sends the field's text to the update_user endpoint on a background thread, together with the
 * locally stored UserID. The main-thread handler reacts only when the server's Result equals
 * "5000": it returns the field's text under "myage" with result code 10 and finishes. A non-200
 * status, any other Result or an exception leaves the screen open.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.loopj.android.http.HttpGet;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class MyAge extends Activity{
	/**
	 * UserID comes from the local user store in onCreate and must be set before a save is tapped.
	 */
	private String UserID,UserNum;
	@SuppressLint("HandlerLeak")
   	private Handler handler=new Handler(){
   		public void handleMessage(Message msg) {
   			String Result=(String) msg.obj;
   			if (Result.equals("5000")) {
   				EditText mydata_age=(EditText) findViewById(R.id.mydata_age);
   				// Re-reads the field at handling time, so the returned age is whatever the field
   				// holds now, not necessarily the submitted string.
   				String back_age=mydata_age.getText().toString();
   				Intent intent=new Intent(MyAge.this, MyData.class);
   				intent.putExtra("myage", back_age);
   				setResult(10, intent);
   				finish();
			}
			
		}
   		
   	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata_age);
		//查询user用户id
		UserService service=new UserDao(this);
		// Looks up the stored user with selection argument "1" and takes its "UserID" entry.
		String[] selectionArgs1={"1"};
		UserID=(String) service.vewUser(selectionArgs1).get("UserID");
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}
	
    private void initView() {
    	//显示传入的年龄
    	EditText mydata_age=(EditText) findViewById(R.id.mydata_age);
    	Intent intent=getIntent();
    	String Extra_key=intent.getStringExtra("Extra_key");
    	mydata_age.setText(Extra_key);
		//返回图标
    	ImageButton btn_back=(ImageButton) findViewById(R.id.go_back);
    	btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
    	Button btn_ok=(Button) findViewById(R.id.keep);
    	btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new thread, so repeated taps send repeated update requests.
				new Thread(new MyTHread()).start();
				
			}
		});
	}
    public class MyTHread implements Runnable{

		@Override
		public void run() {
			EditText mydata_age=(EditText) findViewById(R.id.mydata_age);
	    	String submit_age=mydata_age.getText().toString();
			HttpClient httpClient=new DefaultHttpClient();
			try {
				String strUrl="http://api-server.example/index.php?g=home&m=user&a=update_user&Id="+
						UserID+"&UserAge="+URLEncoder.encode(submit_age, "UTF-8");
				HttpGet httpGet=new HttpGet(strUrl);
				HttpResponse httpResponse=httpClient.execute(httpGet);
				// Only a 200 status is parsed; any other status sends no message.
				if (httpResponse.getStatusLine().getStatusCode()==200) {
					Message message=Message.obtain();
					String data=EntityUtils.toString(httpResponse.getEntity());
					//解析json数组
					JSONArray jsonarry=new JSONArray(data);
					// The reply is a JSON array whose first object carries the Result field.
					JSONObject jobj=(JSONObject) jsonarry.get(0);
					//取值
					String Result=jobj.getString("Result");
					message.obj=Result;
					handler.sendMessage(message);
				}
				
			} catch (Exception e) {
				// Network, parsing and encoding failures all end here, so no message reaches the
				// handler.
				e.printStackTrace();
			}
			
		}
    	
    }
}
