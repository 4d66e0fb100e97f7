/*
 * Lets the user edit a weight value prefilled from the Extra_key extra and returns the typed text
 * to MyData with result code 70. No network request is made here; the local user id is loaded but
 * not sent.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.Map;

/**
 * 我的体重页
 *
 */
public class MyWeight extends Activity implements OnClickListener{

	private String UserID;
	private String UserNum;
	private String UserSynopsis;
	private String strUrl;

	private Handler handler=null;
	private EditText mydata_weight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, the order requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_weight);
		UserService udo = new UserDao(MyWeight.this);
		int id = 1;
		String arg[] = { String.valueOf(id) };
		Map<String, String> u = udo.vewUser(arg);
		UserID = u.get("UserID");
		
		//沉浸式布局
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	private void initView() {
		mydata_weight = (EditText) findViewById(R.id.mydata_weight);
		if(getIntent()!=null){
			String Extra_key= getIntent().getStringExtra("Extra_key");
			// An extra of 0, the text null, or empty is treated as no weight and shown as an empty
			// field.
			if(Extra_key.equals("0") || Extra_key.equals("null") || Extra_key.equals("")){
				mydata_weight.setText("");
			}else{
				mydata_weight.setText(Extra_key);	
			}
		}
		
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
			String weight = mydata_weight.getText().toString();
			// The condition holds for every string, empty included, so the typed text is always
			// returned as myweight with result code 70.
			if (weight.length() > 0 || weight.equals("")) {
				Intent intent = new Intent(MyWeight.this, MyData.class);
				intent.putExtra("myweight", weight);
				setResult(70, intent);
				finish();
			}else{
				Toast.makeText(this, "请输入真确的体重格式", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}		
	}
}
