/*
 * Shows a paged list of courses for one category, with pull-down refresh and pull-up load-more,
 * using the Class_Id and Class_Name extras. Each inData call sends a Volley GET for the current
 * PageNo. Its listener appends the parsed course maps to listItems2, then creates the
 * LessonAdapter or notifies it. The first load, onRefresh (run by mHandler after 2 s) and
 * onLoadMore (after PageNo is incremented) all go through inData. handlist gets delayed messages:
 * what=1 after the first load, and what=2 after load-more, which also stops the XListView
 * indicators through onLoad.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.util.LessonAdapter;
import com.example.tjgym.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表
 *
 */
public class LessonList extends Activity implements XListView.IXListViewListener{
	
	/**
	 * Passed unchanged to every LessonAdapter created in this class.
	 */
	private String str = "LessonList";
	private XListView mListView;
	private ImageButton go_back;
	private TextView top_title;
	
	//传值变量
	private String Class_Id = "";
	private String Class_Name = "";
	
	//刷新延时
	private Handler mHandler;
	
	private Map<String, Object> list; //临时变量Map
	/**
	 * Every page is appended to this one list, which is cleared only by onRefresh; each adapter
	 * reads this same list.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();//默认数据
	private Handler handlist=null; //定义Handler对象
	private LessonAdapter lAdapter;
	
	/**
	 * Starts at 1; onRefresh resets it to 1 and onLoadMore raises it before each request, so two
	 * load-mores after the first load fetch pages 2 and 3.
	 */
	private int PageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_list);
		
		//获取传过来的课程类型
        Intent intent = getIntent();
		Class_Id = intent.getStringExtra("Class_Id");
		Class_Name = intent.getStringExtra("Class_Name");
		
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
	    //控件初始化
		initView();
		
	}
	
	private void initView(){
		
		//返回按钮
		 go_back = (ImageButton) findViewById(R.id.go_back);
		 go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//标题
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(Class_Name);
		
		//下拉刷新XListView
		mListView = (XListView) findViewById(R.id.list);
		// Turns on the pull-up footer, so XListView calls onLoadMore.
		mListView.setPullLoadEnable(true);//上拉加载设置
        mListView.setXListViewListener(this);
        
        //Volley
        new Thread(){
			@Override
			public void run() {
				// inData only queues the request and returns; the message below is sent 3 s later
				// whether or not the response has arrived.
				inData();
				Message msg = new Message();
                msg.what=1;
                try {
					Thread.sleep(3000);
					handlist.sendMessage(msg);//发送
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	    }.start();
        
        //Handler获取结果
        handlist=new Handler(){
        	// Runs on the main thread, because handlist is created in initView on the UI thread.
        	@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 设置适配器加载ListView上
					if (lAdapter == null) {
			            lAdapter = new LessonAdapter(LessonList.this, listItems2, str);
			            mListView.setAdapter(lAdapter);
					}
			        lAdapter.notifyDataSetChanged();
					break;
				case 2:
				    // The what=2 message comes from onLoadMore; after the list is redrawn, the
				    // loading indicators are stopped.
				    lAdapter.notifyDataSetChanged();
				    onLoad();
					break;
				}
			}
		};
		//刷新数据
	    mHandler = new Handler();
	}
	
	/**
	 * Stops both the refresh header and the load-more footer and sets the header's last-refresh
	 * label to "刚刚".
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The runnable runs on the main thread 2 s after the pull, so it can replace the adapter
		// directly.
		mHandler.postDelayed(new Runnable() {
			  @Override
              public void run() {
				  // The list is emptied and the page reset before the request, so the reply
				  // refills the list from page one.
				  listItems2.clear();//清空listItems数据
				  PageNo = 1;
				  //Volley
				  inData();
				  // 设置适配器加载ListView上
			      lAdapter = new LessonAdapter(LessonList.this, listItems2, str);
			      mListView.setAdapter(lAdapter);
				  onLoad();
			  }
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Thread(){
			@Override
			public void run() {
				// PageNo is raised before inData builds its URL, so the request asks for the next
				// page.
				PageNo++;
				//Volley
				inData();
				//停留一段时间
				Message msg = new Message();
                msg.what=2;
                try {
					// Waits 2 s after queuing, then sends what=2 to refresh the list and stop the
					// footer.
					Thread.sleep(2000);
					handlist.sendMessage(msg);//发送
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	    }.start();
	}
	
	private void inData() {
		// 1、getRequestQueue : 创建请求队列.
		RequestQueue mRequestQueue =Volley.newRequestQueue(this);
		// 2、创建StringRequest请求对象
		String strUrl = "http://gym-service.example/index.php?g=home&m=course&a=course&Type=0&PageNo="+PageNo+"&ClassId="+Class_Id;//课程类型
		StringRequest stringRequest = new StringRequest(strUrl, 
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.i("TAG", "成功" + "StringRequest");
                    try
                    {
                    	JSONArray arr;
						arr = new JSONArray(response);
						// An empty array means no more rows; nothing is added, and PageNo keeps
						// its raised value.
						if(arr.length() > 0){
							for(int i = 0 ; i < arr.length();i++)
				            {
				                JSONObject jsonObject = (JSONObject) arr.get(i);
				                list = new HashMap<String, Object>(); 
				                
				                // getString throws JSONException for a missing key; rows already
				                // added from this page stay in the list, and the adapter is not
				                // notified.
				                String Subject_Id = jsonObject.getString("Subject_Id");
				                String Subject_Name = jsonObject.getString("Subject_Name");
				                String Subject_Img = jsonObject.getString("Subject_Img");
				                String Subject_Money = jsonObject.getString("Subject_Money");
				                String Subject_Content = jsonObject.getString("Subject_Content");
				                String Subject_ComNum = jsonObject.getString("Subject_ComNum");
				                
				                list.put("Subject_Id",Subject_Id);
				                list.put("Subject_Name",Subject_Name);
				                list.put("Subject_Img",Subject_Img);
				                list.put("Subject_Money",Subject_Money);
				                list.put("Subject_Content",Subject_Content);
				                list.put("Subject_ComNum",Subject_ComNum);
				                
				                listItems2.add(list);
				            }
						}else{
							Log.i("TAG", "没有更多数据");
						}
						// Volley runs this listener on the main thread, so it can set the adapter
						// on the list view here.
						if (lAdapter == null) {
							lAdapter = new LessonAdapter(LessonList.this, listItems2, str);
							mListView.setAdapter(lAdapter);
						} else {
							lAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", "失败" + "StringRequest");
				}
		});
		// 3、将请求对象添加进队列
		mRequestQueue.add(stringRequest);
    }
	
	
}
