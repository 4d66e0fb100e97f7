/*
 * Checks that the venue list filters by the city saved in the "city_list" preferences. It also
 * checks that a row's booking button opens VenueInformation showing that venue's name, a
 * booked-count line and a phone number. venueNames writes the city and then builds a new screen,
 * so each call sees the city it set, and the last city written stays for the screen built
 * afterwards. Adapters are unwrapped from HeaderViewListAdapter so counts cover venue rows only.
 */
package com.example.tjgym.view.yuyue.changguan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VenueBooking2Test {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("1", "张三", "13800000001");
	}

	/** The list shows the chosen city's venues of the stand-in; a venue opens its details. */
	@Test
	public void venuesOfTheCityOpenTheirDetails() {
		// The other city is written last, so the list screen built below reads that city; swapping
		// these calls would change what it shows.
		assertEquals(1, venueNames("北京").size());
		List<String> names = venueNames("天津");
		assertEquals(5, names.size());
		assertEquals(true, names.contains("南开力健健身馆") && !names.contains("朝阳城市健身中心"));

		VenueBooking2 list = Robolectric.buildActivity(VenueBooking2.class).setup().get();
		ListAdapter rows = rows(list);
		// 5 matches the count just read for the same city.
		Screens.waitFor(() -> rows.getCount() == 5);
		// The row is built straight from the adapter with no parent, since only its text and
		// button are needed.
		View row = rows.getView(0, null, null);
		String name = ((TextView) row.findViewById(R.id.venue_name)).getText().toString();
		row.findViewById(R.id.fbooking).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(VenueInformation.class.getName(), open.getComponent().getClassName());

		VenueInformation info = Robolectric.buildActivity(VenueInformation.class, open).setup().get();
		Screens.waitFor(() -> name.equals(text(info, R.id.vname)));
		// Any number of digits passes, so the check doesn't depend on current bookings.
		assertEquals(true, text(info, R.id.yuenum).matches("已有\\d+人预约"));
		assertEquals(true, text(info, R.id.vphone).startsWith("022-"));
	}

	private static List<String> venueNames(String city) {
		RuntimeEnvironment.getApplication().getSharedPreferences("city_list", Context.MODE_PRIVATE).edit()
				.putString("city_name", city).commit();
		VenueBooking2 screen = Robolectric.buildActivity(VenueBooking2.class).setup().get();
		ListAdapter rows = rows(screen);
		Screens.waitFor(() -> rows.getCount() > 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++)
			names.add(((TextView) rows.getView(i, null, null).findViewById(R.id.venue_name)).getText().toString());
		return names;
	}

	private static ListAdapter rows(VenueBooking2 screen) {
		ListAdapter adapter = ((XListView) screen.findViewById(R.id.activity_listview)).getAdapter();
		// Unwrapped only when the list wraps its adapter; otherwise returned as is.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** A text of the screen, or of its list's header rows once the list has its adapter. */
	private static String text(VenueInformation info, int id) {
		XListView list = (XListView) info.findViewById(R.id.list);
		View view = info.findViewById(id);
		ListAdapter adapter = list.getAdapter();
		// Searches header rows only while the view is still missing and an adapter exists; with
		// two headers it tries positions 0 and 1.
		for (int i = 0; view == null && adapter != null && i < list.getHeaderViewsCount(); i++)
			view = adapter.getView(i, null, list).findViewById(id);
		// "" until found, so a wait comparing against the venue name keeps polling.
		return view == null ? "" : ((TextView) view).getText().toString();
	}
}
