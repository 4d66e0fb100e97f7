/*
 * Drives the football screens end to end under Robolectric. The pitch list loads three entries,
 * and the first row's booking button opens that pitch's detail screen. That screen's booking
 * button then starts FootballBooking with the pitch's ID extra. Each screen is built from the
 * Intent the previous click recorded, so the steps must run in this order.
 */
package com.example.tjgym.view.yuyue.football;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FootballRoomTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void pitchesAreListedAndOneOpensOnItsSchedule() {
		FootballRoom room = Robolectric.buildActivity(FootballRoom.class).setup().get();
		ListView list = (ListView) room.findViewById(R.id.list_football);
		// Waits until the adapter holds all three pitches before any row is read.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// ListView rows exist only after layout; populateItems makes the shadow create the child
		// views, so getChildAt(0) is not null.
		shadowOf(list).populateItems();
		View first = list.getChildAt(0);
		assertEquals("南开五人制足球馆", ((TextView) first.findViewById(R.id.venue_name)).getText().toString());
		// no position here: the distance isn't known yet
		assertEquals("定位中...", ((TextView) first.findViewById(R.id.distance1)).getText().toString());

		first.findViewById(R.id.fbooking).performClick();
		// The click launches nothing under Robolectric. The started Intent is captured on the
		// shadow, and reading it consumes it, so it is read once and handed to the next screen.
		Intent opened = shadowOf(room).getNextStartedActivity();
		Football_detile pitch = Robolectric.buildActivity(Football_detile.class, opened).setup().get();
		assertEquals("南开五人制足球馆", ((TextView) pitch.findViewById(R.id.top_title)).getText().toString());
		assertEquals("可在线预约", ((TextView) pitch.findViewById(R.id.foot_state)).getText().toString());

		pitch.findViewById(R.id.foot_booking).performClick();
		Intent booking = shadowOf(pitch).getNextStartedActivity();
		assertEquals(FootballBooking.class.getName(), booking.getComponent().getClassName());
		// The booking screen is never built; it is checked only by its class and by the ID extra,
		// here "1" for the first pitch.
		assertEquals("1", booking.getStringExtra("ID"));
	}
}
