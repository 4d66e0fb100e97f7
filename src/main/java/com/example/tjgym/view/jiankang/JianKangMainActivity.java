/*
 * Hosts two pages, MShowHuanFragment and MTiZhongFragment, in a ViewPager, and swaps two indicator
 * images as the page changes. onCreate opens the xUtils database ShowHuanWalk.db and looks up the
 * stored UserID through UserService. It then sends a Volley request whose JSON answer is copied
 * into the "user_info" preferences. intView must run before intData, because it creates the
 * fragmentsList and mVp that intData fills and binds. The pedometer SDK callbacks are implemented
 * with empty bodies.
 */
package com.example.tjgym.view.jiankang;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.find.ShowMain;
import com.yc.peddemo.sdk.ICallback;
import com.yc.peddemo.sdk.ServiceStatusCallback;
import com.yc.peddemo.utils.GlobalVariable;
import com.yc.pedometer.update.Updates;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

public class JianKangMainActivity extends AppCompatActivity implements ICallback, ServiceStatusCallback {
    private ImageView iv_shouhuan_point,iv_tizhi_point;

    BluetoothAdapter mBluetoothAdapter;

    private final int REQUEST_ENABLE_BT = 1;
    private ViewPager mVp;
    private ArrayList<Fragment> fragmentList;
    public static final String EXTRAS_DEVICE_NAME = "device_name";
    public static final String EXTRAS_DEVICE_ADDRESS = "device_address";
    private Updates mUpdates;

    /**
     * Counts setFragmentList calls made by FSPagerAdapter instances of this activity. The first
     * call never clears the previous list, and later calls do.
     */
    int flag = 0;


    private String search;




    /**
     * Page order is fixed by intData: index 0 is MShowHuanFragment, index 1 is MTiZhongFragment.
     * onPageSelected relies on this order.
     */
    private ArrayList<Fragment> fragmentsList;
    FSPagerAdapter adapter;

    @Override
    public void OnServiceStatuslt(int status) {

    }

    /**
     * Lets another object decide how this activity is closed. setInterface must be called before
     * closeActivy, which otherwise dereferences a null interclose.
     */
    public  interface  CloseActivity
    {
         void closeActivy(Activity activity);
    }
    private CloseActivity interclose;
    public void  setInterface(CloseActivity closeActivity)
    {
          interclose= closeActivity;
    }
    public  void  closeActivy()
    {
        interclose.closeActivy(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jiankang_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // sp opens the SDK's settings file. preferences and editor use "user_info", which
        // getUserInformation fills and onDestroy writes to.
        sp = getSharedPreferences(GlobalVariable.SettingSP, 0);
         preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
         editor = preferences.edit();


        search =  getIntent().getStringExtra("search");

        DbManager.DaoConfig mDaoconfig = new DbManager.DaoConfig();
        mDaoconfig.setDbName("ShowHuanWalk.db");
        // If the database cannot be opened, the exception is only printed and mDbmanager stays
        // null.
        try {
            mDbmanager = x.getDb(mDaoconfig);
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        UserService service1 = new UserDao(this);
        String[] userno = {"1"};
        // Takes the "UserID" entry from the map that vewUser returns for {"1"}. This must come
        // before getUserInformation, which puts UserID into the request URL.
        UserID = (String) service1.vewUser(userno).get("UserID");
        getUserInformation();
        intView();
        intData();
        mUpdates = Updates.getInstance(JianKangMainActivity.this);


    }

    private void intData() {
        MShowHuanFragment mShowHuanFragment = new MShowHuanFragment();
        Bundle mBundle = new Bundle();
        // Both fragments get this same Bundle instance, so they see the same search value.
        mBundle.putString("search", search);
        mShowHuanFragment.setArguments(mBundle);
        fragmentsList.add(mShowHuanFragment);
        MTiZhongFragment mTiZhongFragment = new MTiZhongFragment();
        mTiZhongFragment.setArguments(mBundle);
        fragmentsList.add(mTiZhongFragment);
        // The adapter copies fragmentsList. Adding to fragmentsList afterwards does not change the
        // pages unless updateData is called again.
        adapter = new FSPagerAdapter(getSupportFragmentManager(), fragmentsList);
        mVp.setAdapter(adapter);
    }

    private void intView() {
        fragmentList = new ArrayList<>();
        mVp = (ViewPager) findViewById(R.id.my_vp);
        iv_shouhuan_point = (ImageView) findViewById(R.id.iv_shouhuan_point);
        iv_tizhi_point = (ImageView) findViewById(R.id.iv_tizhi_point);
        // Keeps one page on each side alive, so with two pages both stay created.
        mVp.setOffscreenPageLimit(1);

        fragmentsList = new ArrayList<>();

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the two drawables so the dot for the current page differs from the other.
                // Positions other than 0 and 1 leave them unchanged.
                if (position == 1) {
                    iv_shouhuan_point.setImageResource(R.drawable.lunbo_hei);
                    iv_tizhi_point.setImageResource(R.drawable.lunbo_qian);

                } else if (position == 0) {
                    iv_shouhuan_point.setImageResource(R.drawable.lunbo_qian);
                    iv_tizhi_point.setImageResource(R.drawable.lunbo_hei);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void OnResult(boolean isComplete, int flag) {

    }

    @Override
    public void OnDataResult(boolean isComplete, int type, byte[] data) {

    }

    @Override
    public void onCharacteristicWriteCallback(int status) {

    }


    /**
     * Pager adapter over its own copy of the fragment list. Because getItemPosition returns
     * POSITION_NONE, every notifyDataSetChanged rebuilds all pages instead of keeping existing
     * ones.
     */
    public class FSPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> mFragmentList;

        public FSPagerAdapter(FragmentManager fm, ArrayList<Fragment> types) {
            super(fm);
            updateData(types);
        }

        /**
         * Copies the given list element by element into a fresh ArrayList, so the adapter's list
         * is independent of the caller's. An empty list gives zero pages.
         */
        public void updateData(List<Fragment> dataList) {
            ArrayList<Fragment> fragments = new ArrayList<>();
            final int size = dataList.size();
            for (int i = 0; i < size; i++) {
                fragments.add(dataList.get(i));
            }
            setFragmentList(fragments);
        }

        /**
         * Example: the constructor's call sees flag 0, so nothing is cleared, and flag becomes 1.
         * A later updateData sees flag 1, clears the old list before replacing it, and flag
         * becomes 2. flag belongs to the activity, so it is shared by every adapter instance.
         */
        private void setFragmentList(ArrayList<Fragment> fragmentList) {
            if (mFragmentList != null) {
                if (flag != 0) {
                    mFragmentList.clear();
                }
            }
            flag = flag + 1;
            mFragmentList = fragmentList;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList == null ? 0 : mFragmentList.size();
        }


        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        // Blanks "tizhi_address" in "user_info" every time this activity is destroyed.
        editor.putString("tizhi_address", "").commit();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts ShowMain. false is returned for every key, Back included, marking the event
        // as not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(JianKangMainActivity.this, ShowMain.class);
            startActivity(intent);

        }
        return false;

    }

    private String UserID;
    private DbManager mDbmanager;
    private void getUserInformation() {
        // A new Volley queue is created on each call.
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        String strUrl = "http://gym-api.example/index.php?g=home&m=bracelet&a=information&user_id=" + UserID;
        StringRequest stringRequest = new StringRequest(strUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       try {
                           JSONObject jsonObject=new JSONObject(response);
                           Log.e("请求个人信息", response);
                           // These reads discard their values but still throw JSONException if
                           // weight or height is missing. That skips every preference write below.
                           jsonObject.getString("weight");
                           jsonObject.getString("height");
                           // sex is stored as "0" when the server sends the text "null", and as
                           // "1" for any other value.
                           String  sex=jsonObject.getString("sex").equals("null")?"0":"1";
                           // Each line opens its own editor and commits synchronously, so a later
                           // missing key can leave earlier values already saved.
                           preferences.edit().putString("sex", sex).commit();
                           preferences.edit().putString("height", jsonObject.getString("height")).commit();
                           preferences.edit().putString("age", jsonObject.getString("age")).commit();
                           preferences.edit().putString("birth", jsonObject.getString("birth")).commit();
                           preferences.edit().putString("name", jsonObject.getString("name")).commit();
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(stringRequest);

    }

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
}
