/*
 * Shows the details of one year card. onCreate reads the card id from the launching intent under
 * "T_Id", binds the text views, then sends an asynchronous xUtils GET for that id. The success
 * callback parses the first element of the returned JSON array into mData, and setData copies its
 * fields onto the views. initView must run before initData so the views exist when the response
 * arrives.
 */
package com.example.tjgym.view.find.yearcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.bean.MyYearCarInfor;
import com.example.tjgym.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YearCardInFromMyPage extends AppCompatActivity {


    /**
     * Card id from the "T_Id" extra, appended as-is to the request query string; if the extra is
     * absent, string concatenation inserts the text "null".
     */
    private String yearcard_id ;
    private Button mBack_show ;


    private TextView mTv_name;
    private TextView mTv_duihma;
    private TextView mTv_state;

    private TextView mTv_time;
    private TextView mTv_paly;

    /**
     * Stays null until a response parses; setData checks this before touching the views.
     */
    MyYearCarInfor mData ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yecardpackage);
        yearcard_id = getIntent().getStringExtra("T_Id");
        initView();

        initData();
    }

    /**
     * Copies mData onto the views and does nothing while mData is null. The add time is turned
     * into a String by concatenating it with "" before DateUtils.timesTwo formats it.
     */
    private void setData() {
        if (mData != null){

            Log.e("wwwww",mData.N_name);

            mTv_name.setText(mData.N_name);
            mTv_time.setText(DateUtils.timesTwo(mData.N_add_time+""));
            mTv_duihma.setText(mData.N_yearcard);
            mTv_paly.setText(mData.N_gymname);

             // A state of exactly "0" selects the first label, and any other value selects the
             // second.
             if (mData.N_state.equals("0"))
             {
                 mTv_state.setText("未兑换");
             } else
             {
                 mTv_state.setText("已兑换");
             }

        }
    }

    private void initData() {

        RequestParams requestParams = new RequestParams("http://gym-api.example/index.php?g=home&m=yearcard&a=card_content&yearcard="+yearcard_id);
        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false declines any cached result, so the views are filled from the
                // network response.
                return false;
            }

            @Override
            public void onSuccess(String result){
                if(result != null){
                    Log.e("relslsl",result);
                    try {
                        // mData is replaced before parsing, so a JSONException part-way leaves a
                        // partly filled object; the throw skips setData, so it is never shown.
                        mData = new MyYearCarInfor();
                        JSONArray jsonObj = new JSONArray(result);

                        // Only the first array element is read; an empty array throws
                        // JSONException, which is caught below, and the views stay unfilled.
                        JSONObject object = jsonObj.getJSONObject(0);

                         mData.N_id = object.optString("N_id");
                         mData.N_yearcard = object.optString("N_yearcard");
                         mData.N_state = object.optString("N_state");

                         // optLong gives 0 when the key is missing or not numeric, and that 0 is
                         // what gets formatted as the time.
                         mData.N_add_time = object.optLong("N_add_time");
                         mData.N_name = object.optString("N_name");
                         mData.N_gymname = object.optString("N_gymname");
                         mData.N_yearname = object.optString("N_yearname");

                        Log.e("N",mData.N_name);

                       setData();


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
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
            }
        });
    }


    private void initView() {
        mBack_show = (Button) findViewById(R.id.back_shouye);

        mBack_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mTv_name = (TextView) findViewById(R.id.tv_name_user);
        mTv_duihma = (TextView) findViewById(R.id.tv_duihuan_ma);
        mTv_state = (TextView) findViewById(R.id.tv_duihuan_state);
        mTv_time = (TextView) findViewById(R.id.tv_time_get);
        mTv_paly = (TextView) findViewById(R.id.tv_name_play);

    }
}
