/*
 * Shows a grid of course categories loaded from a server, and opens the course list for the
 * category the user taps. onCreate sets the title and translucent bars, then initView starts a
 * thread that queues a Volley GET. The response listener parses the JSON array into maps holding
 * Class_Id, Class_Name and Class_Img. It hands that list to the handler as msg.obj, and the
 * handler builds a MyGridAdapter over it and attaches it to the GridView. Tapping a cell starts
 * LessonList with the category id and name as extras.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程分类
 *
 */
public class LessonClass extends Activity{

	private GridView mygridview;
	private MyGridAdapter myGridAdapter;
	/**
	 * Collects one map per category from the response; the adapter the handler builds works on
	 * this same list object.
	 */
	private List<Map<String, Object>> listItems_default = new ArrayList<Map<String, Object>>();//默认数据
	/**
	 * A fresh map is created for each parsed element before it is added, so every entry in the
	 * list is a distinct object.
	 */
	private HashMap<String, Object> list;
	private List<Map<String, Object>> listItems_result;
	/**
	 * Created on the UI thread in initView, so handleMessage runs on the main thread and may touch
	 * the GridView.
	 */
	private Handler handler = null; //定义Handler对象
	private ImageButton go_back;//返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_class);
		
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("课程分类");
		
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		initView();
	}
	
	/**
	 * 初始化控件并设置监听器
	 */
	private void initView(){
		
		//获取控件
		mygridview = (GridView) findViewById(R.id.lesson);
		
		//Volley
		new Thread(){
			@Override
			public void run() {
				// Only builds the queue and queues the request; Volley performs the network call
				// and delivers the listener callbacks itself, so this thread ends right after the
				// add.
				inData();
			}
	    }.start();
		
	    //Handler获取结果
	    handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listItems_result=new ArrayList<Map<String,Object>>();
				// The list from msg.obj becomes the adapter's data; it is null when the server
				// returned an empty array, and getCount then reports zero cells.
				listItems_result=(List<Map<String, Object>>) msg.obj;
				System.out.println("--handler@"+listItems_result);
				// A new adapter is built for every message, replacing the one set before.
				myGridAdapter=new MyGridAdapter(LessonClass.this, listItems_result);
                mygridview.setAdapter(myGridAdapter);
			}
		};
			
		//返回按钮
		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the activity that started it.
				finish();
			}
		});
	}
	
	/**
	 * Requests the first page of categories (Type=0, PageNo=1). Messages with what=1 carry the
	 * filled list and messages with what=2 carry null; the handler treats both the same way. A
	 * JSONException ends the parse without sending any message, and a network error is only
	 * logged.
	 */
	private void inData(){
		
		// 1、getRequestQueue : 创建请求队列.
		RequestQueue mRequestQueue =Volley.newRequestQueue(this);
		// 2、创建StringRequest请求对象
		String strUrl = "http://gym-service.example/index.php?g=home&m=course&a=cate&Type=0&PageNo=1";//普通内容
		StringRequest stringRequest = new StringRequest(strUrl, 
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					//网络数据转换
					JSONArray arr;
	                try {
						arr = new JSONArray(response);
						// Example: a body of "[]" has length 0, so the else branch runs and sends
						// what=2 with a null obj.
						if(arr.length() > 0){
							for(int i = 0 ; i < arr.length();i++)
				            {
				                JSONObject jsonObject = (JSONObject) arr.get(i);  
				                
				                list = new HashMap<String, Object>(); 
				                
				                // getString throws JSONException when a key is absent; rows added
				                // before that stay in the list, but no message is sent.
				                list.put("Class_Id", jsonObject.getString("Class_Id"));
				                list.put("Class_Name", jsonObject.getString("Class_Name"));
				                list.put("Class_Img", jsonObject.getString("Class_Img"));
				                
				                listItems_default.add(list);
				            }
							Message msg = new Message();
			                msg.what=1;
			                msg.obj=listItems_default;
			                handler.sendMessage(msg);//发送
						}else{
							// From here the handler receives null, which the adapter turns into an
							// empty grid.
							listItems_default=null;
			                Message msg = new Message();
			                msg.what=2;
			                msg.obj=listItems_default;
			                handler.sendMessage(msg);//发送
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

	/**
	 * Binds each category map to one grid cell and makes a tap open LessonList; getItem and
	 * getItemId return fixed values, so code that needs row data reads the list directly.
	 */
	public class MyGridAdapter extends BaseAdapter {

        private List<Map<String, Object>> list = null;//内容
   	 	private Context mContext;
   	 
	    //构造器
	    public MyGridAdapter(Context mContext,List<Map<String, Object>> list) {
	    	this.mContext = mContext;
	    	this.list = list;
	    }

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the grid shows nothing instead of dereferencing
			// null.
			return list == null ? 0 : list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            // Inflates a cell only when no recycled view is offered and caches its child views in
            // a ViewHolder tag; recycled views reuse those lookups.
            if (convertView == null) {
            	holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_class, null);
                holder.lbuju = (LinearLayout) convertView.findViewById(R.id.lbuju);
                holder.lessonclass = (ImageView) convertView.findViewById(R.id.lessonclass);
                holder.lessonclassname = (TextView) convertView.findViewById(R.id.lessonclassname);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            
			holder.lessonclassname.setText((String)list.get(position).get("Class_Name"));
			final int p = position;
			// A new listener is set on every bind, so a recycled cell always opens the category at
			// its current position.
			holder.lbuju.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LessonClass.this,LessonList.class);
					// LessonList reads both extras: it uses the id in its query URL and the name
					// as its title.
					intent.putExtra("Class_Id",(String)list.get(p).get("Class_Id"));
					intent.putExtra("Class_Name",(String)list.get(p).get("Class_Name"));
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	/**
     * 布局控件的类
     */
    private class ViewHolder {
    	/**
    	 * Child views of one grid cell, found once when the cell is inflated.
    	 */
    	private LinearLayout lbuju;
    	private ImageView lessonclass;
    	private TextView lessonclassname;
    }
	
}
