/*
 * Lists training-plan categories. A single GET to the train_type endpoint returns an array of
 * objects with id, name, img, read and target fields. These are parsed into XunlianMessageRoot
 * entries and shown through XunLianMessageAdapter in an XListView with an animated footer. The
 * adapter is built on the same mList, so clearing or filling the list and then calling
 * notifyDataSetChanged updates the screen. Pull-to-refresh empties the list right away and
 * refetches after one second.
 */
package com.example.tjgym.view.find.xunlian;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.tjgym.R;
import com.example.tjgym.adapter.XunLianMessageAdapter;
import com.example.tjgym.bean.XunlianMessageRoot;
import com.example.tjgym.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityXunlianMijiMessage extends Activity implements XListView.IXListViewListener {
	private Button mButton;
	private LayoutInflater inflater;
	private LinearLayout foot_layout;
	private ImageView foot_iv;

	private XListView mXlisView;
	private XunLianMessageAdapter mAdapter;
	private ArrayList<XunlianMessageRoot> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xunlian_miji_message);
		// initView must run first because it creates mList and mAdapter, which initData and
		// setData use.
		initView();
		initData();
		setData();
	}
	public void initView()
	{
		mButton=(Button)findViewById(R.id.back_shouye);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mXlisView=(XListView) findViewById(R.id.xl_activity_xunlian_miji_message);
		mXlisView.setXListViewListener(this);
		//获取自定义布局foot_layout
		inflater = LayoutInflater.from(ActivityXunlianMijiMessage.this);
		foot_layout = (LinearLayout) inflater.inflate(
				R.layout.xunlian_miji_footlayout, null);
		// Added before setData sets the adapter, which older Android versions required for
		// footers.
		mXlisView.addFooterView(foot_layout);
		//设置滚动动画
		foot_iv = (ImageView) foot_layout.findViewById(R.id.iv_footoor);
		foot_iv.setBackgroundResource(R.drawable.chixu_genxin);
		AnimationDrawable anim = (AnimationDrawable) foot_iv.getBackground();
		anim.start();
		
		mList = new ArrayList<XunlianMessageRoot>();
		// The adapter receives mList itself, so the parsing in initData feeds it directly.
		mAdapter = new XunLianMessageAdapter(ActivityXunlianMijiMessage.this, mList);
		
	}
	
	public void initData()
	{
		// Clearing first keeps repeated loads from duplicating categories.
		mList.clear();
		
		RequestParams params = new RequestParams("http://gym-api.example/index.php?g=home&m=find&a=train_type");
		x.http().get(params, new Callback.CacheCallback<String>() {

			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						XunlianMessageRoot xunlmesage = new XunlianMessageRoot();
						JSONObject jobject = jsonArray.getJSONObject(i);
						// A missing key throws JSONException and stops the loop; the categories
						// parsed before it remain.
						xunlmesage.id = jobject.getString("id");
						xunlmesage.name = jobject.getString("name");
						xunlmesage.img = jobject.getString("img");
						xunlmesage.read = jobject.getString("read");
						xunlmesage.target = jobject.getString("target");
						mList.add(xunlmesage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse failure, so partial results are shown.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				// 网络异常时提示
				Toast toast = Toast
						.makeText(ActivityXunlianMijiMessage.this, "网络异常哦！", Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}

		});

	}
	
	//设置适配器
	public void setData()
	{
		mXlisView.setAdapter(mAdapter);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		// Emptying and notifying first blanks the list during the one-second wait before the
		// refetch.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				setData();
				// onLoad runs right after the request is sent, so the refresh indicator stops
				// before any data arrives.
				onLoad();

			}

		}, 1000);
		
	}

	@Override
	public void onLoadMore() {
		// There is no paging; load-more just stops the indicators.
		onLoad();
		
	}
	private void onLoad() {
		mXlisView.stopRefresh();
		mXlisView.stopLoadMore();
		mXlisView.setRefreshTime("刚刚");
	}
}
