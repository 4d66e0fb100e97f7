/*
 * Displays the height layout; onCreate only inflates it and sets up no listeners or data.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.os.Bundle;

import com.example.tjgym.R;

public class MyHeight extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_height);
		
		
	}
}
