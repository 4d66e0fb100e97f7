/*
 * Lets the user write a comment with a positive or negative rating for a venue and posts it to the
 * gym server. onCreate reads the local user's ID from the user store and the venue ID from the
 * launching intent, then initView wires the buttons and builds a Handler. The submit button stores
 * the text and rating code in fields and starts a thread that queues a Volley POST. The response
 * or error listener sends message 10 or 11 to the Handler, which shows a toast and, on success,
 * closes the screen three seconds later.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明：场馆(发布评论)
 */
@SuppressLint({"InlinedApi", "HandlerLeak"})
public class VenueReleaseComment extends Activity {

	private String stateString;
	private ImageButton go_back;
	private String Facility_ID, Xiu_D_Id;
	// type
	private String daodianTime;
	// 报名id
	private String RegId;
	private TextView btn_next;
	private String UserID, UserUrl;
	private String str;
	private String R_Type;
	private EditText edit;
	private RadioGroup group;
	// Created in initView on the main thread, so handleMessage runs on the UI thread and can show
	// toasts and finish the activity.
	private Handler hand;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_release_comment);

		UserService service1 = new UserDao(this);
		String type[] = { "1" };
		Map<String, Object> map = service1.vewUser(type);
		UserID = (String) map.get("UserID");

		mRequestQueue = Volley.newRequestQueue(this);
		/*
		 *  状态栏和导航栏半透明
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Sent to the server as Club_Id; the string extras are null if the launching intent omits
		// them.
		Facility_ID = getIntent().getStringExtra("Facility_ID");
		daodianTime = getIntent().getStringExtra("Type");
		RegId = getIntent().getStringExtra("RegId");
		initView();
	}

	private void initView() {

		edit = (EditText) findViewById(R.id.edit);
		btn_next = (TextView) findViewById(R.id.btn_next);

		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// rediogroup
		group = (RadioGroup) findViewById(R.id.commentstate);
		((RadioButton) group.getChildAt(0)).setChecked(true);

		// initView checks the first radio button beforehand, so a label is normally found unless
		// the user has cleared it.
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				str = edit.getText().toString();
				int len = group.getChildCount();
				stateString = "";
				for (int i = 0; i < len; i++) {
					RadioButton radiobutton = (RadioButton) group.getChildAt(i);
					if (radiobutton.isChecked()) {
						stateString = radiobutton.getText().toString();
						break;
					}
				}
				// The checked label maps to R_Type: "好评" gives "2", "差评" gives "1", and no
				// selection or any other label leaves "0". For example, choosing 差评 posts
				// R_Type=1.
				R_Type = "0";
				if (stateString.equals("")) {
					R_Type = "0";
				} else if (stateString.equals("好评")) {
					R_Type = "2";
				} else if (stateString.equals("差评")) {
					R_Type = "1";
				}
				new Thread(new MyPostSend()).start();
			}
		});

		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Success: the toast shows, then a delayed post closes the activity without
					// blocking the main thread.
					case 10:
						String str = "评论成功";
						Tishi(str);
						// 三秒后关闭，不让主线程睡眠
						hand.postDelayed(new Runnable() {
							public void run() {
								VenueReleaseComment.this.finish();
							}
						}, 3000);
						break;
					case 11:
						String str1 = "评论失败";
						Tishi(str1);
						break;
				}
			}
		};

	}

	public class MyPostSend implements Runnable {
		public void run() {
			final String strUrl = "http://gym-server.example/index.php?g=home&m=gym&a=tocomment";
			System.out.println(strUrl);
			// One Message per request; exactly one of the two listeners fills in what and sends
			// it.
			final Message msg = Message.obtain();
			// Post请求
			StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONArray arr = new JSONArray(response);// json格式保存服务器数据
								JSONObject jObject = (JSONObject) arr.get(0);
								String ret = jObject.getString("Result");
								// Only Result "1000" in the first array element counts as success.
								// If the response is not such an array or lacks the key, the
								// JSONException is just printed and no message is sent, so the
								// user sees no toast.
								if (ret.equals("1000"))
									msg.what = 10;// 评论成功
								else
									msg.what = 11;// 评论失败

								hand.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", "失败StringRequest");
					msg.what = 11;// 评论失败
					hand.sendMessage(msg);
				}
			}) {
				// 用于设置post字段
				@Override
				protected Map<String, String> getParams() {
					// Volley calls this when it builds the request body, so it reads the str and
					// R_Type fields as they are at that moment, not as they were when the request
					// was queued.
					Map<String, String> map = new HashMap<>();
					map.put("UserId", UserID);
					map.put("Club_Id", Facility_ID);// 场馆ID
					map.put("R_Id", "0");// 评论ID
					map.put("R_UserId", "0");
					map.put("R_Type", R_Type);
					map.put("Content", str);
					return map;
				}
			};
			// Volley runs the request off the main thread and delivers the listener callbacks on
			// the main thread.
			mRequestQueue.add(stringRequest);
		}
	}

	// Toast提示
	public void Tishi(String str) {
		Toast toast = Toast.makeText(VenueReleaseComment.this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
}
