/*
 * Lists the training items for one day of a plan and opens the demonstration screen for the item
 * the user taps. onCreate reads the day from the launching intent, then fetches that day's items
 * over HTTP with xUtils. The list it fills is the same list the inner adapter was given, so adding
 * entries and calling notifyDataSetChanged is what shows them. Each tap starts
 * ActivityDongZuoYanshi with the item's id and name, and also sends a separate request through
 * uPdataCount.
 */
package com.example.tjgym.view.find.xunlian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.bean.XunlianXiangmuRoot;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityXunlianXm extends Activity {

    private ListView mListView;
    private XunlianxmAdapter mAdater;
    private Button mButton;
    /**
     * Holds the parsed items. The adapter keeps a reference to this same list, so changes here
     * show up in the rows after notifyDataSetChanged.
     */
    private ArrayList<XunlianXiangmuRoot> mList;
    private Intent intent;
    /**
     * Holds the "day_time" intent extra, which iniData sends as the seven_id query parameter. If
     * the extra is absent this is null, and Java string concatenation then puts the text "null"
     * into the URL.
     */
    private String sven_id;
    private MyApplication myApplication = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunlian_xm);
        myApplication = (MyApplication) getApplication();
        intent = getIntent();
        sven_id = intent.getStringExtra("day_time");
        initView();
        // initView has to run first, because iniData writes into mList and notifies mAdater, and
        // both are created there.
        iniData();
        setData();
    }

    private void initView() {

        mButton = (Button) findViewById(R.id.back_shouye);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityXunlianXm.this.finish();
            }
        });


        mListView = (ListView) findViewById(R.id.lv_xun_lian);
        mList = new ArrayList<XunlianXiangmuRoot>();
        mAdater = new XunlianxmAdapter(this, mList);
    }

    private void iniData() {
        // Clearing first means a repeated load replaces the list rather than appending to it.
        mList.clear();
        String address = "http://gym-service.example/index.php?g=home&m=find&a=train_content&type_id=" + MyApplication.xunlianmiji_ID + "&seven_id=" + sven_id;

        RequestParams params_xunlian_xiangmu7ge_fnenleie = new RequestParams(address);
        x.http().get(params_xunlian_xiangmu7ge_fnenleie, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("result", result);
                try {

                    final JSONArray jsonMainArr_xunlian = new JSONArray(result);

                    // Each array element becomes one XunlianXiangmuRoot. getString throws
                    // JSONException when a key is missing, which ends the loop; items parsed
                    // before that element stay in the list.
                    for (int i = 0; i < jsonMainArr_xunlian.length(); i++) {

                        XunlianXiangmuRoot xunlmesage = new XunlianXiangmuRoot();
                        JSONObject jobject = jsonMainArr_xunlian.getJSONObject(i);

                        xunlmesage.id = jobject.getString("id");
                        xunlmesage.name = jobject.getString("name");

                        xunlmesage.img = jobject.getString("img");
                        xunlmesage.train = jobject.getString("train");
                        xunlmesage.min = jobject.getString("min");
                        xunlmesage.calorie = jobject.getString("calorie");
                        xunlmesage.read = jobject.getString("read");

                        mList.add(xunlmesage);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // This runs after the catch, so a partially parsed response still shows the items
                // that were read; an empty array shows an empty list.
                mAdater.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ActivityXunlianXm.this, "\u7f51\u7edc\u5f02\u5e38\u54e6\uff01", Toast.LENGTH_SHORT).show();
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
        mListView.setAdapter(mAdater);
    }


    class XunlianxmAdapter extends BaseAdapter {


        Context context;
        ArrayList<XunlianXiangmuRoot> mList;

        public XunlianxmAdapter(Context context, ArrayList<XunlianXiangmuRoot> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // Returns 0 rows while the list is null.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHorlder vh = null;
            // Inflates and caches a holder only when no recycled row is offered; a recycled row
            // reuses the ViewHorlder stored in its tag.
            if (view == null) {

                view = View.inflate(context, R.layout.activity_xl7_day_item, null);
                vh = new ViewHorlder(view);
                view.setTag(vh);

            } else {

                vh = (ViewHorlder) view.getTag();
            }
            // The list is non-empty whenever getView is called with a valid position, so in
            // practice this check always passes.
            if (mList.size() > 0) {
                // The listener is set again on every bind so that a recycled row opens the item at
                // its current position, not the one it showed before.
                vh.linearLayout_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActivityDongZuoYanshi.class);
                        intent.putExtra("user_id", "" + mList.get(position).id);
                        intent.putExtra("user_name", mList.get(position).name);
                        Log.e("user_id", "" + mList.get(position).id);
                        Log.e("user_name", "" + mList.get(position).name);
                        context.startActivity(intent);
                        // The count request runs after the new activity has started. Its result is
                        // ignored, and only an error shows a toast.
                        uPdataCount(mList.get(position).id);
                    }
                });
                
                Log.e("url22", mList.get(position).img);
                Picasso.with(context)
                        .load(mList.get(position).img)
                        .into(vh.mIv);
                vh.mTitle.setText(mList.get(position).name);
                vh.mTime.setText(mList.get(position).min);
                vh.mCagra.setText(mList.get(position).calorie);
                vh.mZu.setText(mList.get(position).train);
                vh.mLilanCount.setText("\u6d4f\u89c8 " + mList.get(position).read);
            }
            return view;
        }

    }

    /**
     * Holds each row's child views, found once per inflated row so that rebinding skips
     * findViewById.
     */
    public static class ViewHorlder {
        private ImageView mIv;
        private TextView mTitle;
        private TextView mTime;
        private TextView mCagra;
        private TextView mZu;
        private TextView mLilanCount;
        private LinearLayout linearLayout_all;

        public ViewHorlder(View view) {
            this.linearLayout_all = (LinearLayout) view.findViewById(R.id.xlxm_all);
            this.mIv = (ImageView) view.findViewById(R.id.iv_right_man);
            this.mTitle = (TextView) view.findViewById(R.id.tv_xun_lian_title);
            this.mTime = (TextView) view.findViewById(R.id.tv_xun_lian_biao);
            this.mCagra = (TextView) view.findViewById(R.id.tv_xun_lian_hot);
            this.mZu = (TextView) view.findViewById(R.id.tv_xun_lian_zu);
            this.mLilanCount = (TextView) view.findViewById(R.id.tv_xun_lian_mancount);
        }
    }

    // Tells the server that this training item was viewed once more
    private void uPdataCount(String user_id) {

        // The item id is appended to the query string exactly as it was parsed from the list
        // response.
        String address = "http://gym-service.example/index.php?g=home&m=find&a=train_content_read&content_id=" + user_id;

        RequestParams params = new RequestParams(address);

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ActivityXunlianXm.this, "\u7f51\u7edc\u5f02\u5e38\u54e6\uff01", Toast.LENGTH_SHORT).show();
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
}
