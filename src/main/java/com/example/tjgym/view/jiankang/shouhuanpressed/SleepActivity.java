/*
 * Shows sleep figures passed in as string extras of the starting Intent, and animates a progress
 * bar whose length depends on the light-sleep hours. A background thread calls doWork once per
 * step and stores the returned step count in status, then posts a message. The Handler on the main
 * thread copies status onto the bar. The back layout and the back key both open the health main
 * screen, and only the key also finishes this one.
 */
package com.example.tjgym.view.jiankang.shouhuanpressed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.view.jiankang.JianKangMainActivity;

/**睡眠的界面*/
public class SleepActivity extends Activity {
	private ProgressBar bar;
	private LinearLayout line_back_sleep;
	private TextView sleep_tv_connected;//状态
	private TextView sleep_light_hour,sleep_light_miniter,sleep_deep_hour,sleep_deep_miniter,
	sleep_count;
	private String DeepSleepHour,DeepSleepMiniter,LightSleepHour,LightSleepMiniter,SleepAwakeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep);
		Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();

	}
	private void initView() {
		bar = (ProgressBar) findViewById(R.id.pb_progressbar);
		line_back_sleep = (LinearLayout) findViewById(R.id.line_back_sleep);
		line_back_sleep.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SleepActivity.this, JianKangMainActivity.class));
			}
		});
		//链接状态//
		sleep_tv_connected = (TextView) findViewById(R.id.sleep_tv_connect);
		sleep_tv_connected.setText(MyApplication.state_conected);
		//数据显示//
		sleep_light_hour = (TextView)findViewById(R.id.sleep_light_hour);
		sleep_light_miniter = (TextView)findViewById(R.id.sleep_light_miniter);
		sleep_deep_hour = (TextView)findViewById(R.id.sleep_deep_hour);
		sleep_deep_miniter = (TextView)findViewById(R.id.sleep_deep_miniter);
		sleep_count = (TextView)findViewById(R.id.sleep_count);
		DeepSleepHour = getIntent().getStringExtra("DeepSleepHour");
		DeepSleepMiniter = getIntent().getStringExtra("DeepSleepMiniter");
		LightSleepHour = getIntent().getStringExtra("LightSleepHour");
		LightSleepMiniter = getIntent().getStringExtra("LightSleepMiniter");
		SleepAwakeCount = getIntent().getStringExtra("SleepAwakeCount");
		// Only the deep-sleep extra is tested. When it is absent, nothing is filled in and no
		// animation starts; the other four extras are read without their own check.
		if(DeepSleepHour!=null){
			sleep_light_hour.setText(LightSleepHour);
			sleep_light_miniter.setText(LightSleepMiniter);
			sleep_deep_hour.setText(DeepSleepHour);
			sleep_deep_miniter.setText(DeepSleepMiniter);
			sleep_count.setText(SleepAwakeCount);
			//自定义动画时间//
			int w = Integer.parseInt(LightSleepHour);
			// The light-sleep hour sets the step target: 0 gives 1, 7 gives 70, and 12 or more
			// gives 90. At 50 ms per step, 7 hours animates for about 3.5 s.
			if(w==0){
				always = 1;
			}else {
				if(w<10){
					always = w*10;
				}else {
					always = 90;
				}
			}
			new Thread(){//这个线程，就是改变ProgressBar的进度值；
				public void run(){
					super.run();
					while(status<always){
						status = doWork();

						//发送消息给Handler
						Message m = new Message();
						m.what = 0x111;
						mHandle.sendMessage(m);
					}
				}
			}.start();
		}

	}
	private int[] data = new int[100];
	int hasData = 0;
	//每次推进一步，返回当前进度
	private int doWork(){

		// hasData rises by one per call. It stays at or below 90 here because the loop stops once
		// status reaches always, so the 100-slot array does not overflow.
		data[hasData++] = (int) (Math.random()*100);

		try{
			Thread.sleep(50);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		return hasData;
	}
	int status = 0;
	int always = 1;
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch the
	 * bar, which the worker thread must not do directly.
	 */
	Handler mHandle = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what==0x111){
				//更新进度条的进度
				bar.setProgress(status);
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(SleepActivity.this, JianKangMainActivity.class));
			finish();
		} else {
			// 调用父类的onKeyDown()使默认动作发生
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
