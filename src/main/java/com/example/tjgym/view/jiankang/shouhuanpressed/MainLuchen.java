/*
 * Shows up to seven distance values for the stored user, as a filled curve and as decimal labels.
 * onCreate reads the user id from the local user table, sizes and colours the chart view, then
 * builds it with an all-zero series. initView binds the labels, including the connection text from
 * MyApplication.state_conected. initData requests the distance series, and each parsed float goes
 * into arryList. setData then scales the list so its maximum plots at 80 and writes the formatted
 * maximum and first value. The back key returns to JianKangMainActivity and finishes this screen.
 */
package com.example.tjgym.view.jiankang.shouhuanpressed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.jiankang.JianKangMainActivity;
import com.example.tjgym.view.jiankang.utils.CurveCharLuchen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainLuchen extends Activity {
    int screenWidth;
    int screenHeight;
    private LinearLayout line_back_lucheng;
    private TextView shouhuan_lucheng_tv, shouhuan_maxlucheng,tv_shebei_lianjie,tv_zuidazhi_lucheng;
    private String UserID;
    /**
     * Floats in server order. Index 0 is shown as the current distance and is plotted at the
     * rightmost point.
     */
    private List<Float> arryList;
    CurveCharLuchen.CurveChartBuilder chartBuilder;
    float[] xValues = new float[]{1.0F, 2.0F, 3.0F, 4.0F, 5.0F, 6.0F, 7.0F};
    float[] yValues = new float[]{0.0F,0.0F,0.0F,0.0F, 0.0F, 0.0F, 0.0F};
    private float MaxColilu ;

    private CurveCharLuchen line_curvechart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_luchen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        UserService userService = new UserDao(MainLuchen.this);
        String[] args = {"1"};
        UserID = (String) userService.vewUser(args).get("UserID");
        line_curvechart = (CurveCharLuchen) findViewById(R.id.line_curvechart_luchen);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
         float density = dm.density;
        //dpi
        int densityDPI = dm.densityDpi;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The view is sized to 31% of the screen height and 83% of its width before the builder is
        // created from it.
        line_curvechart.mHeight = (int) (screenHeight * 0.31);
        line_curvechart.mWidth = (int) (screenWidth * 0.83);
        line_curvechart.setFillDownLineColor(true);
        line_curvechart.setFillColor(Color.parseColor("#F0D9EB"));
        line_curvechart.setCompareValue(100f);

        chartBuilder = CurveCharLuchen.CurveChartBuilder.createBuilder(line_curvechart);
        chartBuilder.setXYCoordinate(1.12f, 8.5f, -1300.0f,-40.0f);
        chartBuilder.setFillDownColor(Color.parseColor("#8c8b8b"));
        // This all-zero series stays on screen until a response with at least one entry arrives.
        chartBuilder.setXYValues(xValues,yValues);
        initView();
        initData();
  }

    private void initView() {
        shouhuan_lucheng_tv = (TextView) findViewById(R.id.shouhuan_lucheng_tv);
        tv_zuidazhi_lucheng = (TextView) findViewById(R.id.tv_zuidazhi_lucheng);
        shouhuan_maxlucheng = (TextView) findViewById(R.id.shouhuan_maxlucheng);
        tv_shebei_lianjie = (TextView) findViewById(R.id.luchengss_tv);
        tv_shebei_lianjie.setText(MyApplication.state_conected);
        line_back_lucheng = (LinearLayout) findViewById(R.id.line_back_lucheng);
        line_back_lucheng.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                MainLuchen.this.startActivity(new Intent(MainLuchen.this,JianKangMainActivity.class));
            }
        });
    }
    private void setData() {
        // Collections.max throws on an empty list, so setData may run only when onSuccess has
        // added at least one value.
        MaxColilu = Collections.max(arryList);
        float oneCalilu;
        if(MaxColilu==0){
            oneCalilu= 0;
        }else {
            // The largest distance maps to 80 on the chart; for a maximum of 4.0 the factor is 20,
            // so 2.5 plots at 50. A maximum of 0 gives factor 0 and avoids NaN.
            oneCalilu= (float) (80f/MaxColilu);
        }
        int a=0;
        // arryList[0] fills yValues[6], arryList[1] fills yValues[5], and so on. Missing days
        // become 0, and entries beyond seven are dropped.
        for (int i = yValues.length-1; i >=0; i--) {
            if(a<arryList.size()){
                yValues[i] =arryList.get(a)*oneCalilu;
            }
            else {
                yValues[i]=0;
            }
            a++;

        }
        chartBuilder. setXYValues(xValues,yValues);
        // String.format uses the default locale, so the decimal separator can differ by device. A
        // maximum of 3.456 shows as 3.46 here and as 3.5 in the %.1f label.
        shouhuan_maxlucheng.setText(String.format("%.2f",MaxColilu));
        String result=String.format("%.2f",arryList.get(0));
        shouhuan_lucheng_tv.setText(result);
        tv_zuidazhi_lucheng.setText(String.format("%.1f",MaxColilu));
    }
    private void initData() {
        arryList=new ArrayList<>();
        RequestParams params = new RequestParams("http://fitness-api.example/index.php?g=home&m=bracelet&a=data&user_id=" + UserID + "&canshu=distance");
        // Sends one GET request with UserID in the query, asking for the distance series.
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    try {
                        JSONArray jsonArray=new JSONArray(result);
                        if(jsonArray!=null){
                            Float caloriie;
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                JSONObject jonobj = jsonArray.optJSONObject(i);
                                // getString throws JSONException when an element lacks distance,
                                // and the catch then stops the parse with setData never called. An
                                // empty string or the text null counts as 0f; other text must
                                // parse with Float.valueOf.
                                if((jonobj.getString("distance")!=null)&&(!jonobj.getString("distance").equals(""))&&(!jonobj.getString("distance").equals("null"))){
                                    caloriie=Float.valueOf(jonobj.getString("distance"));
                                }else {
                                    caloriie=0f;
                                }

                                arryList.add(caloriie);
                            }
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
            // Failures, cancellation and completion do nothing, leaving the zero chart and the
            // initial label text.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            // Returning false means xUtils does not accept a cached body as the result, so the
            // network response is the one that reaches onSuccess.
            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts JianKangMainActivity and finishes this activity. It returns false without calling
        // super for the back key; other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            startActivity(new Intent(MainLuchen.this,JianKangMainActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
