/*
 * Lets the logged-in user view and edit their own profile. onCreate reads the phone and id from
 * the local user row, then getUserInfo fills the text rows by phone and getWeight fills the weight
 * by user id; the two requests are independent, so either may finish first. Tapping a row opens
 * its edit page with the current text, and onActivityResult maps the returned resultCode to the
 * row to update, also writing nickname and phone locally and uploading weight. The back button and
 * the system back key both go through back().
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.config.NetConfig;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料页：显示 user&user 返回的资料，点每一行进入对应的修改页，修改页用 setResult 把新值带回。
 * extra "MyData"："first" 注册或首次登录后进入（返回时进入首页），"nofirst" 从个人中心进入。
 */
@SuppressLint("InlinedApi")
public class MyData extends Activity implements OnClickListener {
	// 各修改页带回的 resultCode
	private static final int RESULT_NAME = 0;
	/**
	 * These are matched against resultCode, not requestCode, because every edit page is started
	 * with request code 1. Each edit page must return its own code together with an Intent holding
	 * the matching extra key.
	 */
	private static final int RESULT_AGE = 10;
	private static final int RESULT_SEX = 20;
	private static final int RESULT_PROGRAM = 30;
	private static final int RESULT_SIGNATURE = 40;
	private static final int RESULT_PHONE = 50;
	private static final int RESULT_WEIGHT = 70;

	/**
	 * Holds "first" or "nofirst". Any other value, including null, behaves like "nofirst" in
	 * back().
	 */
	private String from;
	/**
	 * Starts from the local row and is replaced when a phone edit comes back, so later uses see
	 * the new number.
	 */
	private String UserPhone;
	private String UserID;
	private RequestQueue mRequestQueue;
	private CircularImage iv_head;
	private TextView tv_name, tv_phone, tv_sex, tv_age, tv_signature, tv_program, tv_weight;
	// 请求失败只记日志
	private final Response.ErrorListener logFailure = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("TAG", "失败StringRequest");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mRequestQueue = Volley.newRequestQueue(this);
		from = getIntent().getStringExtra("MyData");
		// 本地登录用户
		UserService service = new UserDao(this);
		// Reads use the selection argument "1", and updateLocal writes to the row where ID = "1".
		Map<String, Object> user = service.vewUser(new String[] { "1" });
		UserPhone = (String) user.get("UserPhone");
		UserID = (String) user.get("UserID");
		initView();
		getUserInfo();
		getWeight();
	}

	private void initView() {
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		iv_head = (CircularImage) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_program = (TextView) findViewById(R.id.tv_program);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		// Every row shares the one onClick, so a new row needs its id added here and a matching
		// case in onClick.
		int[] rows = { R.id.rl_name, R.id.rl_phone, R.id.rl_sex, R.id.rl_age, R.id.rl_signature, R.id.rl_program,
				R.id.rl_weight };
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
	}

	// 获取个人资料
	private void getUserInfo() {
		// The phone is URI-encoded before it goes into the query and is sent as UserNum with
		// Type=0.
		String url = "http://gym-api.example/index.php?g=home&m=user&a=user&UserNum=" + Uri.encode(UserPhone)
				+ "&Type=0";
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jobj = new JSONArray(response).getJSONObject(0);
					// Only a Result of "1000" fills the rows; any other value leaves them as they
					// were.
					if (!jobj.getString("Result").equals("1000")) {
						return;
					}
					// optString returns "" for a missing key instead of throwing, so one absent
					// field does not stop the others from being set.
					tv_name.setText(jobj.optString("UserNickName"));
					tv_phone.setText(jobj.optString("UserPhone"));
					tv_sex.setText(jobj.optString("UserSex"));
					tv_age.setText(jobj.optString("UserAge"));
					tv_signature.setText(jobj.optString("UserSynopsis"));
					tv_program.setText(jobj.optString("UserFitnessProject"));
					String head = jobj.optString("UserHeadImg");
					// An empty URL skips the loader, so the layout's default avatar stays.
					if (!head.equals("")) {
						ImageLoader.getInstance().displayImage(head, iv_head);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, logFailure);
		mRequestQueue.add(request);
	}

	// 体重：手环资料里最近一次记录的体重
	private void getWeight() {
		// The weight comes from the bracelet information action keyed by user_id, not from the
		// profile reply.
		String url = "http://gym-api.example/index.php?g=home&m=bracelet&a=information&user_id=" + UserID;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// A reply that is not an object with a "weight" key logs the exception and
					// leaves the weight row unchanged.
					tv_weight.setText(new JSONObject(response).getString("weight"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, logFailure);
		mRequestQueue.add(request);
	}

	// 体重和体重秤页一样记进今天的手环数据
	private void saveWeight(String weight) {
		// The constant must end where the user id belongs, because the id is appended directly and
		// weight follows as "&weight=". For example, "65.5" passes through Uri.encode unchanged.
		String url = NetConfig.SHOUHUAN_SHAGNCHUAN + UserID + "&weight=" + Uri.encode(weight);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The reply is only logged; the row already shows the new value before the upload
				// finishes.
				Log.e("体重上传", response);
			}
		}, logFailure);
		mRequestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			back();
			break;
		case R.id.rl_name:
			edit(MyName.class, tv_name);
			break;
		case R.id.rl_phone:
			edit(MyPhone.class, tv_phone);
			break;
		case R.id.rl_sex:
			edit(MySex.class, tv_sex);
			break;
		case R.id.rl_age:
			edit(MyAge.class, tv_age);
			break;
		case R.id.rl_signature:
			edit(MySignature.class, tv_signature);
			break;
		case R.id.rl_program:
			edit(MyProgram.class, tv_program);
			break;
		case R.id.rl_weight:
			edit(MyWeight.class, tv_weight);
			break;
		default:
			break;
		}
	}

	// 打开修改页，Extra_key 为当前值
	private void edit(Class<?> page, TextView value) {
		// The row's current text goes under "Extra_key" so the edit page can start from it, and
		// the request code is always 1.
		Intent intent = new Intent(this, page);
		intent.putExtra("Extra_key", value.getText().toString());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A page closed without setResult, such as by the back key, reports resultCode 0 with null
		// data. This early return keeps that case from matching RESULT_NAME, which is also 0.
		if (data == null) {
			return;
		}
		switch (resultCode) {
		case RESULT_NAME:
			tv_name.setText(data.getStringExtra("myname"));
			// Nickname and phone are also written to the local row. Sex, age, signature and
			// program only change the text on this screen.
			updateLocal("UserNickName", data.getStringExtra("myname"));
			break;
		case RESULT_PHONE:
			tv_phone.setText(data.getStringExtra("myphone"));
			UserPhone = data.getStringExtra("myphone");
			updateLocal("UserPhone", UserPhone);
			break;
		case RESULT_SEX:
			tv_sex.setText(data.getStringExtra("mysex"));
			break;
		case RESULT_AGE:
			tv_age.setText(data.getStringExtra("myage"));
			break;
		case RESULT_SIGNATURE:
			tv_signature.setText(data.getStringExtra("mysignature"));
			break;
		case RESULT_PROGRAM:
			tv_program.setText(data.getStringExtra("myprogram"));
			break;
		case RESULT_WEIGHT:
			tv_weight.setText(data.getStringExtra("myweight"));
			// Weight is the only edited value this page uploads itself.
			saveWeight(data.getStringExtra("myweight"));
			break;
		default:
			break;
		}
	}

	// 昵称和手机号也记在本地登录用户里
	private void updateLocal(String column, String value) {
		UserService service = new UserDao(this);
		// Updates the one column named by the caller in the row whose ID is "1".
		ContentValues values = new ContentValues();
		values.put(column, value);
		service.updataUser(values, "ID = ?", new String[] { "1" });
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 首次填写资料后进入首页，否则回到上一页
	private void back() {
		// Comparing from the constant side handles a null extra. The main page is started before
		// finish so that this page is not left as the last screen after first-time setup.
		if ("first".equals(from)) {
			startActivity(new Intent(this, ShowMain.class));
		}
		finish();
	}
}
