/*
 * Shows the topic ranking list. onCreate builds an empty list and an adapter over it, starts an
 * asynchronous xUtils GET to the topic endpoint, and then attaches the adapter to the XListView.
 * The success callback parses the JSON array into HuatiPaihangBangRoot items, appends them to that
 * same shared list and calls notifyDataSetChanged. This works only because the adapter keeps the
 * list reference it was given.
 */
package com.example.tjgym.view.find.huati;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.tjgym.R;
import com.example.tjgym.adapter.HutiPaiHangbangAdapter;
import com.example.tjgym.bean.HuatiPaihangBangRoot;
import com.example.tjgym.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

 //用来展示话题排行榜的表。
public class ActivityHuatiPaiHangBang extends Activity {

    private Button mButton;
    private XListView mListView;
    private HutiPaiHangbangAdapter mAdapter;
    /**
     * Shared with mAdapter and filled only by the network callback; items are only ever appended,
     * never cleared.
     */
    private ArrayList<HuatiPaihangBangRoot> mHuantiPhb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huati_pai_hang_bang);

        initView();
        // initData only queues the request; the response arrives asynchronously, normally after
        // setData has attached the adapter.
        initData();
        setData();
    }

    //实例化展示视图
    private void initView() {
        mButton = (Button) findViewById(R.id.back_shouye);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

         mListView = (XListView) findViewById(R.id.xl_phbang);
        mHuantiPhb = new ArrayList<>();
        mAdapter = new HutiPaiHangbangAdapter(this, mHuantiPhb);
}

    //网络访问排行榜的数据
    private void initData() {
        RequestParams params = new RequestParams("http://gym.example/index.php?g=home&m=find&a=topic");
        x.http().get(params, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false declines the cached copy, so the list is built from the network
                // response.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Log.e("有没有",result+"---->>>");
                // If parsing fails midway, the items already appended remain and
                // notifyDataSetChanged still runs, so a partial list is shown.
                try {
                    JSONArray jsonArray  = new  JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HuatiPaihangBangRoot jszhe = new HuatiPaihangBangRoot();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        jszhe.id= obj.getString("id");
                        jszhe.name=obj.getString("name");
                        jszhe.img=obj.getString("img");
                        jszhe.sort= obj.getString("sort");
                        jszhe.info= obj.getString("info");
                        jszhe.type=obj.getString("type");

                        mHuantiPhb.add(jszhe);
                        }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Covers failures of the request itself; JSON errors inside onSuccess are caught
                // there and never reach this toast.
                Toast.makeText(ActivityHuatiPaiHangBang.this, "解析异常", Toast.LENGTH_SHORT).show();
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
        mListView.setAdapter(mAdapter);
    }
}
