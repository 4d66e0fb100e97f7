/*
 * Shows a seven-point step-count curve for the locally stored user. onCreate reads the user ID,
 * sizes the CurveChart view to the screen and draws all-zero y values, and initView shows the
 * connection state once. initData then fetches the user's step values, and setData scales them
 * into the chart and fills the current and maximum labels. The back layout and the Back key both
 * open JianKangMainActivity.
 */
package com.example.tjgym.view.jiankang.shouhuanpressed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.jiankang.JianKangMainActivity;
import com.example.tjgym.view.jiankang.utils.CurveChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShouHuanStepActivity extends Activity {
    private LinearLayout line_tv_walk;
    private CurveChart.CurveChartBuilder chartBuilder;
    private float density;
    private int densityDPI;
    private int screenWidth;
    private int screenHeight;
    private String UserID;
    private CurveChart line_curvechart;
    private TextView tv_shebei_lianjie_bushu,taday_step,max_stepss,tv_zuidazhi_step;
    float[] xValues = new float[]{1.0F, 2.0F, 3.0F, 4.0F, 5.0F, 6.0F, 7.0F};
    float[] yValues = new float[]{0.0F,0.0F,0.0F,0.0F, 0.0F, 0.0F, 0.0F};
    private List<Integer> arryList;
    /**
     * Largest step value, held as an int so the labels show it exactly; the 80f literal in setData
     * still forces float division.
     */
    private int MaxColilu ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shou_huan_step);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        UserService userService = new UserDao(ShouHuanStepActivity.this);
        String[] args = {"1"};
        // The user record is looked up with the argument "1", and its "UserID" entry is placed in
        // the request URL built in initData.
        UserID = (String) userService.vewUser(args).get("UserID");
        line_curvechart = (CurveChart) findViewById(R.id.line_curvechart);
        chartBuilder = CurveChart.CurveChartBuilder.createBuilder(line_curvechart);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        density = dm.density;
        //dpi
        densityDPI = dm.densityDpi;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Chart size is 31% of screen height and 83% of width, for example 595 x 896 px on a 1080
        // x 1920 display.
        line_curvechart.mHeight = (int) (screenHeight * 0.31);
        line_curvechart.mWidth = (int) (screenWidth * 0.83);
        line_curvechart.setFillDownLineColor(true);
        chartBuilder.setXYCoordinate(1.12f, 8.5f, -1300.0f,-40.0f);
        chartBuilder.setFillDownColor(Color.parseColor("#8c8b8b"));
        chartBuilder.setXYValues(xValues,yValues);
        initView();
        initData();
    }

    /**
     * Maps the largest value to 80 and writes the list into yValues from the last slot backwards,
     * zeroing unused slots and dropping entries past the seventh. For [5000, 2500, 10000] the
     * factor is 0.008, giving [0, 0, 0, 0, 80, 20, 40]. The caller must supply a non-empty list,
     * because Collections.max throws on an empty one.
     */
    private void setData() {
        MaxColilu = Collections.max(arryList);
        float oneCalilu;
        // Avoids division by zero when every value is 0, so the curve stays flat.
        if(MaxColilu==0){
            oneCalilu= 0;
        }else {
            oneCalilu= (float) (80f/MaxColilu);
        }
        int a=0;
        for (int i = yValues.length-1; i >=0; i--) {
            if(a<arryList.size()){

                yValues[i] =arryList.get(a)*oneCalilu;
            }
            else {
                yValues[i]=0;
            }
            a++;
        }
        for (int i = 0; i <yValues.length; i++) {
            Log.e("y="+i,""+yValues[i]);
        }
        chartBuilder. setXYValues(xValues,yValues);
        max_stepss.setText(String.valueOf(MaxColilu));
        // The first response element, not the maximum, fills taday_step.
        taday_step.setText(String.valueOf(arryList.get(0)));
        tv_zuidazhi_step.setText(String.valueOf(MaxColilu));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        arryList = new ArrayList<>();
        RequestParams params = new RequestParams("http://fitness-api.example/index.php?g=home&m=bracelet&a=data&user_id=" + UserID + "&canshu=steps");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("url","http://fitness-api.example/index.php?g=home&m=bracelet&a=data&user_id=" + UserID + "&canshu=steps");
                if(result!=null){
                    try {
                        JSONArray jsonArray=new JSONArray(result);
                        if(jsonArray!=null){
                            Integer caloriie;
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                JSONObject jonobj = jsonArray.optJSONObject(i);
                                // optJSONObject returns null for a non-object element, which
                                // counts as 0. For an object, optInt yields 0 when steps is
                                // missing or not numeric, so no single element stops the loop.
                                if(jonobj!=null&&(!jonobj.equals(""))&&(!jonobj.equals("null"))){
                                    caloriie=jonobj.optInt("steps");
                                }else {
                                    caloriie=0;
                                }
                                arryList.add(caloriie);
                            }
                            // setData only runs with at least one value, keeping Collections.max
                            // and get(0) from failing.
                            if(arryList.size()>0){
                                for (int i = 0; i <3; i++) {
                                    setData();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

            }
        });
    }

    private void initView() {
        tv_shebei_lianjie_bushu = (TextView) findViewById(R.id.tv_shebei_lianjie_bushu);
        // Set once when the view is built, before any data arrives.
        tv_shebei_lianjie_bushu.setText(MyApplication.state_conected);
        line_tv_walk = (LinearLayout) findViewById(R.id.line_tv_walk);
        taday_step = (TextView) findViewById(R.id.taday_step);
        max_stepss = (TextView) findViewById(R.id.max_stepss);
        tv_zuidazhi_step = (TextView) findViewById(R.id.tv_zuidazhi_step);
        // Opens JianKangMainActivity but leaves this activity on the stack.
        line_tv_walk.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
               ShouHuanStepActivity.this.startActivity(new Intent(ShouHuanStepActivity.this,JianKangMainActivity.class));
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts JianKangMainActivity and finishes this activity, and returning false here
        // skips the superclass's default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            startActivity(new Intent(ShouHuanStepActivity.this,JianKangMainActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
