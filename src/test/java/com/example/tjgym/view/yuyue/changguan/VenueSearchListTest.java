/*
 * Searches venues for a word and checks that the results hold exactly the three expected names.
 * Names are compared as sorted sets, so row order and repeated rows don't matter.
 */
package com.example.tjgym.view.yuyue.changguan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class VenueSearchListTest {
	@Before
	public void setUp() {
		Screens.startBackend();
	}

	@Test
	public void searchShowsOnlyTheCitysVenuesWhoseNameHoldsTheWord() {
		VenueSearchList search = Robolectric.buildActivity(VenueSearchList.class).setup().get();
		((EditText) search.findViewById(R.id.et_search_list_edittext)).setText("健身");
		search.findViewById(R.id.tv_search_list_search).performClick();
		ListView list = (ListView) search.findViewById(R.id.xlv_venue_search_list);
		// The adapter is set once the search answer arrives; populateItems then lays out its rows.
		Screens.waitFor(() -> list.getAdapter() != null);

		shadowOf(list).populateItems();
		Set<String> names = new TreeSet<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(R.id.venue_name);
			// Children without venue_name are skipped.
			if (name != null)
				names.add(((TextView) name).getText().toString());
		}
		// Set equality fails on any extra venue as well as a missing one.
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("南开力健健身馆", "和平金鹰游泳健身会所", "南开乐跑健身工作室")), names);
	}
}
