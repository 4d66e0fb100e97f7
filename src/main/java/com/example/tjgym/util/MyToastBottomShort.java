/*
 * Shows a custom-layout toast pinned to the bottom of the screen with the text given to the
 * constructor. Each show() call inflates a fresh layout and builds a new Toast.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tjgym.R;

public class MyToastBottomShort
{
	private Context context;
	private String text;
	/**
	 * These are static, so every instance of this class overwrites the same toast and text view on
	 * each show().
	 */
	static Toast toast1;
	static TextView toast_tv;
	private int R_int;
	public MyToastBottomShort(Context context, String text) 
	{
		this.context = context;
		this.text = text; 
	}
	
	//屏幕底部
	public void show()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.my_toast_view_bottom_short, null);
		////找到布局id
		toast_tv = (TextView)layout.findViewById(R.id.toast_tv);
		//创建toast
		toast1 = new Toast(context);
		//设置toast的位置
		toast1.setGravity(Gravity.BOTTOM, 0, 0);
		//设置toast显示时长
		toast1.setDuration(Toast.LENGTH_LONG);
		//设置toast的布局
		toast1.setView(layout);
		//设置内容
		toast_tv.setText(text);
		//显示toast提示
		toast1.show();
	}
}
