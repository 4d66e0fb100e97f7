/*
 * Shows a static screen with a fixed title in its top bar and closes itself when the go_back view
 * is tapped; it loads no data.
 */
package com.example.tjgym.view.find.shijianzhe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.tjgym.R;

public class ShiJianZhe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shijianzhe);
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("食健者");
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
