/*
 * Hosts the "mine" tab. onCreate highlights the bottom-menu mine entry in red and places a
 * MineFragment into the fl_activity_mine container, while the other two bottom entries open the
 * booking and discovery activities. The activity itself is the click listener and dispatches on
 * view id.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.fragment.LeftFragment;
import com.example.tjgym.fragment.MineFragment;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.yuyue.changguan.VenueBooking2;

@SuppressLint("HandlerLeak")
public class ActivityMine extends Activity implements View.OnClickListener{

	private TextView iv_mine;                    //我的文本控件
	private TextView tv_bottom_menu_mine;
	private RelativeLayout iv_bottom_menu_mine;
	private RelativeLayout venuebook;
	private RelativeLayout showmain;

	private LeftFragment leftFragment;
	private MineFragment mineFragment;                   //我的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		venuebook = (RelativeLayout) findViewById(R.id.venuebook);
		showmain = (RelativeLayout) findViewById(R.id.showmain);
		venuebook.setOnClickListener(this);
		showmain.setOnClickListener(this);


		//选中我的时候被选中的控件ID
		iv_bottom_menu_mine = (RelativeLayout)findViewById(R.id.ll_bottom_menu_mine);
		//选中我的文本变色
		iv_mine = (TextView)findViewById(R.id.tv_mine);			

		//我的：图片素材变成红色
		Drawable user_red = getResources().getDrawable(R.drawable.main_user_red);
		// setCompoundDrawables uses the drawable's own bounds, which start empty, so they are set
		// to its minimum size or the icon would not appear.
		user_red.setBounds(0, 0,user_red.getMinimumWidth(), user_red.getMinimumHeight());
		iv_mine.setCompoundDrawables(null, user_red, null, null);
		iv_mine.setTextColor(getResources().getColor(R.color.red));

		//点击我的，进入主界面的我的“个人中心”
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if(mineFragment==null){
			mineFragment=new MineFragment();
		}
		// replace removes whatever fragment is already in the container, so a recreated activity
		// ends up showing one MineFragment rather than stacked copies.
		transaction.replace(R.id.fl_activity_mine, mineFragment);
		//事务提交
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two cases fall through with no action.
		switch (v.getId()) {
			case R.id.venuebook:
				//预约页
				startActivity(new Intent(ActivityMine.this,VenueBooking2.class));
				break;
			case R.id.showmain:
				//发现页
				startActivity(new Intent(ActivityMine.this,ShowMain.class));
				break;
		}
	}
}
