/*
 * Shows items from a fixed endpoint in an XListView that supports pull-to-refresh. initView
 * registers this activity as the list's listener and builds an adapter over an empty list.
 * initData issues a GET, parses the JSON array into TreemineGhRoot objects, appends them and
 * notifies the adapter. setData then attaches the adapter. A refresh clears the list and calls
 * initData again, and onLoad resets the list's refresh and load-more indicators and sets the
 * refresh-time label.
 */
package com.example.tjgym.view.find.shijianzhe;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.tjgym.R;
import com.example.tjgym.adapter.ThreeMineAdapter;
import com.example.tjgym.bean.TreemineGhRoot;
import com.example.tjgym.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityThreeGanhuo extends Activity implements XListView.IXListViewListener {
    private Button mButtonBack;
    private ArrayList<TreemineGhRoot> mList;
    private XListView mListView;
    private ThreeMineAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_ganhuo);
        initView();
        initData();
        setData();
    }

    private void initView() {
        mButtonBack = (Button) findViewById(R.id.back_shouye);
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (XListView) findViewById(R.id.activity_three_ganhuo_xlv);
        // Registering this activity makes the XListView call onRefresh and onLoadMore.
        mListView.setXListViewListener(this);
        mList = new ArrayList<>();
        mAdapter = new ThreeMineAdapter(this, mList);
    }

    private void initData() {
        RequestParams params = new RequestParams("http://gym-api.example/index.php?g=home&m=find&a=threemin");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Log.e("result", result + "---->>>");
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TreemineGhRoot jszhe = new TreemineGhRoot();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // getInt and getString throw JSONException when a key is missing, or when
                        // T_id cannot be converted to int. One incomplete element stops the loop,
                        // and the elements before it stay in the list.
                        jszhe.T_id = obj.getInt("T_id");
                        jszhe.T_img = obj.getString("T_img");
                        jszhe.T_title = obj.getString("T_title");
                        jszhe.T_introduce = obj.getString("T_introduce");
                        jszhe.T_add_time = obj.getString("T_add_time");
                        jszhe.T_read = obj.getString("T_read");
                        jszhe.T_praise = obj.getString("T_praise");

                        mList.add(jszhe);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a parse failure, showing the items appended before the
                // exception.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure, a short toast is shown and the current list is left
                // unchanged.
                Toast.makeText(ActivityThreeGanhuo.this, "网络连接错误！", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onRefresh() {

        // Clearing first keeps the new response from being appended after the old rows, which
        // would duplicate every item.
        mList.clear();
        initData();
        mListView.setAdapter(mAdapter);
        // The indicators are stopped as soon as the request is started; onSuccess fills the rows
        // later.
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }


    public void onLoad() {
        // Both indicators are stopped, so this works whichever gesture triggered it.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime("刚刚刷新哦！");
    }

}
