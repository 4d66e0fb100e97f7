/*
 * Shows the user's phone number and, for WeChat logins, lets it be changed. onCreate reads UserID
 * from the local user store, then initView fills the field from the "Extra_key" extra. If
 * MainActivity.isWXLogin is false, initView hides the note and the save button and locks the
 * field. Saving checks the number against a pattern, then MyTHread sends a GET with the id and
 * number on a background thread. It parses the first object's "Result" and posts it to handler on
 * the main thread. "5000" hands the number back to the caller and closes, "5002" shows a toast,
 * and any other outcome leaves the screen unchanged.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.loopj.android.http.HttpGet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// 手机号
@SuppressLint("InlinedApi") public class MyPhone extends Activity {
	private String UserID;// id用于修改
	private String UserNum;

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String msg_result = (String) msg.obj;
			// msg.obj is always a String here because MyTHread posts only the "Result" value.
			if (msg_result.equals("5000")) {
				EditText mydata_phone = (EditText) findViewById(R.id.mydata_phone);
				String back_phone = mydata_phone.getText().toString();
				Intent intent = new Intent(MyPhone.this, MyData.class);
				intent.putExtra("myphone", back_phone);
				// The caller receives result code 50 with the number under the extra key
				// "myphone".
				MyPhone.this.setResult(50, intent);
				MyPhone.this.finish();

			} else if (msg_result.equals("5002")) {
				String error = "当前手机号码已注册";
				toast_show(error);
			}
		}
	};

	private void toast_show(String error) {
		Toast toast = Toast.makeText(this, error, Toast.LENGTH_LONG);
		// Shows the toast at the top of the screen, 3 pixels down.
		toast.setGravity(Gravity.TOP, 0, 3);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata_phone);
		// 创建数据库获取UserID
		UserService service = new UserDao(this); // 对userService进行实例化
		// The single argument "1" is passed as is to vewUser; the returned map must contain
		// "UserID".
		String[] selectionArgs = { "1" };
		UserID = (String) service.vewUser(selectionArgs).get("UserID");// 得到id用于修改
		// 让状态栏和导航栏透明
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	private void initView() {
		Button btn_ok = (Button) findViewById(R.id.keep);
		EditText mydata_phone = (EditText) findViewById(R.id.mydata_phone);
		// 回显手机号
		String Extra_key = getIntent().getStringExtra("Extra_key");
		mydata_phone.setText(Extra_key);
		// 登录判断是否显示保存键 如果 当前是微信登录则显示保存按钮，如果是手机登录则不显示保存按钮
		if (MainActivity.isWXLogin == false) {
			// 手机登录则不显示
			TextView phone_note = (TextView) findViewById(R.id.phone_note);
			phone_note.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			// 设置为不可编辑
			mydata_phone.setFocusable(false);
			mydata_phone.setEnabled(false);
		}

		// 返回键
		ImageButton btn_back = (ImageButton) findViewById(R.id.go_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPhone.this.finish();
			}
		});
		// 保存键
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if_submit();
			}
		});

	}

	private void if_submit() {
		EditText mydata_phone = (EditText) findViewById(R.id.mydata_phone);
		// 取手机号并去空格
		String submit_phone = mydata_phone.getText().toString()
				.replaceAll(" ", "");
		// 正则表达验证是否为11位手机号
		String regExp = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(submit_phone);
		if (!m.matches()) {
			Toast toast = Toast.makeText(this, "请填写正确的手机号码",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
		} else {
			// The HTTP call blocks, and Android forbids network access on the main thread, so it
			// runs on a new thread.
			new Thread(new MyTHread()).start();

		}
	}

	// 用户信息save
	public class MyTHread implements Runnable {
		@Override
		public void run() {
			// Reads the field again instead of receiving the already validated value from
			// if_submit.
			EditText mydata_phone = (EditText) findViewById(R.id.mydata_phone);
			// 取手机号并去空格
			String submit_phone = mydata_phone.getText().toString()
					.replaceAll(" ", "");
			HttpClient httpClient = new DefaultHttpClient();
			String strUrl = "http://gym-api.example/index.php?g=home&m=user&a=update_user&Id="
					+ UserID + "&UserPhone=" + submit_phone;
			HttpGet httpGet = new HttpGet(strUrl);// 构建GET请求方式
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// Message.obtain takes a message from the shared pool rather than allocating
					// one.
					Message message =Message.obtain(); 
					String data = EntityUtils.toString(httpResponse.getEntity());
					// The body must be a JSON array whose first object has "Result". An empty
					// array or a missing key throws and lands in the catch below, so nothing is
					// posted.
					JSONArray arr = new JSONArray(data);
					JSONObject jsonObject = (JSONObject) arr.get(0);
					String Result = jsonObject.getString("Result");
					message.obj = Result;
					MyPhone.this.handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
