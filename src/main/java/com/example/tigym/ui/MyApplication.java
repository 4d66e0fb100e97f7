/*
 * Holds process-wide state for the app. Static fields act as flags passed between screens; for
 * example, CityPickerActivity sets cityflag, cityflag_tiaozhuan and one. The static coordinates
 * are written by location listeners. onCreate records the instance for getInstance and initialises
 * xUtils and the image loader before any activity runs. addActivity and exit let callers register
 * activities and finish all of them at once.
 */
package com.example.tigym.ui;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

// 应用类：全局状态，图片加载(UIL)和 xUtils 的初始化
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public static String cityflag = "";
	public static String cityflag_tiaozhuan = "1";
	public static String one = "one";
	public static String TiaoZaoType = "";
	public static String TaocanCarType = "";
	public static String state_conected = "未连接";
	public static String xunlianmiji_ID = "";
	public static double jindu;
	public static double weidu;

	public String ShouyeID = "";
	public String Hot_HUATI_Title = "";
	public String isShowmain = "";
	public boolean flag = true;
	public String sex = "";

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		x.Ext.init(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).tasksProcessingOrder(QueueProcessingType.LIFO).build());
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities)
			activity.finish();
		// Clearing drops the references so the finished activities are no longer held by the list.
		activities.clear();
	}
}
