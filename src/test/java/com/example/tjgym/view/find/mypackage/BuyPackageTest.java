/*
 * Checks that BuyPackage still works after paging has ended. Once its list adapter is set,
 * onLoadMore is called directly and the test waits a fixed time. It then clicks the first package
 * and checks the name carried by the intent that the click starts.
 */
package com.example.tjgym.view.find.mypackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.tjgym.R;
import com.example.tjgym.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyPackageTest {
	@Before
	public void setUp() {
		Screens.startBackend();
		Screens.logIn("1", "张三", "13800000001");
	}

	/** Loading more reaches the end (the stand-in's page 2 is empty); the packages shown still open. */
	@Test
	public void packagesStillOpenAfterTheLastPage() {
		BuyPackage packages = Robolectric.buildActivity(BuyPackage.class).setup().get();
		ListView list = (ListView) packages.findViewById(R.id.buypack);
		Screens.waitFor(() -> list.getAdapter() != null);
		// onLoadMore is called on the activity itself, not through a scroll gesture.
		packages.onLoadMore();
		// The wait goes by the clock, not by a state, because no view marks the load as finished;
		// 1500 ms is the margin allowed for it.
		long until = System.currentTimeMillis() + 1500; // the empty page, then the list's refresh
		Screens.waitFor(() -> System.currentTimeMillis() > until);
		shadowOf(list).performItemClick(1); // the first package, below the list's header
		// The intent is read right after the click, so the item click must start the activity at
		// once.
		Intent open = shadowOf(packages).getNextStartedActivity();
		assertEquals("天津通用月卡套餐", open.getStringExtra("T_Name"));
	}
}
