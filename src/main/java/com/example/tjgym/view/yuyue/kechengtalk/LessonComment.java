/*
 * Lets the user write a comment on a course and submits it by POST. onCreate reads UserID from the
 * local user store and the course id from the Subject_Id extra. On submit the text is trimmed and
 * empty input is rejected with a toast. Otherwise a thread queues the Volley request and
 * handler_submit is created. The Result code in the first element of the reply goes through the
 * handler into if_succeed, which shows a toast and decides whether to close the screen.
 */
package com.example.tjgym.view.yuyue.kechengtalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
 * 课程评论页
 */
public class LessonComment extends Activity implements View.OnClickListener{
	
	/**
	 * Loaded in onCreate from the user record and sent as the UserId form field.
	 */
	private String UserID = "";
	/**
	 * Filled from the Subject_Id extra and sent to the server under the key Class_Id; it is null
	 * if the starting intent lacks that extra.
	 */
	private String Class_Id = "";
	private Handler handler_submit=null; //定义Handler对象
	private EditText editText;
	/**
	 * Server result code, set by handler_submit and checked by if_succeed.
	 */
	private String resultComment = "";//评论结果
	private String Comment_Content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_comment);
		
		// 获取UserID
     	UserService service = new UserDao(this);
        String[] selectionArgs = { "1" };
        Map<String, Object> map = service.vewUser(selectionArgs);
        UserID = (String) map.get("UserID");
		
		//获取传过来的课程Id
        Intent intent = getIntent();
        Class_Id = intent.getStringExtra("Subject_Id");
		
        //控件初始化
		initView();
	}

	/**
	 * 初始化控件并设置监听器
	 */
	private void initView(){
		//返回按钮
		ImageButton btn_back = (ImageButton) findViewById(R.id.go_back);
		btn_back.setOnClickListener(this);
		
		//完成按钮
		Button btn_ok = (Button) findViewById(R.id.submit);
		btn_ok.setOnClickListener(this);
	}
	
	/**
	 * Silences the lint warning about the anonymous Handler that is created inside this method.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_back:
				finish();
				break;
			case R.id.submit:
				//控件取值
				this.editText = (EditText) findViewById(R.id.editText);
				Comment_Content = this.editText.getText().toString();
				Comment_Content = Comment_Content.trim();//去除字符串首尾的空格
				// The check runs after trimming, so input made only of whitespace gets the toast
				// and sends no request.
				if(TextUtils.isEmpty(Comment_Content)) {
					Toast toast =Toast.makeText(LessonComment.this,"评论内容不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 3);
					toast.show();
					 break;
				}else{
					//发送评论到服务器
					new Thread(){
						@Override
						public void run() {
							volley_post();
						}
				    }.start();
				    
				    //Handler获取结果
				    handler_submit =new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							resultComment = (String) msg.obj;
			            	if_succeed();
						}
					};
				}
				break;
			default:
				break;
		}
	}
	
	public void if_succeed(){
		// Only these three codes cause any reaction; any other value leaves the screen open with
		// no message.
		if(resultComment.equals("1000")){
			Toast toast =Toast.makeText(LessonComment.this,"评论成功", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
			// Success closes the screen; the 1001 branch keeps it open so the user can send again,
			// and the 1002 branch also closes it.
			finish();
		}else if(resultComment.equals("1001")){
			Toast toast =Toast.makeText(LessonComment.this,"评论失败", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
		}else if(resultComment.equals("1002")){
			Toast toast =Toast.makeText(LessonComment.this,"未购买无法评论", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
			finish();
		}
	}
	
	
    /**
     * volley post
     */
    private void volley_post() {
        // 请求地址
        String url = "http://gym-service.example/index.php?g=home&m=course&a=tocomment";
        // 1、创建一个请求队列对象
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        // 2、创建stringRequest对象
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	try {
							JSONArray arr = new JSONArray(response);
							// Expects a JSON array whose first object has a Result string, e.g.
							// [{"Result":"1000"}] gives "1000" and the success toast; an empty
							// array makes get(0) throw JSONException, so no message is sent.
							String Result = ((JSONObject) arr.get(0)).getString("Result");
							Message msg = new Message();
							msg.what=1;
							msg.obj=Result;
							handler_submit.sendMessage(msg);//发送
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
            	editText = (EditText) findViewById(R.id.editText);
            	Comment_Content = editText.getText().toString();
            	Comment_Content = Comment_Content.trim();//去除字符串首尾的空格
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // Form fields sent in the POST body: course id, user id and the trimmed comment
                // text.
                hashMap.put("Class_Id",Class_Id);//课程Id
                hashMap.put("UserId",UserID);//用户Id
                hashMap.put("Content",Comment_Content);//评论内容
                return hashMap;
            }
        };
        // 3、添加到队列
        mRequestQueue.add(mStringRequest);
    }

}
