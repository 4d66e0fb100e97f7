/*
 * Shows the user's friend list with an A–Z side index. Touching a letter on RigetView jumps the
 * ListView to the first row with that letter. initView starts a thread that queues a Volley
 * request for the list and, three seconds later, posts to handregister, which builds a
 * MyfriendAdpter over listItems2. The response parses each element's "letter" and "friend" into
 * listItems2. If the array is empty, it nulls the list instead and shows a dialog that closes the
 * screen. handregister is assigned after the thread starts; the three-second sleep runs before the
 * thread uses it.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.CharacterParser;
import com.example.tjgym.util.MyfriendAdpter;
import com.example.tjgym.util.PinyinComparator;
import com.example.tjgym.util.SortModel;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.RigetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 * 
 */
@SuppressLint("HandlerLeak")
public class MyFriends extends Activity{
	private RequestQueue mRequestQueue;
	/**
	 * UserID is read from the local user store in onCreate and is used twice in the friend-list
	 * URL.
	 */
	private String resule,UserID;
	/**
	 * Holds the map for the element being parsed; a fresh map is created per element, so earlier
	 * rows stay intact.
	 */
	private Map<String, Object> list;
	private ListView sortListView;
	private ImageView go_back;
	private TextView dialog;
	private RigetView rigetView;
	private MyfriendAdpter adapter;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;

	private PinyinComparator pinyinComparator;
	private ProgressDialog diaLog;
	// 网络数据加载动画
		private CustomProgressDialog progressLoading = null;
     // 存放好友数据
		private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
		/**
		 * Main-thread handler that installs the adapter once the loading thread's delay ends.
		 */
		private Handler handregister=null;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend_center);
		
		mRequestQueue = Volley.newRequestQueue(MyFriends.this);
		
		//查询user用户id
		UserService service1=new UserDao(MyFriends.this);
		String[] selectionArgs1={"1"};
		UserID=(String) service1.vewUser(selectionArgs1).get("UserID");
		
		// 标题
        ((TextView) findViewById(R.id.top_title)).setText(R.string.title_myFriends);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
		
	}
	
    private void initView() {
    	// 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        rigetView = (RigetView) findViewById(R.id.rigetview);
        dialog = (TextView) findViewById(R.id.dialog);
        rigetView.setTextView(dialog);
		//返回图标
    	go_back=(ImageView) findViewById(R.id.go_back);
    	go_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		/**
		 * 右侧筛选触摸监听事件
		 */
		rigetView.setOnTouchingLetterChangedListener(new RigetView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Skips empty letters and touches made before any adapter exists, when there is
				// nothing to scroll.
				if (s != null && s.length() > 0 && adapter != null) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
          });

          // 加载数据
  		new Thread() {
  			public void run() {
  				// getData only queues the request and returns at once. The response arrives on its
  				// own schedule, independent of the three-second delay.
  				getData();
  				Message msg = new Message();
  				msg.what = 1;
  				try {
  					Thread.sleep(3000);
  					handregister.sendMessage(msg);
  				} catch (InterruptedException e) {
  					e.printStackTrace();
  				}

  			};
  		}.start();

  		handregister = new Handler() {

  			@Override
  			public void handleMessage(android.os.Message msg) {

  				// Builds the adapter over listItems2 by reference, so rows the response adds to
  				// the same list are the ones the adapter reads.
  				adapter = new MyfriendAdpter(MyFriends.this,
  						listItems2);

  				sortListView.setAdapter(adapter);
  				adapter.notifyDataSetChanged();
  			}
  		};
	}

	// 加载好友列表列表
		public void getData() {
			// The same UserID is sent as both UserId and PersonId.
			String Strurl = "http://api-server.example/index.php?g=home&m=user&a=friend&UserId="
					+ UserID + "&PersonId=" + UserID;
			

			StringRequest tokenRequest = new StringRequest(Strurl,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {

							// Logs the whole response at error level.
							Log.e("arg0", response);
							// 解析json数组
							try {
								JSONArray jsonarry = new JSONArray(response);
								if (jsonarry.length() > 0) {
									 for ( int i = 0; i < jsonarry.length(); i++){
										 JSONObject jobject = (JSONObject) jsonarry.get(i);
										 // 存放数据集
											list = new HashMap<String, Object>();
											list.put("letter", jobject.getString("letter"));
											list.put("friend", jobject.getString("friend"));
											listItems2.add(list);
										}
									 // Covers a response that arrives after handregister has
									 // already built the adapter: the adapter is rebuilt over the
									 // filled list. If the handler has not run yet, it builds the
									 // adapter later with the full list.
									 if (adapter != null) {
										 adapter = new MyfriendAdpter(MyFriends.this, listItems2);
										 sortListView.setAdapter(adapter);
									 }
									}else{
										// The list is set to null on an empty reply. The dialog
										// cannot be cancelled, so its button, which finishes the
										// activity, is the only way out.
										listItems2 = null;
										new AlertDialog(MyFriends.this).builder()
												.setCancelable(false)
												.setTitle("提示").setMsg("你当前没有好友")
												.setPositiveButton("确定", new OnClickListener() {
													@Override
													public void onClick(View v) {
														finish();
													}
												}).show();
									}
		 

							} catch (JSONException e1) {
								// Rows parsed before the failing element stay in listItems2.
								e1.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						// Request errors are ignored; the handler still builds an adapter over the
						// empty list after the delay.
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});

			
			mRequestQueue.add(tokenRequest);

		}
}
