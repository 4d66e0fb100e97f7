/*
 * Hosts a VenueFragment under the "明星教练" title. onCreate sets the title and makes the back button
 * finish the activity. It then replaces the contents of fl_coach_frag with the fragment in one
 * committed transaction.
 */
package com.example.tjgym.view.find.newstar;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.fragment.VenueFragment;

public class ActivityCoachStar extends Activity implements View.OnClickListener {
	private TextView top_title;
	private ImageButton go_back;
	private VenueFragment venuefragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coachstart);

		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("明星教练");
		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FragmentManager manager = this.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// On a fresh instance the field is still null here, so a new fragment is created on every
		// onCreate.
		if (venuefragment == null) {
			venuefragment = new VenueFragment();
		}
		
		transaction.replace(R.id.fl_coach_frag, venuefragment);
		transaction.commit();
	}

	/**
	 * Left empty; the back button uses its own anonymous listener instead.
	 */
	@Override
	public void onClick(View arg0) {

	}
}
