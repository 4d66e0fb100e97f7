/*
 * Builds a seven-page training screen: a TabLayout over a ViewPager, with one XunlianXmFragment
 * per day. initView creates the empty title and fragment lists and passes them to the pager
 * adapter. initData fills those lists synchronously and, at the same time, requests the seven-day
 * data to set the header image. setData runs last and attaches the adapter and tabs, once the
 * seven entries exist.
 */
package com.example.tjgym.view.find.xunlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.adapter.XunlianXmmFragMentPagerAdapter;
import com.example.tjgym.bean.Xunlian7Root;
import com.example.tjgym.fragment.XunlianXmFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityXunlianXmm extends AppCompatActivity{
    private ViewPager mVp;
    private XunlianXmmFragMentPagerAdapter mXunFragmentPagerAdaper;
    private ArrayList<String> mList;
    private ArrayList<Fragment> mFragmentList;
    private TabLayout mTayout;
    private ImageView mIv_header;
    private ArrayList<Xunlian7Root> mObjeList;
    private MyApplication mApplication;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; Android throws if it comes
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xunlian_xmm);
        mApplication = (MyApplication) getApplication();
        initView();
    initData();
        setData();
    }

    private void initView() {
        mIv_header = (ImageView) findViewById(R.id.iv_header);
        mTayout = ((TabLayout) findViewById(R.id.tlout_bar));
        mVp = ((ViewPager) findViewById(R.id.vp_bootom));
        mList = new ArrayList<String>();
        mObjeList = new ArrayList<Xunlian7Root>();
        mFragmentList = new ArrayList<Fragment>();
        // The adapter receives the same title and fragment lists that initData fills later.
        mXunFragmentPagerAdaper = new XunlianXmmFragMentPagerAdapter(getSupportFragmentManager(), mList, mFragmentList);
    }

    private void initData() {

        // The type_id parameter is sent with an empty value.
        String address = "http://gym-service.example/index.php?g=home&m=find&a=train_seven" + "&type_id=";

        RequestParams params = new RequestParams(address);

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    final JSONArray jsonMainArr_xunlian = new JSONArray(result);

                    for (int i = 0; i < jsonMainArr_xunlian.length(); i++) {

                        Xunlian7Root xunlmesage = new Xunlian7Root();
                        JSONObject jobject = jsonMainArr_xunlian.getJSONObject(i);

                        xunlmesage.img = jobject.getString("img");
                        xunlmesage.rest = jobject.getString("rest");
                        xunlmesage.seven_img = jobject.getString("seven_img");
                        // Each element loads its seven_img into the same header view, and Picasso
                        // cancels the earlier load for that target, so the image from the last
                        // element is the one that remains.
                        Picasso.with(ActivityXunlianXmm.this)
                                .load(xunlmesage.seven_img)
                                .into(mIv_header);
                        mObjeList.add(xunlmesage);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ActivityXunlianXmm.this, "\u7f51\u7edc\u5f02\u5e38\u54e6\uff01", Toast.LENGTH_SHORT).show();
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


        // One tab and fragment per day of the seven-day plan
        for (int i = 0; i < 7; i++) {
            // Tab i gets the title (i + 1) followed by a fixed suffix, and its fragment gets
            // sven_id as the string "1" through "7". For example, i = 2 gives title "3…" and
            // sven_id "3".
            mList.add((i + 1) + "\u5929");

            XunlianXmFragment xlfragment = new XunlianXmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("sven_id", "" + (i + 1));
            xlfragment.setArguments(bundle);

            mFragmentList.add(xlfragment);

        }

    }

    private void setData() {
        mVp.setAdapter(mXunFragmentPagerAdaper);
        // The tabs take their titles and count from the pager adapter, so they match the seven
        // entries added in initData.
        mTayout.setupWithViewPager(mVp);
        // Unselected tab text is black and the selected tab's text is red.
        mTayout.setTabTextColors(Color.BLACK, Color.RED);
        mTayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Finds the selected tab's index by identity comparison and moves the pager to
                // that page.
                for (int i = 0; i < mTayout.getTabCount(); i++) {

                    if (mTayout.getTabAt(i) == tab) {
                        mVp.setCurrentItem(i);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
