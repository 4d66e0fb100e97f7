/*
 * Hosts two switchable pages in the R.id.mainfragment container. It starts on a HavePreCode
 * fragment and toggles to a UsePreCode fragment through the recharge and consumption buttons.
 * initView commits the first page with replace and records it in newFragment. Each button click
 * then restyles both buttons and passes its page to addOrShowFragment, which hides whatever
 * newFragment holds and either adds or re-shows the target. Each page is created once and kept, so
 * switching back shows the same instance rather than a fresh one.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.example.tjgym.R;
import com.example.tjgym.fragment.HavePreCode;
import com.example.tjgym.fragment.UsePreCode;

public class PreCode extends Activity implements View.OnClickListener {

	// 充值界面
	private Button recharge;// 充值按钮
	private Button consumption;// 消费按钮

	private Fragment newFragment;// 当前显示的Fragment
	private HavePreCode havefragment;// 充值
	private UsePreCode usefragment;// 消费
	private ImageView go_back;//返回按钮

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_code);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
		initView();
	}

	private void initView() {
		recharge = (Button) findViewById(R.id.recharge);
		consumption = (Button) findViewById(R.id.consumption);
		
		recharge.setOnClickListener(this);
		consumption.setOnClickListener(this);
		
		go_back=(ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 初始化第一次显示的fragment
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		havefragment = new HavePreCode();
		// newFragment must be set here, before any click, because addOrShowFragment hides it on
		// the first switch.
		newFragment = havefragment;
		transaction.replace(R.id.mainfragment, havefragment);
		transaction.commit();
		
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.recharge:
			// The tapped button gets u44b and the other gets u421; the consumption case swaps the
			// two.
			recharge.setBackgroundResource(R.drawable.u44b);
			consumption.setBackgroundResource(R.drawable.u421);
			if (havefragment == null) {
				havefragment = new HavePreCode();
			}
			addOrShowFragment(transaction, havefragment);
			break;
		case R.id.consumption:
			recharge.setBackgroundResource(R.drawable.u421);
			consumption.setBackgroundResource(R.drawable.u44b);
			// Created on the first consumption click only; later clicks reuse this instance, so it
			// is shown rather than added again.
			if (usefragment == null) {
				usefragment = new UsePreCode();
			}
			addOrShowFragment(transaction, usefragment);
			break;

		default:
			break;
		}
	}

	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		// Tapping the page already on screen returns here, so the transaction begun in onClick is
		// never committed.
		if (newFragment == fragment)
			return;
		// The first visit adds the page beside the hidden one instead of replacing it, so neither
		// page is destroyed and later visits only flip visibility.
		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
			transaction.hide(newFragment).add(R.id.mainfragment, fragment)
					.commit();
		} else {
			transaction.hide(newFragment).show(fragment).commit();
		}
		// Updated after the commit so that the next switch hides this page.
		newFragment = fragment;
	}

}
