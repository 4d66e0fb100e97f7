/*
 * Shows an exercise demonstration screen with a video player and a list of text lines grouped into
 * four sections. onCreate shows a progress HUD. initData then sends two asynchronous GETs keyed by
 * the "user_id" intent extra: one sets up the player from the first object's "mpg" and "name", and
 * the other fills the four string lists. The adapter holds those same list instances, so filling
 * them and calling notifyDataSetChanged is what updates the list. About a second after the video
 * request finishes, a background thread messages the handler to dismiss the HUD, and playback is
 * released in onPause.
 */
package com.example.tjgym.view.find.xunlian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.widget.SVProgressHUD;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 动作演示的具体活动
 */
public class ActivityDongZuoYanshi2 extends AppCompatActivity {

    private SimpleDraweeView mIv;
    private MyBootemAdapter madpater;
    /**
     * Four section lists, filled in order from the four inner arrays of the image response. The
     * adapter keeps references to these exact objects, so they are cleared and refilled; assigning
     * new lists would leave the adapter showing the old ones.
     */
    private ArrayList<String> mList1;
    private ArrayList<String> mList2;
    private ArrayList<String> mList3;
    private ArrayList<String> mList4;
    private ListView mListView;
    private Button mButton;
    /**
     * Created in intView on the main thread. It receives what=1 from the sleeper thread started in
     * onFinished and dismisses the HUD there.
     */
    private Handler handler;
    private Intent intent;
    private Dialog dialog;
    private TextView pinban;

    /**
     * Video address read from the "mpg" field; mGif_name supplies the title passed to the player.
     */
    private String mGif_url;
    ControllerListener controllerListener;
    private String mGif_name;
    private JCVideoPlayerStandard jcVideoPlayerStandard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any drawee view is inflated, so this precedes
        // setContentView.
        Fresco.initialize(this);//初始化fresco工具
        // Window features have to be requested before setContentView installs the content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dong_zuo_yanshi2);
        // The HUD stays up until the handler receives what=1, roughly one second after the video
        // request ends.
        SVProgressHUD.showWithMaskType(this, SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
        SVProgressHUD.showWithStatus(this, "加载中...");
        jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videocontroller);
        jcVideoPlayerStandard.thumbImageView.setImageResource(R.drawable.xun_lian77);
        SVProgressHUD.show(this);

        // Kept in a field so initData can read the "user_id" extra for both request URLs.
        intent = getIntent();

        // intView must run first: it creates the lists, the adapter and the handler that
        // initData's callbacks and setData rely on.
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
            public void onClick(View view) {
                finish();
            }
        });
        mList1 = new ArrayList<String>();
        mList2 = new ArrayList<String>();
        mList3 = new ArrayList<String>();
        mList4 = new ArrayList<String>();

        // The adapter gets the four lists by reference, not copies, so later adds to
        // mList1..mList4 appear once notifyDataSetChanged is called.
        madpater = new MyBootemAdapter(this, mList1, mList2, mList3, mList4);
        // The no-argument Handler binds to the current thread's looper, the main thread here, so
        // handleMessage can touch the HUD.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1:
                        SVProgressHUD.dismiss(ActivityDongZuoYanshi2.this);
                        break;
                }
            }
        };
    }

    //点击返回键退出播放视频
    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the key, for example by leaving
        // fullscreen; only otherwise does the activity handle back.
        if (!JCVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    //停止播放视频
    @Override
    protected void onPause() {
        super.onPause();
        if (jcVideoPlayerStandard != null) {
            // releaseAllVideos is static and stops whatever the player library is playing, so
            // leaving the screen halts the video.
            JCVideoPlayerStandard.releaseAllVideos();
        }
    }


    /**
     * 动作演示内容页Url有两个
     */
    private void initData() {
        // Clearing first means a repeated call replaces the sections instead of appending
        // duplicates.
        mList1.clear();
        mList2.clear();
        mList3.clear();
        mList4.clear();
        // The response is expected to be a JSON array whose first object carries "mpg" and "name".
        RequestParams parames = new RequestParams("http://gym-api.example/index.php?g=home&m=find&a=train_mpg&content_id=" + intent.getStringExtra("user_id"));
        x.http().get(parames, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    // getJSONObject(0) throws on an empty array; the catch below then leaves the
                    // player without a source.
                    JSONObject jobject = jsonArray.getJSONObject(0);
                    mGif_url = jobject.optString("mpg");
                    mGif_name= jobject.optString("name");

                    if (mGif_url!=null){
                        Log.e("mGif_url",mGif_url);
                        jcVideoPlayerStandard.setUp(mGif_url, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, mGif_name);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the HUD is dismissed in
                // every case. The one-second sleep runs on its own thread to keep the UI thread
                // free.
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            //等待一秒后关闭加载提示
                            Thread.sleep(1000);
                            //跟handler挂钩，传递数据1
                            Message message = new Message();
                            // Matches the only case handled in the handler.
                            message.what=1;
                            //发送message
                            handler.sendMessage(message);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }


                    }
                }).start();
            }

            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to use cached content, so the network result is
                // what reaches onSuccess.
                return false;
            }
        });


        // This response is expected to be an outer array of four string arrays, mapped in order to
        // mList1 through mList4.
        RequestParams parames1 = new RequestParams("http://gym-api.example/index.php?g=home&m=find&a=train_img&content_id="+intent.getStringExtra("user_id"));

        x.http().get(parames1, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("wwww", "reuslt" + result);
                    JSONArray jsonArray = new JSONArray(result);

                    // Each element is cast to JSONArray. If the response has only two inner
                    // arrays, mList1 and mList2 are filled, get(2) throws, and mList3 and mList4
                    // stay empty.
                    JSONArray jsonarr1 = (JSONArray) jsonArray.get(0);
                    for (int i = 0; i < jsonarr1.length(); i++) {
                        mList1.add(jsonarr1.getString(i));
                    }
                    JSONArray jsonarr2 = (JSONArray) jsonArray.get(1);
                    for (int i = 0; i < jsonarr2.length(); i++) {
                        mList2.add(jsonarr2.getString(i));
                    }
                    JSONArray jsonarr3 = (JSONArray) jsonArray.get(2);
                    for (int i = 0; i < jsonarr3.length(); i++) {
                        mList3.add(jsonarr3.getString(i));
                    }
                    JSONArray jsonarr4 = (JSONArray) jsonArray.get(3);
                    for (int i = 0; i < jsonarr4.length(); i++) {
                        mList4.add(jsonarr4.getString(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called outside the try, so whatever was parsed before an exception is still
                // shown.
                madpater.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });


    }


    private void setData() {
        // Runs after intView has built the adapter; the list starts empty and fills when the image
        // request returns.
        mListView.setAdapter(madpater);
    }

    /**
     * Flattens the four lists into one scrolling sequence. The first element of each section is
     * shown as that section's header row.
     */
    class MyBootemAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> mList1;
        private ArrayList<String> mList2;
        private ArrayList<String> mList3;
        private ArrayList<String> mList4;

        public MyBootemAdapter(Context context, ArrayList<String> mList1, ArrayList<String> mList2, ArrayList<String> mList3, ArrayList<String> mList4) {
            this.context = context;
            this.mList1 = mList1;
            this.mList2 = mList2;
            this.mList3 = mList3;
            this.mList4 = mList4;
        }

        @Override
        public int getCount() {
            // Returns zero if any list is null or mList1 is empty, even when the later lists have
            // items; otherwise it returns the sum. With sizes 3, 2, 4 and 1 the count is 10.
            return mList1 == null || mList2 == null || mList3 == null || mList4 == null || mList1.size() <= 0 ? 0 : mList1.size() + mList2.size() + mList3.size() + mList4.size();
        }

        @Override
        public Object getItem(int i) {
            // Maps a flat index to its section by cumulative size. With sizes 3, 2, 4 and 1, i=6
            // is not below 3 or 5 but is below 9, so it returns mList3.get(6-5), that is
            // mList3.get(1).
            return i < mList1.size() ? mList1.get(i) : i < mList2.size() + mList1.size() ? mList2.get(i - mList1.size()) : i < mList3.size() + mList2.size() + mList1.size() ? mList3.get(i - mList2.size() - mList1.size()) : mList4.get(i - mList1.size() - mList2.size() - mList3.size());
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_dongzuo_yanshi, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Every branch sets both layouts' visibility because rows are recycled; a reused
            // header view would otherwise keep its header layout visible on an ordinary row.
            if (position < mList1.size()) {
                // Position 0 is section one's header: its title comes from mList1.get(0), with the
                // yellow bar image.
                if (position == 0) {
                    vh.bottom_rl.setVisibility(View.GONE);
                    vh.relativeLayout.setVisibility(View.VISIBLE);
                    vh.mTvTitle.setText(mList1.get(0));
                    vh.mImagerViewBar.setImageResource(R.drawable.dongzuo_bar_yello);
                } else {
                    vh.bottom_rl.setVisibility(View.VISIBLE);
                    vh.relativeLayout.setVisibility(View.GONE);
                }
                vh.mCircle.setImageResource(R.drawable.dongzuo_yellow);
                vh.mTextContext.setText(mList1.get(position));
            } else if (position < mList1.size() + mList2.size()) {
                // Section two's header sits at index mList1.size(); with sizes 3 and 2 that is
                // position 3, and positions 3 and 4 map to mList2 indexes 0 and 1.
                if (position == mList1.size()) {
                    vh.relativeLayout.setVisibility(View.VISIBLE);
                    vh.bottom_rl.setVisibility(View.GONE);
                    vh.mTvTitle.setText(mList2.get(0));
                    vh.mImagerViewBar.setImageResource(R.drawable.dongzuo_huxi);
                } else {
                    vh.bottom_rl.setVisibility(View.VISIBLE);
                    vh.relativeLayout.setVisibility(View.GONE);
                }
                vh.mTextContext.setText(mList2.get(position - mList1.size()));
                vh.mCircle.setImageResource(R.drawable.dongzuo_blue);
            } else if (position < mList1.size() + mList2.size() + mList3.size()) {
                // Section three starts at mList1.size() + mList2.size(), using the feel bar and
                // the purple circle.
                if (position == mList1.size() + mList2.size()) {
                    vh.relativeLayout.setVisibility(View.VISIBLE);
                    vh.bottom_rl.setVisibility(View.GONE);
                    vh.mTvTitle.setText(mList3.get(0));
                    vh.mImagerViewBar.setImageResource(R.drawable.dongzuo_feel);
                } else {
                    vh.bottom_rl.setVisibility(View.VISIBLE);
                    vh.relativeLayout.setVisibility(View.GONE);
                }
                vh.mTextContext.setText(mList3.get(position - mList1.size() - mList2.size()));
                vh.mCircle.setImageResource(R.drawable.zisi_circle);
            } else {
                // The remaining positions belong to mList4; its first element becomes the last
                // header, with the white bar.
                if (position == mList1.size() + mList2.size() + mList3.size()) {
                    vh.mTvTitle.setText(mList4.get(0));
                    vh.bottom_rl.setVisibility(View.GONE);
                    vh.relativeLayout.setVisibility(View.VISIBLE);

                    vh.mImagerViewBar.setImageResource(R.drawable.dongzuo_bar_whit);
                } else {
                    vh.bottom_rl.setVisibility(View.VISIBLE);
                    vh.relativeLayout.setVisibility(View.GONE);
                }
                vh.mTextContext.setText(mList4.get(position - mList1.size() - mList2.size() - mList3.size()));
                vh.mCircle.setImageResource(R.drawable.wiht_cicle);
            }
            return convertView;
        }

        /**
         * Caches the row's child views, stored as the row tag, so recycled rows skip repeated
         * findViewById calls.
         */
        class ViewHolder {
            private TextView mTvTitle;
            private ImageView mImagerViewBar;
            private ImageView mCircle;
            private TextView mTextContext;
            private RelativeLayout relativeLayout;
            private RelativeLayout bottom_rl;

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
