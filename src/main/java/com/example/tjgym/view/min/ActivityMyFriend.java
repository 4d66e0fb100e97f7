/*
 * Shows the friend-activity screen. onCreate only sets the layout; onPostCreate, which runs after
 * onStart, wires the back button, sets the title and puts a FriendFragment into the
 * fl_myfriend_frag container.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.fragment.FriendFragment;

/**
 * 好友动态
 */
public class ActivityMyFriend extends Activity implements View.OnClickListener{

	private FriendFragment friemdfragment;   //好友动态
	private TextView top_title;
	private ImageButton go_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_friend);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		//返回按钮
		go_back=(ImageButton)findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		//标题
		top_title=(TextView)findViewById(R.id.top_title);
		top_title.setText("好友动态");

		// The lookups above rely on setContentView having run in onCreate, which the lifecycle
		// guarantees happens before onPostCreate.
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if(friemdfragment==null){
			friemdfragment=new FriendFragment();
		}
		// replace swaps out any fragment already in the container, so only the new FriendFragment
		// is shown.
		transaction.replace(R.id.fl_myfriend_frag, friemdfragment);
		//事务提交
		transaction.commit();

	}

	@Override
	public void onClick(View v) {

	}
}
