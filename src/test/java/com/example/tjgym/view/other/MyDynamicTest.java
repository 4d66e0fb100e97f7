/*
 * Opens another user's post list while logged in as user 1 and likes one known post. It checks
 * that the like count rises by exactly one and that the likers link becomes visible. It then
 * follows that link to ZanAddfriend and waits until the logged-in user's name shows among the
 * likers. Rows are found by their content text rather than position, and each lookup repopulates
 * the ListView because the list keeps changing while data loads.
 */
package com.example.tjgym.view.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;
import com.example.tjgym.view.min.ZanAddfriend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDynamicTest {
	private static final String POST = "晨跑十公里完成。";

	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("1", "张三", "13800000001");
	}

	@Test
	public void aLikeCountsAndPutsMeAmongTheLikers() {
		// PersonId selects whose posts load; UserName feeds the title asserted next.
		MyDynamic posts = Robolectric.buildActivity(MyDynamic.class,
				new Intent().putExtra("PersonId", "2").putExtra("UserName", "李四")).setup().get();
		assertEquals("李四的动态", ((TextView) posts.findViewById(R.id.top_title)).getText().toString());
		ListView list = (ListView) posts.findViewById(R.id.xlv_dynamic_list);
		Screens.waitFor(() -> row(list, POST) != null);
		// Count before liking; the wait below compares against before + 1, so a post that already
		// had likes still passes.
		int before = Integer.parseInt(praise(list));

		// The row is looked up afresh rather than kept, because the list can rebuild its child
		// views after each load.
		row(list, POST).findViewById(R.id.dianzan).performClick();
		Screens.waitFor(() -> praise(list).equals(String.valueOf(before + 1)));
		View likers = row(list, POST).findViewById(R.id.find_frag_addfriend);
		assertEquals(View.VISIBLE, likers.getVisibility());

		likers.performClick();
		ZanAddfriend who = Robolectric.buildActivity(ZanAddfriend.class, shadowOf(posts).getNextStartedActivity())
				.setup().get();
		ListView people = (ListView) who.findViewById(R.id.xlv_parise_list);
		// The likers load asynchronously, so each poll repopulates the list and scans every row's
		// name for the user logged in during setUp.
		Screens.waitFor(() -> {
			shadowOf(people).populateItems();
			for (int i = 0; i < people.getChildCount(); i++) {
				View name = people.getChildAt(i).findViewById(R.id.name);
				if (name != null && ((TextView) name).getText().toString().equals("张三"))
					return true;
			}
			return false;
		});
	}

	/**
	 * Only called after the post's row is known to be shown; row returns null otherwise.
	 */
	private static String praise(ListView list) {
		return ((TextView) row(list, POST).findViewById(R.id.praise)).getText().toString();
	}

	/**
	 * populateItems makes the shadow ListView create child views for the adapter's current items;
	 * the method returns null until a row with that content is laid out.
	 */
	private static View row(ListView list, String content) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(R.id.content);
			if (view != null && ((TextView) view).getText().toString().equals(content))
				return list.getChildAt(i);
		}
		return null;
	}
}
