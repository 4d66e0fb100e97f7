/*
 * Shows an exercise demonstration: an animated image at the top and a list below split into four
 * sections. Two xUtils GET requests keyed by the "user_id" extra fill these independently. The
 * first sets the image controller and, once it ends, dismisses the loading HUD after a one-second
 * delay. The second fills four string lists, which MyBootemAdapter shares by reference and reads
 * as consecutive sections. The adapter is attached before any data arrives, so the list stays
 * empty until the second response calls notifyDataSetChanged.
 */
package com.example.tjgym.view.find.xunlian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.widget.SVProgressHUD;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*******动作演示*********/
public class ActivityDongZuoYanshi extends Activity{
	private SimpleDraweeView mIv;
	private TextView pinban;
	private Button mButton;
	private ListView mListView;
	private ArrayList<String> mList1, mList2, mList3, mList4;
	private MyBootemAdapter madpater;
	private Dialog dialog;
	private Intent intent;
	private Handler handler;
	private String mGif_url;
	 /**
	  * The controller built in initData does not ask for autoplay, so this listener starts an
	  * animated image once its final frame source is set. A still image yields no Animatable and
	  * is left alone.
	  */
	 ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
	        @Override
	        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
	            super.onFinalImageSet(id, imageInfo, animatable);
	            if(animatable!=null){
	            	 animatable.start();
	            }
	        }
	 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fresco.initialize(this);//fresco添加必须在setContentView上边
		setContentView(R.layout.activity_dong_zuo_yanshi);
       // The HUD stays up until handler message 1, which comes one second after the image request
       // ends.
       SVProgressHUD.showWithMaskType(ActivityDongZuoYanshi.this,SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
       SVProgressHUD.showWithStatus(ActivityDongZuoYanshi.this, "加载中...");
		
		SVProgressHUD.show(this);
		intent = getIntent();
		intView();
		initData();
		setData();
	}
	
	private void intView() {
		pinban = (TextView) findViewById(R.id.pinban);
		pinban.setText(getIntent().getStringExtra("user_name"));  
		mListView = (ListView) findViewById(R.id.ac_hz_lv);
		
		mButton = (Button) findViewById(R.id.back_shouye);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityDongZuoYanshi.this.finish();
				
			}
		});
		
		
		mIv = (SimpleDraweeView) findViewById(R.id.iv_huodong_head);
		mList1 = new ArrayList<>();
		mList2 = new ArrayList<>();
		mList3 = new ArrayList<>();
		mList4 = new ArrayList<>();
		madpater = new MyBootemAdapter(this, mList1, mList2, mList3, mList4);
		// Message 1 is the only one handled; it is sent from the image request's onFinished
		// thread.
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					SVProgressHUD.dismiss(ActivityDongZuoYanshi.this);
					break;
				}
			};
		};
	}

	private void initData() {
		// Cleared before refilling, because the adapter reads these same list objects.
		mList1.clear();
		mList2.clear();
		mList3.clear();
		mList4.clear();
					
		// The response is an array whose first object's "img" holds the address of the image.
		RequestParams parames = new RequestParams("http://api.fitness.example/index.php?g=home&m=find&a=train_png&content_id="+intent.getStringExtra("user_id"));
		x.http().get(parames, new Callback.CacheCallback<String>() {
			

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj =  new JSONArray(result).getJSONObject(0);
					mGif_url = obj.optString("img");
					Log.e("img", mGif_url);
					
					if(mGif_url!=null){
						DraweeController draweController = Fresco.newDraweeControllerBuilder()
				        .setUri(Uri.parse(mGif_url))
				        .setControllerListener(controllerListener)
				        .build();
				 mIv.setController(draweController);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			   
			}
				
		
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
			
			@Override
			public void onFinished() {
				// Runs once the request ends, whatever the outcome, so the HUD is dismissed even
				// after an error. The sleep runs off the main thread, and the message brings the
				// dismissal back to it.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							Message message = new Message();
							message.what =1;
							handler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
			}
			
			@Override
			public boolean onCache(String result) {
				return false;
			}
		});
	
		
		
		RequestParams parames1 = new RequestParams("http://api.fitness.example/index.php?g=home&m=find&a=train_img&content_id="+intent.getStringExtra("user_id"));
		x.http().get(parames1, new Callback.CacheCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					Log.e("wwww", "reuslt"+result);
				   // The response is an array of four arrays, one per section in order, and the
				   // first string of each is also shown as that section's title. An exception
				   // partway leaves the sections parsed so far filled.
				   JSONArray jsonArray = new JSONArray(result);
					JSONArray jsonarr1 = (JSONArray) jsonArray.get(0);//yanshi
					for(int i = 0;i<jsonarr1.length();i++){
						mList1.add(jsonarr1.getString(i));
					}
					JSONArray jsonarr2 = (JSONArray) jsonArray.get(1);//huxi
					for(int i = 0;i<jsonarr2.length();i++){
						mList2.add(jsonarr2.getString(i));
					}
					JSONArray jsonarr3 = (JSONArray) jsonArray.get(2);//感觉
					for(int i = 0;i<jsonarr3.length();i++){
						mList3.add(jsonarr3.getString(i));
					}
					JSONArray jsonarr4 = (JSONArray) jsonArray.get(3);//在思考
					for(int i = 0;i<jsonarr4.length();i++){
						mList4.add(jsonarr4.getString(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also runs after a parse failure, showing whatever was filled.
				madpater.notifyDataSetChanged();
			}

			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
			@Override
			public void onFinished() {
				
			}
			@Override
			public boolean onCache(String result) {
				return false;
			}
		} );
		
		
	}
	private void setData() {
		mListView.setAdapter(madpater);
	}
	/**
	 * Flattens the four lists into one sequence, mList1 first. The lists are the activity's own
	 * objects, so refills appear after notifyDataSetChanged.
	 */
	class MyBootemAdapter extends BaseAdapter {
        private Context context;
		private ArrayList<String> mList1;
		private ArrayList<String> mList2;
		private ArrayList<String> mList3;
		private ArrayList<String> mList4;

		public MyBootemAdapter(Context context, ArrayList<String> mList1,
				ArrayList<String> mList2, ArrayList<String> mList3,
				ArrayList<String> mList4) {
			this.context = context;
			this.mList1 = mList1;
			this.mList2 = mList2;
			this.mList3 = mList3;
			this.mList4 = mList4;
		}

		@Override
		public int getCount() {
			// The count is 0 unless the first section has entries; otherwise it is the sum of all
			// four sizes, e.g. 3+2+2+1 = 8.
			if (mList1 != null && mList2 != null && mList3 != null
					&& mList4 != null && mList1.size() > 0) {
				return mList1.size() + mList2.size() + mList3.size()
						+ mList4.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Maps a flat position to its list by cumulative sizes. With sizes 3, 2, 2, 1,
			// position 6 is past 3+2 but below 3+2+2, so it returns mList3.get(6-2-3) =
			// mList3.get(1).
			return position < mList1.size() ? mList1.get(position) : position < mList2
					.size() + mList1.size() ? mList2.get(position - mList1.size())
					: position < mList3.size() + mList2.size() + mList1.size() ? mList3
							.get(position - mList2.size() - mList1.size())
							: mList4.get(position - mList1.size() - mList2.size() - mList3.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_dongzuo_yanshi, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			

			// The first row of each section shows the header layout, titled with that list's first
			// string and a section-coloured bar; later rows show bottom_rl instead. Both
			// visibilities are set in every branch because convertView may come from another
			// section. With sizes 3, 2, 2, 1, positions 0, 3, 5 and 7 are headers.
			if (position < mList1.size()) {
				if (position == 0) {
					vh.bottom_rl.setVisibility(View.GONE);
					vh.relativeLayout.setVisibility(View.VISIBLE);
					vh.mTvTitle.setText(mList1.get(0));
					vh.mImagerViewBar
							.setImageResource(R.drawable.dongzuo_bar_yello);
				} else {
					vh.bottom_rl.setVisibility(View.VISIBLE);
					vh.relativeLayout.setVisibility(View.GONE);
					
				}
				vh.mCircle.setImageResource(R.drawable.dongzuo_yellow);
				vh.mTextContext.setText(mList1.get(position));

			} else if (position < mList1.size() + mList2.size()) {
				if (position == mList1.size()) {
					vh.relativeLayout.setVisibility(View.VISIBLE);
					vh.bottom_rl.setVisibility(View.GONE);
					vh.mTvTitle.setText(mList2.get(0));
					vh.mImagerViewBar
							.setImageResource(R.drawable.dongzuo_huxi);
				} else {
					vh.bottom_rl.setVisibility(View.VISIBLE);
					vh.relativeLayout.setVisibility(View.GONE);
				}
				// Offset into mList2 by subtracting the mList1 rows before it.
				vh.mTextContext
						.setText(mList2.get(position - mList1.size()));
				vh.mCircle.setImageResource(R.drawable.dongzuo_blue);

			} else if (position < mList1.size() + mList2.size()
					+ mList3.size()) {
				if (position == mList1.size() + mList2.size()) {
					vh.relativeLayout.setVisibility(View.VISIBLE);
					vh.bottom_rl.setVisibility(View.GONE);
					vh.mTvTitle.setText(mList3.get(0));
					vh.mImagerViewBar
							.setImageResource(R.drawable.dongzuo_feel);
				} else {
					vh.bottom_rl.setVisibility(View.VISIBLE);
					vh.relativeLayout.setVisibility(View.GONE);
				
				}
				vh.mTextContext.setText(mList3.get(position - mList1.size()
						- mList2.size()));
				vh.mCircle.setImageResource(R.drawable.zisi_circle);

			} else {
				// The remaining positions belong to mList4, whose header sits at the sum of the
				// first three sizes.
				if (position == mList1.size() + mList2.size() + mList3.size()) {
					vh.mTvTitle.setText(mList4.get(0));
					vh.bottom_rl.setVisibility(View.GONE);
					vh.relativeLayout.setVisibility(View.VISIBLE);
					vh.mImagerViewBar
							.setImageResource(R.drawable.dongzuo_bar_whit);
				} else {
					vh.bottom_rl.setVisibility(View.VISIBLE);
					vh.relativeLayout.setVisibility(View.GONE);
				}
				vh.mTextContext.setText(mList4.get(position
						- mList1.size() - mList2.size() - mList3.size()));
				vh.mCircle.setImageResource(R.drawable.wiht_cicle);

			}

			return convertView;
			
		}

		/**
		 * Looks up a row's views once, when the row is inflated; the holder is kept in the view's
		 * tag.
		 */
		class ViewHolder {
			private RelativeLayout relativeLayout;
			private RelativeLayout bottom_rl;
			private TextView mTvTitle;
			private ImageView mImagerViewBar;
			private TextView mTextContext;
			private ImageView mCircle;
			public ViewHolder(View convertView) {
				relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_donzuo_yanshi);
				bottom_rl = (RelativeLayout) convertView.findViewById(R.id.bottom_rl);
				mTvTitle = (TextView) convertView.findViewById(R.id.tv_huodong_yaodina);
				mImagerViewBar = (ImageView) convertView.findViewById(R.id.shu_bar);
				mTextContext = (TextView) convertView.findViewById(R.id.dongzuo_tv1);
				mCircle = (ImageView) convertView.findViewById(R.id.iv_huodong1);
			}
		}
	}
}
