/*
 * Shows a venue's name and whether it takes online bookings, which depends on the
 * Xiu_F_Reservation extra being exactly "1". From here the user goes either to the schedule screen
 * or to their own booking list. The booking button makes the same check, so a venue with any other
 * value, or none, never reaches FootballBooking. Only the id and name are passed on, as ID and
 * Xiu_F_Name.
 */
package com.example.tjgym.view.yuyue.football;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tjgym.R;

/**
 * 足球场详情（排期入口）：由 FootballRoom 的“预订”打开，Bundle 带 Xiu_F_Id、Xiu_F_Name、Xiu_F_Reservation
 * （"1" 可在线预约）。可进入排期页 FootballBooking 或我的足球场预约 FootballDingdan。
 */
public class Football_detile extends Activity {

	private String Xiu_F_Id;
	private String Xiu_F_Name;
	private String Xiu_F_Reservation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.football_detile);
		Bundle bundle = getIntent().getExtras();
		Xiu_F_Id = bundle.getString("Xiu_F_Id");
		Xiu_F_Name = bundle.getString("Xiu_F_Name");
		Xiu_F_Reservation = bundle.getString("Xiu_F_Reservation");

		((TextView) findViewById(R.id.top_title)).setText(Xiu_F_Name);
		((TextView) findViewById(R.id.foot_name)).setText(Xiu_F_Name);
		TextView state = (TextView) findViewById(R.id.foot_state);
		// Calling equals on the literal means a missing extra takes the closed branch instead of
		// throwing.
		if ("1".equals(Xiu_F_Reservation)) {
			state.setText("可在线预约");
		} else {
			state.setText("暂未开放在线预约");
		}

		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Football_detile.this.finish();
			}
		});
		//去排期页面预约
		findViewById(R.id.foot_booking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"1".equals(Xiu_F_Reservation)) {
					Toast.makeText(Football_detile.this, "该场馆暂未开放在线预约", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Football_detile.this, FootballBooking.class);
				Bundle bundle = new Bundle();
				bundle.putString("ID", Xiu_F_Id);//场馆ID
				bundle.putString("Xiu_F_Name", Xiu_F_Name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//我的足球场预约
		findViewById(R.id.foot_mydingdan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The booking list opens whatever the venue's reservation state is.
				startActivity(new Intent(Football_detile.this, FootballDingdan.class));
			}
		});
	}
}
