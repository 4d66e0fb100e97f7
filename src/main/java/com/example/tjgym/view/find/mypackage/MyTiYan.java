/*
 * Switches between two fragments, GTiyan and STiyan, inside R.id.mainfragment using two tab
 * buttons whose backgrounds swap to mark the active one. initView places GTiyan with replace and
 * records it in newFragment. Later tab clicks go through addOrShowFragment, which hides the
 * current fragment and adds or shows the target, so each fragment is created once and keeps its
 * state. The static instance field refers to the most recently created activity.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.tjgym.R;
import com.example.tjgym.fragment.GTiyan;
import com.example.tjgym.fragment.STiyan;

public class MyTiYan extends Activity implements View.OnClickListener{
	
	private GTiyan Gtiyan;
	private STiyan Stiyan;
	/**
	 * The fragment now visible; addOrShowFragment compares against it and hides it before showing
	 * another.
	 */
	private Fragment newFragment;
	private Button recharge,consumption;
	public static MyTiYan instance = null;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tiyan);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		instance = this;
		initView();
	}

	private void initView() {
		recharge = (Button) findViewById(R.id.recharge);
		consumption = (Button) findViewById(R.id.consumption);
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		Button but_buy = (Button) findViewById(R.id.but_buy);
		recharge.setOnClickListener(this);
		consumption.setOnClickListener(this);
		go_back.setOnClickListener(this);
		but_buy.setOnClickListener(this);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Gtiyan = new GTiyan();
		newFragment = Gtiyan;
		transaction.replace(R.id.mainfragment, Gtiyan);
		transaction.commit();
	}
	@Override
	public void onClick(View v) {
		// A transaction is begun on every click, but only addOrShowFragment commits it, and only
		// in the two tab cases.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.but_buy:
			Intent buytiyan = new Intent(this,BuyTiyan.class);
			startActivity(buytiyan);
			break;
		case R.id.recharge:
			recharge.setBackgroundResource(R.drawable.u44b);
			consumption.setBackgroundResource(R.drawable.u421);
			if (Gtiyan == null) {
				Gtiyan = new GTiyan();
			}
			addOrShowFragment(transaction, Gtiyan);
			break;
		case R.id.consumption:
			recharge.setBackgroundResource(R.drawable.u421);
			consumption.setBackgroundResource(R.drawable.u44b);
			if (Stiyan == null) {
				Stiyan = new STiyan();
			}
			addOrShowFragment(transaction, Stiyan);
			break;
		default:
			break;
		}
		
	}
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		// Tapping the tab that is already active returns here without committing, so the
		// transaction goes unused.
		if (newFragment == fragment)
			return;
		// add is needed the first time a fragment is shown; after that, show reuses the instance
		// already held by the manager.
		if (!fragment.isAdded()) {
			transaction.hide(newFragment).add(R.id.mainfragment, fragment)
					.commit();
		} else {
			transaction.hide(newFragment).show(fragment).commit();
		}
		newFragment = fragment;
	}

}
