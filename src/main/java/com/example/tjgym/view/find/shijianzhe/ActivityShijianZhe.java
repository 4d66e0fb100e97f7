/*
 * Shows a vertical list of entries fetched for the "name" value passed in the launching Intent.
 * onCreate runs initView, then initData, then setData. initView wires the back button and builds
 * the empty list and its adapter. initData starts an asynchronous GET. setData attaches the
 * adapter. The success callback parses a JSON array into JianShenZheRoot objects and appends them
 * to the shared list, then notifies the adapter, so rows appear only after the response arrives.
 * initView must run first, because the other two steps use the list and adapter it creates.
 */
package com.example.tjgym.view.find.shijianzhe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.example.tjgym.R;
import com.example.tjgym.adapter.ShiJianZheAdapter;
import com.example.tjgym.bean.JianShenZheRoot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityShijianZhe extends Activity {
    private Button mButtonShjz;
    private String name;
    /**
     * The single list backing the adapter; only the success callback adds to it.
     */
    private List<JianShenZheRoot> mList;
    private RecyclerView mRecylerView;
    private ShiJianZheAdapter mShiJsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shijian_zhe);
        // Read before initData because it is appended to the query; if the extra is absent, string
        // concatenation turns null into the text "null".
        name = getIntent().getStringExtra("name");
        initView();
        initData();
        setData();
    }

    private void initView() {
        mButtonShjz = (Button) findViewById(R.id.back_shouye);
        mButtonShjz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecylerView = (RecyclerView) findViewById(R.id.activity_shijianzhe_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecylerView.setLayoutManager(manager);
        mList = new ArrayList<>();
        // The adapter is given the same list that onSuccess appends to, and onSuccess calls
        // notifyDataSetChanged after filling it.
        mShiJsAdapter = new ShiJianZheAdapter(mList, this);
    }

    private void initData() {
        RequestParams params = new RequestParams("http://gym-api.example/index.php?g=home&m=find&a=practice_new&name="
                + name);
        Log.e("zemelian", "http://gym-api.example/index.php?g=home&m=find&a=practice_new&name=" + name);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false declines any cached response, so results are handled in
                // onSuccess.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Log.e("result", result + "---->>>");

                try {
                    // The body must be a top-level JSON array. optString yields an empty string
                    // for a missing key, so an absent field does not stop parsing. A non-array
                    // body or a non-object element throws, and any items already appended stay in
                    // the list.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JianShenZheRoot jszhe = new JianShenZheRoot();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        jszhe.P_img = obj.optString("P_img");
                        jszhe.P_id = obj.optString("P_id");
                        jszhe.P_name = obj.optString("P_name");
                        jszhe.P_height = obj.optString("P_height");
                        jszhe.P_width = obj.optString("P_width");
                        jszhe.P_read = obj.optString("P_read");
                        jszhe.P_url = obj.optString("P_url");

                        mList.add(jszhe);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the list shows whatever was parsed before
                // the failure.
                mShiJsAdapter.notifyDataSetChanged();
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
        });
    }

    private void setData() {
        // The request is asynchronous, so the adapter is attached while the list is usually still
        // empty and fills in later.
        mRecylerView.setAdapter(mShiJsAdapter);
    }
}
