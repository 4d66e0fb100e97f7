/*
 * Shows a seven-day training list for the type id held in MyApplication.xunlianmiji_ID. Each day
 * entry has a day image, a background image and a rest flag. Entries are parsed into mList, which
 * the adapter shares, and are shown in an XListView with an animated footer. Tapping the
 * background image of a day whose rest flag is "0" opens ActivityXunlianXm with "day_time" set to
 * the 1-based day. Pull-to-refresh refetches after one second; load-more only stops the
 * indicators.
 */
package com.example.tjgym.view.find.xunlian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.bean.Xunlian7Root;
import com.example.tjgym.widget.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 7天训练营Activity
 */
public class ActivityXunlian7 extends Activity implements XListView.IXListViewListener {
	private Button mButton;
	private ArrayList<Xunlian7Root> mList;
	private Xunlian7Adapter mAdater;
	private XListView mListView;
	private MyApplication myApplication;
	private Intent intent;
	private LayoutInflater inflater;
	private LinearLayout foot_layout;
	private ImageView foot_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xunlian7);

		myApplication = (MyApplication) getApplication();
		initView();
		iniData();
		setData();
	}

	private void initView() {
		// One Intent is reused for every tap; putExtra overwrites "day_time" each time before
		// startActivity.
		intent = new Intent(ActivityXunlian7.this, ActivityXunlianXm.class);
		mButton = (Button) findViewById(R.id.back_shouye);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		inflater = LayoutInflater.from(this);
		foot_layout = (LinearLayout) inflater.inflate(
				R.layout.xunlian_miji_footlayout, null);
		mListView = (XListView) findViewById(R.id.lv_xun_lian);
		mListView.setXListViewListener(this);
		// The footer is added before setData sets the adapter. On older Android versions, footers
		// could only be added before an adapter was set.
		mListView.addFooterView(foot_layout);
		mList = new ArrayList<Xunlian7Root>();

		foot_iv = (ImageView) foot_layout.findViewById(R.id.iv_footoor);
		foot_iv = (ImageView) foot_layout.findViewById(R.id.iv_footoor);
		foot_iv.setBackgroundResource(R.drawable.chixu_genxin);
		// The cast requires chixu_genxin to be an animation-list drawable; start() begins cycling
		// its frames.
		AnimationDrawable anim = (AnimationDrawable) foot_iv.getBackground();
		anim.start();
		mAdater = new Xunlian7Adapter(this, mList);
	}

	private void iniData() {
		// Clearing before the request makes a refresh replace the days rather than append to them.
		mList.clear();
		RequestParams params = new RequestParams(
				"http://gym-api.example/index.php?g=home&m=find&a=train_seven&type_id="
						+ MyApplication.xunlianmiji_ID);

		Log.e("lll", "http://gym-api.example/index.php?g=home&m=find&a=train_seven&type_id="
				+ MyApplication.xunlianmiji_ID);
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
						Xunlian7Root xunlmesage = new Xunlian7Root();
						JSONObject jobject = jsonArray.getJSONObject(i);
						// getString throws when a key is missing; the days parsed before that
						// point stay in the list.
						xunlmesage.img = jobject.getString("img");
						xunlmesage.rest = jobject.getString("rest");
						xunlmesage.seven_img = jobject.getString("seven_img");
						mList.add(xunlmesage);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs outside the try, so a partial parse is still displayed.
				mAdater.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				// 网络异常时提示
	            Toast toast= Toast.makeText(ActivityXunlian7.this, "网络异常哦！",  Toast.LENGTH_SHORT);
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

	private void setData() {
		mListView.setAdapter(mAdater);
	}

	/**
	 * Holds the two image views of a day row; it is stored as the row tag for reuse.
	 */
	public static class ViewHorlder {
		private ImageView mIv;
		private ImageView mDay;
		private TextView mTv;

		public ViewHorlder(View view) {
			mIv = (ImageView) view.findViewById(R.id.iv_background);
			mDay = (ImageView) view.findViewById(R.id.iv_day);
		}
	}

	class Xunlian7Adapter extends BaseAdapter {

		ArrayList<Xunlian7Root> mList;
		Context context;

		public Xunlian7Adapter(Context context, ArrayList<Xunlian7Root> mList) {
			this.context = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHorlder vh;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_xunlian7, null);
				vh = new ViewHorlder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHorlder) convertView.getTag();
			}
			if (mList.size() > 0) {
				// The "img" URL goes into the day badge (mDay), and "seven_img" goes into the
				// large background (mIv).
				Picasso.with(context).load(mList.get(position).img)
						.into(vh.mDay);
				Picasso.with(context).load(mList.get(position).seven_img)
						.into(vh.mIv);

				vh.mIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						// Positions are 0-based, so the first row is day 1. The value is sent as a
						// string in "day_time".
						int  dayNumber = position + 1;
						// 只有非休息日才能进入训练
						if (mList.get(position).rest.equals("0")) {
							intent.putExtra("day_time", dayNumber + "");
							startActivity(intent);
						}
					}

				});
			}

			return convertView;
		}

	}


	@Override
	public void onRefresh() {
		// After one second, iniData clears and refetches, setData re-attaches the adapter, and
		// onLoad stops the refresh indicator at once, without waiting for the response.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				iniData();
				setData();
				onLoad();

			}

		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// There is no paging, so load-more only hides its indicator.
		onLoad();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh time label is set to a fixed text rather than a timestamp.
		mListView.setRefreshTime("刚刚");
	}

}
